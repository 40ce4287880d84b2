/*
 * Looks up the installed app for a package name, first in the shared ItemCache and then in the
 * package manager.
 */
package app.apkinfo;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import cache.ItemCache;

import com.jallevia.myapk.fwa.item.AppItem2;

/**
 * The installed app of a package name, as shown for an APK file of the same package.
 */
public class UpdateInfoLoader {

    /**
     * The row the app list last loaded, else one read from the package manager; null when the
     * package name is null or the package is not installed.
     */
    public AppItem2 load(Context context, String packageName) {
        if (packageName == null) return null;
        // A cache hit is returned as it is, without asking the package manager.
        AppItem2 item = ItemCache.getInstance().get(packageName);
        if (item != null) return item;
        PackageManager pm = context.getPackageManager();
        try {
            PackageInfo info = pm.getPackageInfo(packageName, 0);
            ApplicationInfo appInfo = info.applicationInfo;
            // A fresh item carries only the package name, label, version and system mark, and it
            // is not stored in the cache.
            item = new AppItem2();
            item.setPackageName(info.packageName);
            // Without application info, the package name stands in for the label.
            item.setAppName(appInfo != null ? appInfo.loadLabel(pm).toString() : info.packageName);
            item.setVersionName(info.versionName);
            item.setVersionCode(info.versionCode);
            // System apps are marked new, as AppInfoLoader.loadAll does.
            if (appInfo != null && (appInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) item.markNew();
            return item;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
