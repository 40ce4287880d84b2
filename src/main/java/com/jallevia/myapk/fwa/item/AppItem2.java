/*
 * Models one installed app in a list: names, version, SDK levels, install and update times, split
 * APK names, a hidden flag and a state value, all carried across Parcels. Filtering goes through
 * matches, which asks the PackageManager for parts of the package's manifest and tests them
 * against grouped rules. compareTo reads the sort field from AppSettings on every call and hands
 * it to compareByField. loadSignature fills the signature creator and scheme lazily. Those two
 * fields, installSource and firstInstallTime are not written to the Parcel.
 */
package com.jallevia.myapk.fwa.item;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.InstallSourceInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.SparseArray;

import app.apkinfo.ApkInfoReader;
import model.BaseItem;
import model.ListItem;
import app.settings.AppSettings;
import app.util.ApkManifestLoader;
import app.util.AppUtils;

import java.text.Collator;
import java.util.List;
import java.util.Map;

public class AppItem2 extends BaseItem implements ItemFilter, ItemInfo {
  /**
   * Items are rebuilt through the Parcel constructor, so a field added to the class must be
   * written in writeToParcel and read back there in the same position.
   */
  public static final Parcelable.Creator<AppItem2> CREATOR = new Parcelable.Creator<AppItem2>() {
    @Override
    public AppItem2 createFromParcel(Parcel source) {
      return new AppItem2(source);
    }

    @Override
    public AppItem2[] newArray(int size) {
      return new AppItem2[size];
    }
  };

  /**
   * The package name is the identity used by equals, by the store address and by every
   * PackageManager query in matchesRules.
   */
  private String packageName;

  private String appName;

  // 0 = normal, 1 = new, 10 = pinned
  private int state = 0;

  private long installTime;

  private long updateTime;

  private long lastModified;

  /**
   * Not parceled, so it is 0 after an item is rebuilt from a Parcel; in this class it feeds sort
   * field 1042 and formatFirstInstallTime.
   */
  public transient long firstInstallTime;

  private String dataDir;

  /**
   * fromInfo fills this from the package details' flags, and ExportInfo copies it unchanged.
   */
  private int buildType = 0;

  private int versionCode;

  private String versionName;

  private int targetSdk;

  private int minSdk;

  /**
   * File names of the split APKs, or null; getSplitCount and hasSplitApks treat null as none.
   */
  private String[] splitApks;

  private boolean hidden;

  /**
   * Set by loadSignature; while signatureScheme is null, the signature has not been read yet.
   */
  public transient String signatureCreator;

  public transient String signatureScheme;

  public transient String installSource;

  public String extraData;

  public AppItem2() {
  }

  /**
   * Reads BaseItem's data first, then each field in the exact order writeToParcel writes them,
   * since a mismatch would shift every later value. hidden travels as a byte where 1 means true.
   */
  protected AppItem2(Parcel in) {
    super(in);
    this.packageName = in.readString();
    this.appName = in.readString();
    this.state = in.readInt();
    this.installTime = in.readLong();
    this.updateTime = in.readLong();
    this.lastModified = in.readLong();
    this.dataDir = in.readString();
    this.buildType = in.readInt();
    this.versionCode = in.readInt();
    this.versionName = in.readString();
    this.targetSdk = in.readInt();
    this.minSdk = in.readInt();
    this.splitApks = in.createStringArray();
    this.hidden = in.readByte() == 1;
    this.extraData = in.readString();
  }

