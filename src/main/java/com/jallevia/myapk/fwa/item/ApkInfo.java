/*
 * Holds the details of one APK as a mutable bean: paths, version, SDK range, size, manifest
 * components, permissions, signatures and display texts. populateFrom fills every field at once
 * from a PackageDetails, and the getters return the stored values and arrays as they are, without
 * copying. getDisplayText joins the name, summary and detail into one multi-line string, and
 * hasSameSignature compares two instances through the string form of their signatures built by
 * ApkManifestLoader.
 */
package com.jallevia.myapk.fwa.item;

import android.content.pm.ActivityInfo;
import android.content.pm.ProviderInfo;
import android.content.pm.ServiceInfo;
import android.content.pm.Signature;
import android.util.Pair;

import app.util.ApkManifestLoader;

import java.util.List;

public class ApkInfo {
    private ActivityInfo[] activities;
    private int minSdk;
    private int buildType;
    private long size;
    private int targetSdk;
    private int versionCode;
    private String apkPath;
    private String versionName;
    private ActivityInfo[] receivers;
    private ServiceInfo[] services;
    private ProviderInfo[] providers;
    private Signature[] signatures;
    private String name;
    private String summary;
    private String detail;
    /**
     * description is the only field with a non-null default; every other reference field stays
     * null until set, and populateFrom can still replace this default with null.
     */
    private String description = "";
    private String title;
    private String packageName;
    private String[] requestedPermissions;
    /**
     * Holds ApkManifestLoader.SignatureDigests entries; populateFrom fills it from the source's
     * signatureDigests.
     */
    private ApkManifestLoader.SignatureDigests[] features;
    /**
     * enabled and pairs have no setters; populateFrom is the only place that assigns them.
     */
    private boolean enabled;
    private List<Pair<String, String>> pairs;
    private String signatureCreator;
    private String signatureScheme;

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public void setMinSdk(int minSdk) {
        this.minSdk = minSdk;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setRequestedPermissions(String[] requestedPermissions) {
        this.requestedPermissions = requestedPermissions;
    }

    public void setProviders(ProviderInfo[] providers) {
        this.providers = providers;
    }

    public void setReceivers(ActivityInfo[] receivers) {
        this.receivers = receivers;
    }

    public void setServices(ServiceInfo[] services) {
        this.services = services;
    }

    public void setFeatures(ApkManifestLoader.SignatureDigests[] features) {
        this.features = features;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setSignatures(Signature[] signatures) {
        this.signatures = signatures;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public void setApkPath(String apkPath) {
        this.apkPath = apkPath;
    }

    public void setTargetSdk(int targetSdk) {
        this.targetSdk = targetSdk;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    /**
     * Overwrites every field from appData, so values set earlier through the setters are lost, and
     * appData must not be null. Arrays and the metaData list are shared with appData, not copied.
     * Source and target names differ: apkPath takes nativeLibraryDir, name takes manifestInfo,
     * summary takes abiInfo, detail takes signatureInfo, description takes notes, buildType takes
     * flags and features takes signatureDigests.
     */
    public void populateFrom(PackageDetails appData) {
         setApkPath(appData.nativeLibraryDir);
         setTitle(appData.title);
         setVersionName(appData.versionName);
         setVersionCode(appData.versionCode);
         setPackageName(appData.packageName);
        setSize(appData.size);
         setMinSdk(appData.minSdk);
         setTargetSdk(appData.targetSdk);
         setRequestedPermissions(appData.requestedPermissions);
         setActivities(appData.activities);
         setReceivers(appData.receivers);
         setServices(appData.services);
         setProviders(appData.providers);
         setSignatures(appData.signatures);
         setBuildType(appData.flags);
         setDescription(appData.notes);
         setFeatures(appData.signatureDigests);
         setName(appData.manifestInfo);
         setDetail(appData.signatureInfo);
         setSummary(appData.abiInfo);
         setSignatureCreator(appData.signatureCreator);
         setSignatureScheme(appData.signatureScheme);
         enabled = appData.enabled;
         pairs = appData.metaData;
    }

    public void setSignatureCreator(String signatureCreator){
         this.signatureCreator = signatureCreator;
    }

    public void setSignatureScheme(String signatureScheme){
         this.signatureScheme = signatureScheme;
    }

    public ActivityInfo[] getActivities() {
        return this.activities;
    }

    public int getBuildType() {
        return this.buildType;
    }

    public List<Pair<String, String>> getPairs() {
        return this.pairs;
    }

    public int getMinSdk() {
        return this.minSdk;
    }

    public String getTitle() {
        return this.title;
    }

    /**
     * A newline is added only before summary and detail, so a null name with a summary gives a
     * string that starts with a newline. For example, name "A", summary null and detail "B" give
     * "A\nB", and all three null give "".
     */
    public String getDisplayText() {
        StringBuilder sb = new StringBuilder();
        String name = this.name;
        if (name != null) {
            sb.append(name);
        }
        if (this.summary != null) {
            sb.append("\n");
            sb.append(this.summary);
        }
        if (this.detail != null) {
            sb.append("\n");
            sb.append(this.detail);
        }
        return sb.toString();
    }

    public String getPackageName() {
        return this.packageName;
    }

    public String[] getRequestedPermissions() {
        return this.requestedPermissions;
    }

    public ProviderInfo[] getProviders() {
        return this.providers;
    }

    public ActivityInfo[] getReceivers() {
        return this.receivers;
    }

    public ServiceInfo[] getServices() {
        return this.services;
    }

    /**
     * Passes the stored array unchanged, which is null until setSignatures or populateFrom has
     * run.
     */
    public String getSignatureString() {
        return ApkManifestLoader.signaturesToString(this.signatures);
    }

    public ApkManifestLoader.SignatureDigests[] getFeatures() {
        return this.features;
    }

    public String getDescription() {
        return this.description;
    }

    public Signature[] getSignatures() {
        return this.signatures;
    }

    public long getSize() {
        return this.size;
    }

    public String getApkPath() {
        return this.apkPath;
    }

    public int getTargetSdk() {
        return this.targetSdk;
    }

    public int getVersionCode() {
        return this.versionCode;
    }

    public String getVersionName() {
        return this.versionName;
    }

    /**
     * Compares the string forms rather than the arrays themselves; other must not be null because
     * its getter is called directly.
     */
    public boolean hasSameSignature(ApkInfo other) {
        return getSignatureString().equals(other.getSignatureString());
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    public void setActivities(ActivityInfo[] activities) {
        this.activities = activities;
    }

    public void setBuildType(int buildType) {
        this.buildType = buildType;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }
}
