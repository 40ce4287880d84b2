/*
 * Gson fills these fields from the JSON keys named in each SerializedName; a missing key leaves
 * the field null or 0.
 */
package com.jallevia.myapk.fwa.item;

import com.google.gson.annotations.SerializedName;

public class RemoteAppInfo {

    @SerializedName("app_name")
    public String appName;

    @SerializedName("pname")
    public String packageName;

    @SerializedName("min_api")
    public int minApi;

    @SerializedName("versioncode")
    public int versionCode;

    @SerializedName("release_version")
    public String releaseVersion;
}
