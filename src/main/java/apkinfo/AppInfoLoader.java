/*
 * Builds AppItem2 rows from the package manager for every installed package. It also uses usage
 * statistics to pick the apps that were used within a time window. loadAll makes fresh items,
 * while loadRecent changes the items it is given in place. The install source comes from a helper
 * that chooses the installer query for the running release.
 */
package apkinfo;

import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.jallevia.myapk.fwa.item.AppItem2;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * Reads the installed apps from the package manager, and the ones used in a time window from the
 * usage stats.
 */
public class AppInfoLoader {

    /**
     * One item per installed package. System apps are marked new, apps without a launcher entry
     * hidden; the base APK path goes to the data dir and its size in KiB to last modified.
     */
    public List<AppItem2> loadAll(Context context) {
        PackageManager pm = context.getPackageManager();
        List<AppItem2> items = new ArrayList<>();
        for (PackageInfo info : pm.getInstalledPackages(0)) {
            ApplicationInfo appInfo = info.applicationInfo;
            // Packages without application info are skipped, so the result can be shorter than the
            // installed list.
            if (appInfo == null) continue;
            AppItem2 item = new AppItem2();
            item.setPackageName(info.packageName);
            CharSequence label = appInfo.loadLabel(pm);
            // Falls back to the package name when no label loads.
            item.setAppName(label != null ? label.toString() : info.packageName);
            item.setVersionName(info.versionName);
            item.setVersionCode(info.versionCode);
            item.setTargetSdk(appInfo.targetSdkVersion);
            // minSdkVersion is a field of ApplicationInfo only from release N on, so older
            // releases leave it unset.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) item.setMinSdk(appInfo.minSdkVersion);
            item.setInstallTime(info.firstInstallTime);
            item.setUpdateTime(info.lastUpdateTime);
            item.setDataDir(appInfo.sourceDir);
            // Size in whole KiB, truncated: a base APK of 5,000,000 bytes gives 4882, and a
            // missing source path gives 0.
            item.setLastModified(appInfo.sourceDir != null ? new File(appInfo.sourceDir).length() / 1024 : 0);
            item.setSplitApks(appInfo.splitSourceDirs);
            // Gives 1 for debuggable builds and 10 for all others.
            item.setBuildType((appInfo.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0 ? 1 : 10);
            item.setHidden(pm.getLaunchIntentForPackage(info.packageName) == null);
            if ((appInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) item.markNew();
            item.installSource = installerOf(pm, info.packageName);
            items.add(item);
        }
        return items;
    }

    /**
     * The items whose app was used between fromMs and toMs; their first install time is set to the
     * last use, so the recent sort puts the latest used first.
     */
    public Collection<AppItem2> loadRecent(Context context, List<AppItem2> items, long fromMs, long toMs) {
        List<AppItem2> recent = new ArrayList<>();
        UsageStatsManager usm = (UsageStatsManager) context.getSystemService(Context.USAGE_STATS_SERVICE);
        if (usm == null || items == null) return recent;
        Map<String, UsageStats> stats = usm.queryAndAggregateUsageStats(fromMs, toMs);
        for (AppItem2 item : items) {
            UsageStats usage = stats.get(item.getPackageName());
            // Both ends are inclusive. With fromMs 1000 and toMs 2000, a last use at 2000 counts
            // and one at 999 does not.
            if (usage != null && usage.getLastTimeUsed() >= fromMs && usage.getLastTimeUsed() <= toMs) {
                // Overwrites the field on the caller's own objects, so the install time that
                // loadAll set is lost for these items.
                item.firstInstallTime = usage.getLastTimeUsed();
                recent.add(item);
            }
        }
        return recent;
    }

    private static String installerOf(PackageManager pm, String packageName) {
        try {
            // getInstallSourceInfo exists only from release R, so older releases use the earlier
            // query.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                return pm.getInstallSourceInfo(packageName).getInstallingPackageName();
            }
            return pm.getInstallerPackageName(packageName);
        } catch (Exception e) {
            return null;
        }
    }
}
