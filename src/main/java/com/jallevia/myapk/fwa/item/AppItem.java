/*
 * Holds one APK file on disk as a list row (its directory, package name, size, timestamp and
 * ranking numbers) that can be parcelled, filtered, grouped and sorted. matches() parses the file
 * at dirPath plus name with the package manager for each filter item and checks the manifest part
 * or signature that item names. Filter groups are tried in turn, and the first group that ends
 * true accepts the item. compareTo() reads the sort type from AppSettings on every call and hands
 * it to compareWith(). groupByPackage() and flatten() work as a pair: grouping keys items by
 * package name in a TreeMap, and flattening reads the lists back in key order.
 */
package com.jallevia.myapk.fwa.item;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.SparseArray;

import app.apkinfo.ApkInfoReader;
import app.apkinfo.ApkSignatureReader;
import model.BaseItem;
import model.ListItem;
import app.settings.AppSettings;
import app.util.ApkManifestLoader;
import app.util.AppUtils;

import java.io.File;
import java.io.Serializable;
import java.text.Collator;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * name and viewType come from BaseItem; name is joined to dirPath to locate the APK file.
 */
public class AppItem extends BaseItem implements Serializable, ItemFilter, ItemInfo {

    private String packageName;
    private String developer;
    private String dirPath;
    private String apkPath;
    private String description;

    private Drawable icon;
    private int ratings;
    private int status = 0;
    private int priority;
    /**
     * score has no setter; it only gets a value from a parcel or from copy().
     */
    private int score;

    private int downloadCount;
    private int versionCode;
    private long size;
    private long timestamp;

    public AppItem() {
    }

    public void setApkPath(String apkPath) {
        this.apkPath = apkPath;
    }

