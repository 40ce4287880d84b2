package com.jallevia.myapk.fwa.item;

/**
 * Like ExportInfo but with different key names and no signature fields.
 */
public class LegacyExportInfo {

  @R6.c_2("label")
  public String label;

  @R6.c_2("package")
  public String packageName;

  @R6.c_2("export_timestamp")
  public long exportTimestamp;

  @R6.c_2("min_sdk")
  public int minSdk;

  @R6.c_2("target_sdk")
  public int targetSdk;

  @R6.c_2("buildType")
  public int buildType;

  @R6.c_2("version_code")
  public int versionCode;

  @R6.c_2("version_name")
  public String versionName;
}
