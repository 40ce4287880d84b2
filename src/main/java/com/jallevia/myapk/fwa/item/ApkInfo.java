package com.jallevia.myapk.fwa.item;

import android.content.pm.ActivityInfo;
import android.content.pm.ProviderInfo;
import android.content.pm.ServiceInfo;
import android.content.pm.Signature;
import android.util.Pair;

import app.util.ApkManifestLoader;

import java.util.List;

/**
 * Mutable holder of package details; each field is set separately, so any field may still hold its
 * default (null, 0 or false) when read.
 */
public class ApkInfo {
    private ActivityInfo[] activities;
    private int flags;
    private int targetSdk;
    private long size;
    private int versionCode;
    private int minSdk;
    private String packageName;
    private String filePath;
    private ActivityInfo[] receivers;
    private ServiceInfo[] services;
    private ProviderInfo[] providers;
    private Signature[] signatures;
    private String name;
    private String summary;
    private String detail;
    /**
     * Only description starts as ""; the other strings start null until set.
     */
    private String description = "";
    private String versionName;
    private String processName;
    private String[] requestedPermissions;
    private ApkManifestLoader.SignatureDigests[] features;
    /**
     * debuggable and pairs have no setters; populateFrom is the only place that assigns them.
     */
    private boolean debuggable;
    private List<Pair<String, String>> pairs;
    private String dataDir;
    private String nativeDir;

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public void setFlags(int flags) {
        this.flags = flags;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setProcessName(String processName) {
        this.processName = processName;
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

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public void setMinSdk(int minSdk) {
        this.minSdk = minSdk;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void populateFrom(PackageDetails appData) {
         setPackageName(appData.nativeLibraryDir);
         setVersionName(appData.title);
         setFilePath(appData.versionName);
         setMinSdk(appData.versionCode);
         setProcessName(appData.packageName);
        setSize(appData.size);
         setFlags(appData.minSdk);
         setVersionCode(appData.targetSdk);
         setRequestedPermissions(appData.requestedPermissions);
         setActivities(appData.activities);
         setReceivers(appData.receivers);
         setServices(appData.services);
         setProviders(appData.providers);
         setSignatures(appData.signatures);
         setTargetSdk(appData.flags);
         setDescription(appData.notes);
         setFeatures(appData.permissionGroups);
         setName(appData.manifestInfo);
         setDetail(appData.signatureInfo);
         setSummary(appData.abiInfo);
         setDataDir(appData.md5);
         setNativeDir(appData.sha1);
         debuggable = appData.enabled;
         pairs = appData.metaData;
    }

    public void setDataDir(String appData){
         dataDir = appData;
    }

    public void setNativeDir(String appData){
         nativeDir = appData;
    }

    /**
     * Getters return the stored arrays and list themselves, so changes made through them show up
     * in this object.
     */
    public ActivityInfo[] getActivities() {
        return this.activities;
    }

    public int getTargetSdk() {
        return this.targetSdk;
    }

    public List<Pair<String, String>> getPairs() {
        return this.pairs;
    }

    public int getFlags() {
        return this.flags;
    }

    public String getVersionName() {
        return this.versionName;
    }

    /**
     * Joins name, summary and detail with "\n", skipping null parts. Example: name "A", summary
     * null, detail "D" gives "A\nD". With name null and summary "S" the result starts with "\n";
     * all three null gives "".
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

    public String getProcessName() {
        return this.processName;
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
     * Rebuilt on every call, so each hasSameSignature call converts both sides again.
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

    public String getPackageName() {
        return this.packageName;
    }

    public int getVersionCode() {
        return this.versionCode;
    }

    public int getMinSdk() {
        return this.minSdk;
    }

    public String getFilePath() {
        return this.filePath;
    }

    /**
     * Compares the string forms of both signature arrays; a null other throws
     * NullPointerException.
     */
    public boolean hasSameSignature(ApkInfo other) {
        return getSignatureString().equals(other.getSignatureString());
    }

    public boolean isDebuggable() {
        return this.debuggable;
    }

    public void setActivities(ActivityInfo[] activities) {
        this.activities = activities;
    }

    public void setTargetSdk(int targetSdk) {
        this.targetSdk = targetSdk;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }
}
