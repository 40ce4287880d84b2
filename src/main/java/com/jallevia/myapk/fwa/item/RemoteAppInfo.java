package com.jallevia.myapk.fwa.item;

import json.JsonField;

/**
 * Fields are filled from the JSON keys named in each annotation.
 */
public class RemoteAppInfo {

    @JsonField("app_name")
    public String appName;

    @JsonField("pname")
    public String packageName;

    @JsonField("min_api")
    public int minApi;

    @JsonField("versioncode")
    public int versionCode;

    @JsonField("release_version")
    public String releaseVersion;
}
