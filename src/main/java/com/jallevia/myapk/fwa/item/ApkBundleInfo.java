package com.jallevia.myapk.fwa.item;

import java.util.List;

public class ApkBundleInfo {

  @R6.c_2("name")
  public String name;

  @R6.c_2("package_name")
  public String packageName;

  @R6.c_2("min_sdk_version")
  public int minSdk;

  @R6.c_2("target_sdk_version")
  public int targetSdk;

  @R6.c_2("version_code")
  public int versionCode;

  @R6.c_2("version_name")
  public String versionName;

  @R6.c_2("split_apks")
  public List<SplitApk> splitApks;

  /**
   * Returns the file of the first split whose id is exactly "base". Returns null when the list is
   * null or no entry has that id. Null entries are skipped.
   */
  public String getBaseFile() {
    if (splitApks != null) {
      for (SplitApk apk : splitApks) {
        if (apk != null && "base".equals(apk.id)) {
          return apk.file;
        }
      }
    }

    return null;
  }

  public static class SplitApk {
    @R6.c_2("id")
    String id;

    @R6.c_2("file")
    String file;
  }
}
