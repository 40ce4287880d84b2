/*
 * A single shared instance that passes the path to a new ApkInfoReader on every open call.
 */
package helper;

import androidx.fragment.app.FragmentActivity;

import app.apkinfo.ApkInfoReader;

/**
 * Opens one plain APK file in the system installer, through ApkInfoReader.installApk.
 */
public class ApkOpener {
    public static final ApkOpener instance = new ApkOpener();

    private ApkOpener() {
    }

    public void open(FragmentActivity activity, String path) {
        new ApkInfoReader().installApk(activity, path);
    }
}
