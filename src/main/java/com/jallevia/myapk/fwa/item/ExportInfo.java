package com.jallevia.myapk.fwa.item;

import java.util.Map;

public class ExportInfo {

  @R6.c_2("appName")
  public String appName;

  @R6.c_2("appPkgName")
  public String appPackage;

  @R6.c_2("createdTime")
  public long createdTime;

  @R6.c_2("minSdk")
  public int minSdk;

  @R6.c_2("targetSdk")
  public int targetSdk;

  @R6.c_2("buildType")
  public int buildType;

  @R6.c_2("versionCode")
  public int versionCode;

  @R6.c_2("versionName")
  public String versionName;

  @R6.c_2("sig_creator")
  public String signatureCreator;

  @R6.c_2("sig_scheme")
  public String signatureScheme;

  /**
   * createdTime is the moment of the call. Signature values come from old whenever old is
   * non-null, even if they are null there. Otherwise they come from the item's transient fields,
   * which are null until loadSignature has run.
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
   * The lookup keys include the trailing colon and space. A missing key leaves that field null,
   * and the map itself must not be null.
   */
  public static ExportInfo fromSignatureMap(Map<String, String> signatureMap) {
    ExportInfo info = new ExportInfo();
    info.signatureCreator = signatureMap.get("SIGNATURE_CREATOR: ");
    info.signatureScheme = signatureMap.get("SIGNATURE_SCHEME: ");
    return info;
  }
}
