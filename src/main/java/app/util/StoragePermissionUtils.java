/*
 * Checks and requests broad storage access. On Android 11 (API level R) and later, a request opens
 * the system all-files-access settings screen for this package. If no activity handles that
 * screen, it falls back to the runtime WRITE_EXTERNAL_STORAGE request; earlier versions use only
 * the runtime request. The outcome comes back through the caller's activity-result or
 * permission-result callback under the request code, which is 10111 unless one is passed.
 */
package app.util;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

public class StoragePermissionUtils {

    /**
     * The version check short-circuits, so isExternalStorageManager, which exists only from R, is
     * never called on older releases.
     */
    public static boolean hasAllFilesAccess() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && android.os.Environment.isExternalStorageManager();
    }

    public static boolean hasStoragePermission(Activity activity) {
        // On R and later, either all-files access or a granted legacy write permission counts.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            if (android.os.Environment.isExternalStorageManager() || ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                return true;
            }
            return false;
        } else if (ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else {
            return false;
        }
    }

    public static void requestStoragePermission(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            Uri uri = Uri.parse("package:" + activity.getPackageName());
            try {
                PremiumHelperUtils.reloadPremiumState();
                // If no activity handles the settings intent, the ActivityNotFoundException is
                // swallowed and the runtime request below runs instead.
                activity.startActivityForResult(new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, uri), 10111);
                return;
            } catch (ActivityNotFoundException e) {
            }
        }
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 10111);
    }

    /**
     * Follows the same flow as requestStoragePermission but lets the caller choose the request
     * code, so results can be told apart.
     */
    public static void requestStoragePermissionWithCode(Activity activity, int requestCode) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            Uri uri = Uri.parse("package:" + activity.getPackageName());
            try {
                PremiumHelperUtils.reloadPremiumState();
                activity.startActivityForResult(new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, uri), requestCode);
                return;
            } catch (ActivityNotFoundException e) {
            }
        }
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, requestCode);
    }

    /**
     * Results go to the fragment's own callbacks. requireContext throws when the fragment is not
     * attached.
     */
    public static void requestStoragePermissionFromFragment(Fragment fragment) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            Uri uri = Uri.parse("package:" + fragment.requireContext().getPackageName());
            try {
                PremiumHelperUtils.reloadPremiumState();
                fragment.startActivityForResult(new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, uri), 10111);
                return;
            } catch (ActivityNotFoundException e) {
            }
        }
        fragment.requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 10111);
    }
}