  /**
   * Rules are grouped by key, and each group folds its rules' results into one value through
   * AppUtils.getBooleanOrDefault; the package passes as soon as one group ends true. No rules at
   * all means a pass, while a group that is empty or whose rules all have unhandled types cannot
   * pass. A missing package throws NameNotFoundException to the caller, and each rule makes its
   * own PackageManager query.
   */
  private boolean matchesRules(PackageManager pm,
      SparseArray<List<FilterItem>> groupedRules)
      throws PackageManager.NameNotFoundException {
    if (groupedRules == null || groupedRules.size() < 1) {
      return true;
    }

    int groupCount = groupedRules.size();
    // One reader serves the native library and flag rules of every group.
    ApkInfoReader reader = new ApkInfoReader();
    for (int i = 0; i < groupCount; i++) {
      List<FilterItem> rules = groupedRules.get(groupedRules.keyAt(i));
      if (!AppUtils.isNotEmpty(rules)) {
        continue;
      }

      // Stays null until a rule yields a result, so a group where no rule applies cannot pass.
      Boolean matched = null;
      for (FilterItem rule : rules) {
        switch (rule.getType()) {
          // Type 0 searches the joined activity names. The text is lowered before the substring
          // test against getLowerPattern, and a negated rule flips the outcome.
          case 0: {
            PackageInfo packageInfo =
                pm.getPackageInfo(getPackageName(), PackageManager.GET_ACTIVITIES);
            if (packageInfo != null) {
              String pattern = rule.getLowerPattern();
              String raw = ApkManifestLoader.activityNamesToString(packageInfo.activities);
              boolean result = raw.toLowerCase().contains(pattern);
              if (rule.isNegated()) {
                result = !result;
              }
              matched = AppUtils.getBooleanOrDefault(matched, result);
            }
          }
          break;

          // Type 15 does the same over broadcast receivers; PackageInfo.receivers holds
          // ActivityInfo entries, so the activity formatter serves here too.
          case 15: {
            PackageInfo packageInfo =
                pm.getPackageInfo(getPackageName(), PackageManager.GET_RECEIVERS);
            if (packageInfo != null) {
              String pattern = rule.getLowerPattern();
              String raw = ApkManifestLoader.activityNamesToString(packageInfo.receivers);
              boolean result = raw.toLowerCase().contains(pattern);
              if (rule.isNegated()) {
                result = !result;
              }
              matched = AppUtils.getBooleanOrDefault(matched, result);
            }
          }
          break;

          // Type 10 tests content provider names the same way.
          case 10: {
            PackageInfo packageInfo =
                pm.getPackageInfo(getPackageName(), PackageManager.GET_PROVIDERS);
            if (packageInfo != null) {
              String pattern = rule.getLowerPattern();
              String raw = ApkManifestLoader.providerNamesToString(packageInfo.providers);
              boolean result = raw.toLowerCase().contains(pattern);
              if (rule.isNegated()) {
                result = !result;
              }
              matched = AppUtils.getBooleanOrDefault(matched, result);
            }
          }
          break;

          // Type 5 tests the requested permission names, joined line by line.
          case 5: {
            PackageInfo packageInfo =
                pm.getPackageInfo(getPackageName(), PackageManager.GET_PERMISSIONS);
            if (packageInfo != null) {
              String pattern = rule.getLowerPattern();
              String raw = ApkManifestLoader.joinLines(packageInfo.requestedPermissions);
              boolean result = raw.toLowerCase().contains(pattern);
              if (rule.isNegated()) {
                result = !result;
              }
              matched = AppUtils.getBooleanOrDefault(matched, result);
            }
          }
          break;

          // Type 30 asks the reader whether the app's native library directory holds a file
          // matching the pattern.
          case 30: {
            ApplicationInfo applicationInfo =
                pm.getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            if (applicationInfo != null) {
              String pattern = rule.getLowerPattern();
              boolean result = reader
                  .containsFileNamed(applicationInfo.nativeLibraryDir, pattern);
              if (rule.isNegated()) {
                result = !result;
              }
              matched = AppUtils.getBooleanOrDefault(matched, result);
            }
          }
          break;

          // Types 100 and 101 test an application flag named by the raw, not lowered, pattern.
          // Type 101 inverts the result, and neither type honours isNegated.
          case 100: {
            ApplicationInfo applicationInfo =
                pm.getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            if (applicationInfo != null) {
              boolean result =
                  reader.hasFlag(applicationInfo, rule.getPattern());
              matched = AppUtils.getBooleanOrDefault(matched, result);
            }
          }
          break;

          case 101: {
            ApplicationInfo applicationInfo =
                pm.getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            if (applicationInfo != null) {
              boolean result =
                  !reader.hasFlag(applicationInfo, rule.getPattern());
              matched = AppUtils.getBooleanOrDefault(matched, result);
            }
          }
          break;

          // Type 20 tests service names the same way.
          case 20: {
            PackageInfo packageInfo =
                pm.getPackageInfo(getPackageName(), PackageManager.GET_SERVICES);
            if (packageInfo != null) {
              String pattern = rule.getLowerPattern();
              String raw = ApkManifestLoader.serviceNamesToString(packageInfo.services);
              boolean result = raw.toLowerCase().contains(pattern);
              if (rule.isNegated()) {
                result = !result;
              }
              matched = AppUtils.getBooleanOrDefault(matched, result);
            }
          }
          break;

          // Type 40 tests the subjects of the package's signing certificates against the pattern.
          case 40: {
            PackageInfo packageInfo =
                pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            if (packageInfo != null) {
              String pattern = rule.getLowerPattern();
              boolean result = ApkManifestLoader.hasCertificateSubject(packageInfo.signatures, pattern);
              if (rule.isNegated()) {
                result = !result;
              }
              matched = AppUtils.getBooleanOrDefault(matched, result);
            }
          }
          break;

          // Type 21 tests the installer package name. getInstallSourceInfo exists only from API
          // level R (30), so on older systems this rule leaves matched untouched.
          case 21: {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
              InstallSourceInfo installSourceInfo = pm.getInstallSourceInfo(getPackageName());
              if (installSourceInfo != null) {
                String installFrom = installSourceInfo.getInstallingPackageName();
                String pattern = rule.getLowerPattern();
                if (installFrom != null) {
                  boolean result = installFrom.toLowerCase().contains(pattern);
                  if (rule.isNegated()) {
                    result = !result;
                  }
                  matched = AppUtils.getBooleanOrDefault(matched, result);
                } else {
                  // "--" stands for an unknown install source
                  boolean result = "--".equals(pattern);
                  if (rule.isNegated()) {
                    result = !result;
                  }
                  matched = AppUtils.getBooleanOrDefault(matched, result);
                }
              }
            }
          }
          break;

          default:
            break;
        }
      }

      // One true group decides the result, and later groups are not evaluated.
      if (matched != null && matched) {
        return true;
      }
    }

