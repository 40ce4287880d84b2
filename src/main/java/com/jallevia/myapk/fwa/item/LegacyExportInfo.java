/*
 * Gson mapping of an export record whose keys differ from ExportInfo's. It carries label, package,
 * export timestamp, SDK levels, build type and version fields.
 */
package com.jallevia.myapk.fwa.item;

import com.google.gson.annotations.SerializedName;

public class LegacyExportInfo {

  @SerializedName("label")
  public String label;

  @SerializedName("package")
  public String packageName;

  @SerializedName("export_timestamp")
  public long exportTimestamp;

  @SerializedName("min_sdk")
  public int minSdk;

  @SerializedName("target_sdk")
  public int targetSdk;

  @SerializedName("buildType")
  public int buildType;

  @SerializedName("version_code")
  public int versionCode;

  @SerializedName("version_name")
  public String versionName;
}
