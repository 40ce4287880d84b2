/*
 * Gson-mapped record written with an export, holding app identity, versions, SDK levels and
 * signature details. fromApp snapshots an AppItem2 at the current time, and fromSignatureMap picks
 * the two signature values out of zip metadata for loadSignature.
 */
package com.jallevia.myapk.fwa.item;

import com.google.gson.annotations.SerializedName;

import java.util.Map;

public class ExportInfo {

  @SerializedName("appName")
  public String appName;

  @SerializedName("appPkgName")
  public String appPackage;

  @SerializedName("createdTime")
  public long createdTime;

  @SerializedName("minSdk")
  public int minSdk;

  @SerializedName("targetSdk")
  public int targetSdk;

  @SerializedName("buildType")
  public int buildType;

  @SerializedName("versionCode")
  public int versionCode;

  @SerializedName("versionName")
  public String versionName;

  @SerializedName("sig_creator")
  public String signatureCreator;

  @SerializedName("sig_scheme")
  public String signatureScheme;

  /**
   * When old is given, the signature fields come from it even if its values are null, so an
   * earlier record's values win over the item's; otherwise the item's loaded values are used.
   */
  public static ExportInfo fromApp(AppItem2 item, ExportInfo old) {
    ExportInfo info = new ExportInfo();
    info.appName = item.getAppName();
    info.appPackage = item.getPackageName();
    info.createdTime = System.currentTimeMillis();
    info.minSdk = item.getMinSdk();
    info.targetSdk = item.getTargetSdk();
    info.buildType = item.getBuildType();
    info.versionCode = item.getVersionCode();
    info.versionName = item.getVersionName();

    if (old != null) {
      info.signatureCreator = old.signatureCreator;
      info.signatureScheme = old.signatureScheme;
    } else {
      info.signatureCreator = item.signatureCreator;
      info.signatureScheme = item.signatureScheme;
    }

    return info;
  }

  /**
   * Keys are matched including the trailing colon and space, and an absent key leaves its field
   * null.
   */
  public static ExportInfo fromSignatureMap(Map<String, String> signatureMap) {
    ExportInfo info = new ExportInfo();
    info.signatureCreator = signatureMap.get("SIGNATURE_CREATOR: ");
    info.signatureScheme = signatureMap.get("SIGNATURE_SCHEME: ");
    return info;
  }
}