    return false;
  }

  /**
   * Builds a new item from parsed package details. State, times and hidden keep their defaults,
   * and the signature fields stay null until loadSignature runs.
   */
  public static AppItem2 fromInfo(PackageDetails packageDetails) {
    AppItem2 item = new AppItem2();
    item.setAppName(packageDetails.title);
    item.setPackageName(packageDetails.packageName);
    item.setVersionName(packageDetails.versionName);
    item.setVersionCode(packageDetails.versionCode);
    item.setBuildType(packageDetails.flags);
    item.setDataDir(packageDetails.nativeLibraryDir);
    item.setSplitApks(packageDetails.usesLibraries);
    item.setMinSdk(packageDetails.minSdk);
    item.setTargetSdk(packageDetails.targetSdk);

    return item;
  }

  public String formatUpdateTime(Context context) {
    // Times are stored and passed on in milliseconds.
    return AppUtils.formatTimestamp(context, getUpdateTime());
  }

  public long getInstallTime() {
    return installTime;
  }

  public int getMinSdk() {
    return minSdk;
  }

  public int getSplitCount() {
    return splitApks != null ? splitApks.length : 0;
  }

  public String[] getSplitApks() {
    return splitApks;
  }

  public int getTargetSdk() {
    return targetSdk;
  }

  public long getUpdateTime() {
    return updateTime;
  }

  public int getVersionCode() {
    return versionCode;
  }

  public boolean isPinned() {
    return state == 10;
  }

  public boolean isHidden() {
    return hidden;
  }

  public boolean hasSplitApks() {
    return splitApks != null && splitApks.length > 0;
  }

  public boolean isNew() {
    return state == 1;
  }

  /**
   * Does nothing once signatureScheme is set. A null metadata result or a missing scheme key
   * leaves it null, so a later call reads again. With splits, it prefers the split whose name
   * contains split_config.en.apk and otherwise takes the first; without splits, targetApk stays
   * null and the reader gets only the data directory.
   */
  public void loadSignature(ApkInfoReader reader) {
    if (signatureScheme == null) {
      String targetApk = null;
      if (getSplitApks() != null && getSplitApks().length > 0) {
        for (String apk : getSplitApks()) {
          if (apk.contains("split_config.en.apk")) {
            targetApk = apk;
            break;
          }
        }

        if (targetApk == null) {
          targetApk = getSplitApks()[0];
        }
      }

      Map<String, String> metadata = reader.readZipMetadata(getDataDir(), targetApk);
      if (metadata != null) {
        ExportInfo info = ExportInfo.fromSignatureMap(metadata);
        signatureCreator = info.signatureCreator;
        signatureScheme = info.signatureScheme;
      }
    }
  }

  public void setDataDir(String dataDir) {
    this.dataDir = dataDir;
  }

  public void setAppName(String appName) {
    this.appName = appName;
  }

  public void setPackageName(String packageName) {
    this.packageName = packageName;
  }

  public void setLastModified(long lastModified) {
    this.lastModified = lastModified;
  }

  public void setBuildType(int buildType) {
    this.buildType = buildType;
  }

  public void setHidden(boolean hidden) {
    this.hidden = hidden;
  }

  /**
   * Any throwable, such as a package uninstalled since the list was built, is printed and counted
   * as no match.
   */
  @Override
  public boolean matches(Context context, SparseArray<List<FilterItem>> groupedRules) {
    try {
      return matchesRules(context.getPackageManager(), groupedRules);
    } catch (Throwable t) {
      t.printStackTrace();
    }

    return false;
  }

  public void setInstallTime(long installTime) {
    this.installTime = installTime;
  }

  /**
   * The sort field is read from settings on each call, so a sort uses whatever value is set when
   * it runs. Comparing against a ListItem that is not an AppItem2 throws ClassCastException.
   */
  @Override
  public int compareTo(ListItem o) {
    int sortField = AppSettings.getInstance().getSortField();
    return compareByField((AppItem2) o, sortField);
  }

  @Override
  public String getVersionName() {
    return versionName;
  }

  @Override
  public String getDisplayName() {
    return appName;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  /**
   * Builds the store page address from the package name; returns null when no package name is set.
   */
  @Override
  public String getStoreUrl() {
    if (packageName != null) {
      return "https://play.google.com/store/apps/details?id=" + packageName;
    }
    return null;
  }

  public void setMinSdk(int minSdk) {
    this.minSdk = minSdk;
  }

  /**
   * Equality is by package name alone, ignoring every other field.
   */
  @Override
  public boolean equals(Object obj) {
    if (obj instanceof AppItem2) {
      AppItem2 otherItem = (AppItem2) obj;
      return otherItem.getPackageName().equals(getPackageName());
    }

    return false;
  }

  /**
   * Returns the item to state 0, which ends both new and pinned.
   */
  public void clearState() {
    state = 0;
  }

  public void setSplitApks(String[] splitApks) {
    this.splitApks = splitApks;
  }

  @Override
  public String getDesc() {
    return getPackageName();
  }

  @Override
  public String getTitle() {
    return getAppName() != null ? getAppName() : "";
  }

  public void markNew() {
    state = 1;
  }

  public void setTargetSdk(int targetSdk) {
    this.targetSdk = targetSdk;
  }

  /**
   * Pinned items ignore this call, so their selection cannot change through it.
   */
  @Override
  public void setSelected(boolean e) {
    if (!isPinned()) {
      super.setSelected(e);
    }
  }

  public void setUpdateTime(long updateTime) {
    this.updateTime = updateTime;
  }

  public void setVersionCode(int versionCode) {
    this.versionCode = versionCode;
  }

  /**
   * Returns 0 for a null other item and for any unknown field. Titles and package names use a
   * PRIMARY collator, which ignores case and accents, so "Éclair" and "eclair" tie. Numbers are
   * compared with explicit checks rather than subtraction, so large times cannot overflow the
   * result. Descending variants return the opposite signs.
   */
  public int compareByField(AppItem2 o, int sortField) {
    if (o == null || o.getTitle() == null) {
      return 0;
    }

    // A new collator per call follows the default locale in force at that moment.
    Collator collator = Collator.getInstance();
    collator.setStrength(Collator.PRIMARY);
    switch (sortField) {
      // name ascending
      case 0:
        return collator.compare(getTitle(), o.getTitle());

      // name descending
      case 1:
        return -collator.compare(getTitle(), o.getTitle());

      // last modified, oldest first
      case 1005:
        if (getLastModified() < o.getLastModified())
          return -1;
        if (getLastModified() > o.getLastModified())
          return 1;
        return 0;

      // last modified, newest first
      case 1006:
        if (getLastModified() < o.getLastModified())
          return 1;
        if (getLastModified() > o.getLastModified())
          return -1;
        return 0;

      // install time, oldest first
      case 1020:
        if (getInstallTime() < o.getInstallTime())
          return -1;
        if (getInstallTime() > o.getInstallTime())
          return 1;
        return 0;

      // install time, newest first
      case 1010:
        if (getInstallTime() < o.getInstallTime())
          return 1;
        if (getInstallTime() > o.getInstallTime())
          return -1;
        return 0;

      // update time, oldest first
      case 1021:
        if (getUpdateTime() < o.getUpdateTime())
          return -1;
        if (getUpdateTime() > o.getUpdateTime())
          return 1;
        return 0;

      // update time, newest first
      case 1011:
        if (getUpdateTime() < o.getUpdateTime())
          return 1;
        if (getUpdateTime() > o.getUpdateTime())
          return -1;
        return 0;

      // package name ascending
      case 10:
        return collator.compare(getPackageName(), o.getPackageName());

      // package name descending
      case 11:
        return -collator.compare(getPackageName(), o.getPackageName());

      // target SDK ascending
      case 1030:
        if (targetSdk < o.getTargetSdk())
          return -1;
        if (targetSdk > o.getTargetSdk())
          return 1;
        return 0;

      // target SDK descending
      case 1031:
        if (targetSdk < o.getTargetSdk())
          return 1;
        if (targetSdk > o.getTargetSdk())
          return -1;
        return 0;

      // first install time, newest first
      case 1042:
        // firstInstallTime is not parceled, so items rebuilt from a Parcel all hold 0 and tie
        // here.
        if (firstInstallTime < o.firstInstallTime)
          return 1;
        if (firstInstallTime > o.firstInstallTime)
          return -1;
        return 0;
    }

    return 0;
  }

  public void setVersionName(String versionName) {
    this.versionName = versionName;
  }

  public String getDataDir() {
    return dataDir;
  }

  public String getAppName() {
    return appName;
  }

  public String getPackageName() {
    return packageName;
  }

  public long getLastModified() {
    return lastModified;
  }

  public int getBuildType() {
    return buildType;
  }

  /**
   * Mirrors the Parcel constructor's read order. Signature fields, installSource and
   * firstInstallTime are left out.
   */
  @Override
  public void writeToParcel(Parcel dest, int flags) {
    super.writeToParcel(dest, flags);
    dest.writeString(this.packageName);
    dest.writeString(this.appName);
    dest.writeInt(this.state);
    dest.writeLong(this.installTime);
    dest.writeLong(this.updateTime);
    dest.writeLong(this.lastModified);
    dest.writeString(this.dataDir);
    dest.writeInt(this.buildType);
    dest.writeInt(this.versionCode);
    dest.writeString(this.versionName);
    dest.writeInt(this.targetSdk);
    dest.writeInt(this.minSdk);
    dest.writeStringArray(this.splitApks);
    dest.writeByte((byte) (this.hidden ? 1 : 0));
    dest.writeString(this.extraData);
  }

  public String formatInstallTime(Context context) {
    return AppUtils.formatTimestamp(context, getInstallTime());
  }

  public String formatFirstInstallTime(Context context) {
    return AppUtils.formatTimestamp(context, firstInstallTime);
  }

  public String formatLastModified() {
    return AppUtils.formatFileSize(getLastModified());
  }
}
