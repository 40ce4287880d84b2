/*
 * Sets one option on the install session parameters it is given.
 */
package app.apkinfo;

import android.content.pm.PackageInstaller;
import android.os.Build;

/**
 * Options shared by every install session AspkManager creates.
 */
public class SessionConfigurer {

    /**
     * From Android 12 an update of an app this app installed itself may go through without the
     * confirm screen; the system still asks whenever it requires it.
     */
    public static void configure(PackageInstaller.SessionParams params) {
        // setRequireUserAction exists only from release S, so on older releases the parameters are
        // left unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            params.setRequireUserAction(PackageInstaller.SessionParams.USER_ACTION_NOT_REQUIRED);
        }
    }
}
