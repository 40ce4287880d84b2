/*
 * Gson-mapped description of an app bundle and its split APKs. getBaseFile scans the split list
 * for the entry whose id is "base" and returns that entry's file name, or null when the list or
 * that entry is absent.
 */
package com.jallevia.myapk.fwa.item;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ApkBundleInfo {

  @SerializedName("name")
  public String name;

  @SerializedName("package_name")
  public String packageName;

  @SerializedName("min_sdk_version")
  public int minSdk;

  @SerializedName("target_sdk_version")
  public int targetSdk;

  @SerializedName("version_code")
  public int versionCode;

  @SerializedName("version_name")
  public String versionName;

  @SerializedName("split_apks")
  public List<SplitApk> splitApks;

  public String getBaseFile() {
    if (splitApks != null) {
      for (SplitApk apk : splitApks) {
        // Null entries are skipped, and the first matching entry wins if ids repeat.
        if (apk != null && "base".equals(apk.id)) {
          return apk.file;
        }
      }
    }

    return null;
  }

  public static class SplitApk {
    @SerializedName("id")
    String id;

    @SerializedName("file")
    String file;
  }
}
