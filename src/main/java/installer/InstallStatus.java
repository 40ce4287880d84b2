/*
 * Maps a PackageInstaller status code to the name of its constant with one switch, for readable
 * messages; an unknown code keeps its number in the text.
 */
package installer;

import android.content.pm.PackageInstaller;

/**
 * Names of the status codes PackageInstaller reports for a session.
 */
public class InstallStatus {

    /**
     * The name of the PackageInstaller constant for the status, e.g. 3 gives
     * "STATUS_FAILURE_ABORTED". A code without a constant gives "STATUS_UNKNOWN (code)".
     */
    public static String getPackageInstallStatusString(int status) {
        switch (status) {
            // PackageInstaller.STATUS_PENDING_USER_ACTION is -1, so -1 gives this name, and 0
            // gives "STATUS_SUCCESS" below.
            case PackageInstaller.STATUS_PENDING_USER_ACTION:
                return "STATUS_PENDING_USER_ACTION";
            case PackageInstaller.STATUS_SUCCESS:
                return "STATUS_SUCCESS";
            case PackageInstaller.STATUS_FAILURE:
                return "STATUS_FAILURE";
            case PackageInstaller.STATUS_FAILURE_BLOCKED:
                return "STATUS_FAILURE_BLOCKED";
            case PackageInstaller.STATUS_FAILURE_ABORTED:
                return "STATUS_FAILURE_ABORTED";
            case PackageInstaller.STATUS_FAILURE_INVALID:
                return "STATUS_FAILURE_INVALID";
            case PackageInstaller.STATUS_FAILURE_CONFLICT:
                return "STATUS_FAILURE_CONFLICT";
            case PackageInstaller.STATUS_FAILURE_STORAGE:
                return "STATUS_FAILURE_STORAGE";
            case PackageInstaller.STATUS_FAILURE_INCOMPATIBLE:
                return "STATUS_FAILURE_INCOMPATIBLE";
            case PackageInstaller.STATUS_FAILURE_TIMEOUT:
                return "STATUS_FAILURE_TIMEOUT";
            default:
                // E.g. 42 matches no case and gives "STATUS_UNKNOWN (42)".
                return "STATUS_UNKNOWN (" + status + ")";
        }
    }
}