    public String getApkPath() {
        return apkPath;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public String getPackageName() {
        return packageName;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public int getDownloadCount() {
        return downloadCount;
    }

    public void setDownloadCount(int downloadCount) {
        this.downloadCount = downloadCount;
    }

    public int getPriority() {
        return priority;
    }

    @Override
    public String getVersionName() {
        return developer;
    }

    @Override
    public String getFileName() {
        return name;
    }

    public int getRatings() {
        return ratings;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public String getDirPath() {
        return dirPath;
    }

    public String getDescription() {
        return description;
    }

    @Override
    public String getTitle() {
        // A missing name becomes the empty string, so title sorting in compareWith and
        // getDisplayName always get a string.
        return name != null ? name : "";
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public void setRatings(int ratings) {
        this.ratings = ratings;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDirPath(String dirPath) {
        this.dirPath = dirPath;
    }

    public void setDeveloper(String developer) {
        this.developer = developer;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Superclass fields go first, and every later field must keep the exact order the
        // AppItem(Parcel) constructor reads, because a Parcel is read back by position; a new
        // field has to be added at the same place in both.
        super.writeToParcel(dest, flags);
        dest.writeLong(size);
        dest.writeLong(timestamp);
        dest.writeString(dirPath);
        dest.writeInt(versionCode);
        dest.writeInt(status);

        dest.writeString(packageName);
        dest.writeInt(downloadCount);
        dest.writeString(developer);
        dest.writeInt(score);
        dest.writeInt(priority);
        dest.writeInt(ratings);
        dest.writeString(description);
        dest.writeString(apkPath);
    }

    protected AppItem(Parcel in) {
        // Reads the superclass part first, then each field in the order writeToParcel wrote it; a
        // mismatch would shift every value after it.
        super(in);
        size = in.readLong();
        timestamp = in.readLong();
        dirPath = in.readString();
        versionCode = in.readInt();
        status = in.readInt();

        packageName = in.readString();
        downloadCount = in.readInt();
        developer = in.readString();
        score = in.readInt();
        priority = in.readInt();
        ratings = in.readInt();
        description = in.readString();
        apkPath = in.readString();

    }

    /**
     * Android finds this static CREATOR by name to rebuild AppItem objects and arrays from a
     * parcel.
     */
    public static final Parcelable.Creator<AppItem> CREATOR = new Parcelable.Creator<AppItem>() {
        @Override
        public AppItem createFromParcel(Parcel in) {
            return new AppItem(in);
        }

        @Override
        public AppItem[] newArray(int size) {
            return new AppItem[size];
        }
    };

    public String getFilePath() {
        // Returns null rather than a partial path when either part is null or empty; otherwise
        // dirPath "/sdcard/Download" and name "a.apk" give "/sdcard/Download/a.apk" with Android's
        // '/' separator.
        if (TextUtils.isEmpty(dirPath) || TextUtils.isEmpty(name)) {
            return null;
        }
        return dirPath + File.separatorChar + name;
    }

    @Override
    public boolean matches(Context context, SparseArray<List<FilterItem>> filters) {
        // Any exception or error thrown while reading the archive, including
        // NameNotFoundException, counts as no match instead of reaching the caller.
        try {
            return matchesFilters(context.getPackageManager(), filters);
        } catch (Throwable e) {
            return false;
        }
    }

    private boolean matchesFilters(PackageManager pm, SparseArray<List<FilterItem>> filters) throws PackageManager.NameNotFoundException {
        // An empty or null filter set accepts every item; an item without a usable file path is
        // rejected before any parsing.
        if (filters == null || filters.size() < 1) return true;

        final int count = filters.size();
        final String filePath = getFilePath();
        if (filePath == null) return false;

        // One reader serves the flag checks of every filter item in this call.
        final ApkInfoReader apkReader = new ApkInfoReader();
        Boolean matchesUsesOperator = null;

        for (int i = 0; i < count; i++) {
            // Each SparseArray key holds one group of filter items, and groups are visited in
            // ascending key order.
            final int key = filters.keyAt(i);
            final List<FilterItem> filterList = filters.get(key);
            if (AppUtils.isNotEmpty(filterList)) {
                // Reset for each group so one group's outcome never carries into the next; it
                // stays null until some item yields a value, and each value is combined with the
                // running one through AppUtils.getBooleanOrDefault.
                matchesUsesOperator = null;

                for (FilterItem item : filterList) {
                    // The archive is parsed again for each item, asking only for the manifest part
                    // that type needs. When parsing returns null the item is skipped and leaves
                    // the group's value unchanged, and types with no case are skipped too.
                    switch (item.getType()) {
                        case 0: {
                            PackageInfo packageInfo = pm.getPackageArchiveInfo(filePath, PackageManager.GET_ACTIVITIES);
                            if (packageInfo != null) {
                                // Substring test of the pattern against the lowercased activity
                                // list text; a negated item flips the result, so a list containing
                                // the pattern gives true, or false when negated.
                                String pattern = item.getLowerPattern();
                                boolean matches = ApkManifestLoader.formatActivities(packageInfo.activities).toLowerCase().contains(pattern);
                                if (item.isNegated()) matches = !matches;
                                matchesUsesOperator = AppUtils.getBooleanOrDefault(matchesUsesOperator, matches);
                            }

                            break;
                        }

                        case 15: {
                            PackageInfo packageInfo = pm.getPackageArchiveInfo(filePath, PackageManager.GET_RECEIVERS);
                            if (packageInfo != null) {
                                String pattern = item.getLowerPattern();
                                // Receivers are ActivityInfo entries, so they share the activity
                                // formatter.
                                boolean matches = ApkManifestLoader.formatActivities(packageInfo.receivers).toLowerCase().contains(pattern);
                                if (item.isNegated()) matches = !matches;
                                matchesUsesOperator = AppUtils.getBooleanOrDefault(matchesUsesOperator, matches);
                            }

                            break;
                        }

                        case 20: {
                            PackageInfo packageInfo = pm.getPackageArchiveInfo(filePath, PackageManager.GET_SERVICES);
                            if (packageInfo != null) {
                                String pattern = item.getLowerPattern();
                                boolean matches = ApkManifestLoader.formatServices(packageInfo.services).toLowerCase().contains(pattern);
                                if (item.isNegated()) matches = !matches;
                                matchesUsesOperator = AppUtils.getBooleanOrDefault(matchesUsesOperator, matches);
                            }

                            break;
                        }

                        case 10: {
                            PackageInfo packageInfo = pm.getPackageArchiveInfo(filePath, PackageManager.GET_PROVIDERS);
                            if (packageInfo != null) {
                                String pattern = item.getLowerPattern();
                                boolean matches = ApkManifestLoader.formatProviders(packageInfo.providers).toLowerCase().contains(pattern);
                                if (item.isNegated()) matches = !matches;
                                matchesUsesOperator = AppUtils.getBooleanOrDefault(matchesUsesOperator, matches);
                            }

                            break;
                        }

                        case 5: {
                            PackageInfo packageInfo = pm.getPackageArchiveInfo(filePath, PackageManager.GET_PERMISSIONS);
                            if (packageInfo != null) {
                                String pattern = item.getLowerPattern();
                                boolean matches = ApkManifestLoader.formatPermissions(packageInfo.requestedPermissions).toLowerCase().contains(pattern);
                                if (item.isNegated()) matches = !matches;
                                matchesUsesOperator = AppUtils.getBooleanOrDefault(matchesUsesOperator, matches);
                            }

                            break;
                        }

                        case 40: {
                            PackageInfo packageInfo = pm.getPackageArchiveInfo(filePath, PackageManager.GET_SIGNATURES);
                            Signature[] signatures = packageInfo != null ? packageInfo.signatures : null;

                            // Read the signatures from the file itself when the package manager cannot parse it
                            if (packageInfo == null) {
                                PackageDetails packageDetails = ApkSignatureReader.readSignature(new File(filePath));
                                if (packageDetails != null) {
                                    signatures = packageDetails.signatures;
                                }
                            }

                            // The file-based fallback runs only when parsing failed outright; if
                            // the package manager parsed the file but reported no signatures, the
                            // item is skipped.
                            if (signatures != null) {
                                boolean matches = ApkManifestLoader.hasCertificateSubject(signatures, item.getLowerPattern());
                                if (item.isNegated()) matches = !matches;
                                matchesUsesOperator = AppUtils.getBooleanOrDefault(matchesUsesOperator, matches);
                            }

                            break;
                        }

                        case 100: {
                            PackageInfo packageInfo = pm.getPackageArchiveInfo(filePath, PackageManager.GET_META_DATA);
                            ApplicationInfo applicationInfo = packageInfo != null ? packageInfo.applicationInfo : null;
                            if (applicationInfo != null) {
                                // Flag items use the unlowered pattern and have no negation check;
                                // type 101 is the inverse of type 100.
                                matchesUsesOperator = AppUtils.getBooleanOrDefault(matchesUsesOperator, apkReader.hasFlag(applicationInfo, item.getPattern()));
                            }

                            break;
                        }

                        case 101: {
                            PackageInfo packageInfo = pm.getPackageArchiveInfo(filePath, PackageManager.GET_META_DATA);
                            ApplicationInfo applicationInfo = packageInfo != null ? packageInfo.applicationInfo : null;
                            if (applicationInfo != null) {
                                matchesUsesOperator = AppUtils.getBooleanOrDefault(matchesUsesOperator, !apkReader.hasFlag(applicationInfo, item.getPattern()));
                            }
                            break;
                        }
                    }
                }

                // The first group that ends true accepts the item, so groups act as alternatives;
                // a group whose items were all skipped stays null and cannot accept.
                if (matchesUsesOperator != null && matchesUsesOperator) {
                    return true;
                }
            }
        }

        // Reached when no group produced true, including when every group's list is empty.
        return false;
    }

    public int getScore() {
        return score;
    }

    public static Map<String, List<AppItem>> groupByPackage(List<AppItem> appItems) {
        // A TreeMap keeps package keys in String order, so flatten() returns items grouped by
        // package in that order.
        Map<String, List<AppItem>> map = new TreeMap<>();
        List<AppItem> groupItems0 = new ArrayList<>();
        // Items with no package name go under the fixed key "zzz", which is in the map even when
        // empty and sorts after keys that compare lower, such as "com.example.app".
        map.put("zzz", groupItems0);

        for (AppItem item : appItems) {
            String pkgName = item.getPackageName();

            if (pkgName != null) {
                List<AppItem> groupItems = map.get(item.getPackageName());
                // The first item of a package starts a new list, which the put() below stores;
                // putting an existing list again leaves the map unchanged.
                if (groupItems == null) {
                    groupItems = new ArrayList<>();
                }

                groupItems.add(item);
                map.put(pkgName, groupItems);
            } else {
                groupItems0.add(item);
            }
        }

        return map;
    }

    public static List<AppItem> flatten(Map<String, List<AppItem>> map) {
        // Concatenates the lists in the map's iteration order, which is ascending key order for a
        // map from groupByPackage, and skips null lists.
        List<AppItem> result = new ArrayList<>();

        Set<String> keys = map.keySet();
        for (String key : keys) {
            List<AppItem> appItems = map.get(key);
            if (appItems != null) {
                result.addAll(appItems);
            }
        }

        return result;
    }

    @Override
    public int getViewType() {
        // A viewType of 0 or below falls back to 500.
        return viewType > 0 ? viewType : 500;
    }

    public int getStatus() {
        return status;
    }

    public String getDateText(Context context) {
        // Passes the timestamp divided by 1000 with integer division, e.g. 90500 becomes 90.
        return AppUtils.getRelativeTime(context, timestamp / 1000);
    }

    public String getSizeText() {
        // Passes size divided by 1024 with integer division, e.g. 5000 becomes 4.
        return AppUtils.formatFileSize(size / 1024);
    }

    public AppItem copy() {
        // Copies the assigned fields into a new item; the Drawable icon is shared by reference,
        // not duplicated.
        AppItem copyItem = new AppItem();
        copyItem.size = size;
        copyItem.icon = icon;
        copyItem.versionCode = versionCode;
        copyItem.packageName = packageName;
        copyItem.downloadCount = downloadCount;
        copyItem.developer = developer;
        copyItem.score = score;
        copyItem.priority = priority;
        copyItem.ratings = ratings;
        copyItem.viewType = viewType;

        copyItem.dirPath = dirPath;
        copyItem.apkPath = apkPath;
        return copyItem;
    }

    public int compareWith(AppItem a, int typeSort) {
        // A null other item compares as equal to this one.
        if (a == null || a.getTitle() == null) {
            return 0;
        }

        // PRIMARY strength makes the default-locale collator ignore case and accents, so titles
        // "apk" and "APK" compare as 0.
        Collator collator = Collator.getInstance();
        collator.setStrength(Collator.PRIMARY);
        int result;

        // Sort codes come in pairs: 1005/1006 size, 1000/1001 directory, 1020/1010 timestamp,
        // 1030/1031 priority and 0/1 title. The first code of each pair sorts ascending and the
        // second descending. Unknown codes give 0. E.g. sizes 2048 and 4096 give -1 under 1005 and
        // 1 under 1006.
        switch (typeSort) {
            case 1005:
                if (this.getSize() < a.getSize()) result = -1;
                else
                if (this.getSize() > a.getSize()) result = 1;
                else result = 0;
                break;
            case 1006:
                if (this.getSize() < a.getSize()) result = 1;
                else
                if (this.getSize() > a.getSize()) result = -1;
                else result = 0;
                break;
            case 1000:
                result = collator.compare(this.getDirPath(), a.getDirPath());
                break;
            case 1001:
                result = -collator.compare(this.getDirPath(), a.getDirPath());
                break;

            case 1020:
                if (this.getTimestamp() < a.getTimestamp()) result = -1;
                else
                if (this.getTimestamp() > a.getTimestamp()) result = 1;
                else result = 0;
                break;

            case 1010:
                if (this.getTimestamp() < a.getTimestamp()) result = 1;
                else
                if (this.getTimestamp() > a.getTimestamp()) result = -1;
                else result = 0;
                break;

            case 1030:
                if (this.getPriority() < a.getPriority()) result = -1;
                else
                if (this.getPriority() > a.getPriority()) result = 1;
                else result = 0;
                break;
            case 1031:
                if (this.getPriority() < a.getPriority()) result = 1;
                else
                if (this.getPriority() > a.getPriority()) result = -1;
                else result = 0;
                break;
            case 0:
                result = collator.compare(this.getTitle(), a.getTitle());
                break;
            case 1:
                result = -collator.compare(this.getTitle(), a.getTitle());
                break;
            default:
                result = 0;
        }

        return result;
    }

    @Override
    public int compareTo(ListItem other) {
        // The sort type is read on each call, so a sort follows the setting current at that
        // moment; any other ListItem type compares as 0.
        return other instanceof AppItem ? compareWith((AppItem) other, AppSettings.getInstance().getSortType()) : 0;
    }

    /**
     * The file name, which is what the APK list shows.
     */
    @Override
    public String getDisplayName() {
        return getTitle();
    }

    @Override
    public String getStoreUrl() {
        // Builds the Play Store details link from the package name; an item without a package name
        // has no link.
        if (getPackageName() != null) {
            return "https://play.google.com/store/apps/details?id=" + getPackageName();
        }
        return null;
    }
}
