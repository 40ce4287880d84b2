/*
 * Parcelable snapshot of a package: name, version, paths, size, flags, permissions, declared
 * components and signatures. copyFrom fills it from an ApkInfo in one call, setters fill single
 * fields, and writeToParcel together with the Parcel constructor carry the whole snapshot across a
 * parcel. Scalar fields go first and the arrays after, and both methods must keep that exact
 * order.
 */
package com.jallevia.myapk.fwa.item;

import android.content.pm.ActivityInfo;
import android.content.pm.ProviderInfo;
import android.content.pm.ServiceInfo;
import android.content.pm.Signature;
import android.os.Parcel;
import android.os.Parcelable;

public class ApkDataItem implements Parcelable {
    private int flags;
    private String path;
    private String name;
    private String versionName;
    private int versionCode;
    private long size;
    private String sourceDir;

    private String[] permissions;
    private ActivityInfo[] activities;
    private ActivityInfo[] receivers;
    private ServiceInfo[] services;
    private ProviderInfo[] providers;
    private Signature[] signatures;

    public ApkDataItem() {
    }

    /**
     * Mirrors writeToParcel field for field; an array that was null when written comes back as
     * null from createStringArray or createTypedArray, so callers must handle null arrays.
     */
    protected ApkDataItem(Parcel in) {
        name = in.readString();
        versionName = in.readString();
        path = in.readString();
        versionCode = in.readInt();
        sourceDir = in.readString();
        size = in.readLong();
        flags = in.readInt();

        permissions = in.createStringArray();
        // Receivers are ActivityInfo objects too, so they reuse ActivityInfo.CREATOR.
        activities = in.createTypedArray(ActivityInfo.CREATOR);
        receivers = in.createTypedArray(ActivityInfo.CREATOR);
        services = in.createTypedArray(ServiceInfo.CREATOR);
        providers = in.createTypedArray(ProviderInfo.CREATOR);
        signatures = in.createTypedArray(Signature.CREATOR);
    }

    public String getName() {
        return name;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public void setSize(long size) {
        this.size = size;
    }

    /**
     * Each setter stores the array reference it receives, so this item shares the ApkInfo arrays
     * rather than holding copies; size is not taken from info and keeps whatever setSize stored.
     */
    public void copyFrom(ApkInfo info) {
        setActivities(info.activities);
        setVersionName(info.versionName);
        setFlags(info.flags);
        setName(info.name);
        setSourceDir(info.sourceDir);
        setProviders(info.providers);
        setReceivers(info.receivers);
        setServices(info.services);
        setSignatures(info.signatures);
        setPath(info.path);
        setPermissions(info.permissions);
        // This second setPermissions call replaces the value set just above, so permissions ends
        // up holding requestedPermissions.
        setPermissions(info.requestedPermissions);
        setVersionCode(info.versionCode);
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setActivities(ActivityInfo[] activities) {
        this.activities = activities;
    }

    public void setProviders(ProviderInfo[] providers) {
        this.providers = providers;
    }

    public void setServices(ServiceInfo[] services) {
        this.services = services;
    }

    public void setSignatures(Signature[] signatures) {
        this.signatures = signatures;
    }

    public void setPermissions(String[] permissions) {
        this.permissions = permissions;
    }

    public String getPath() {
        return path;
    }

    public void setFlags(int flags) {
        this.flags = flags;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setReceivers(ActivityInfo[] receivers) {
        this.receivers = receivers;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public void setSourceDir(String sourceDir) {
        this.sourceDir = sourceDir;
    }

    public String[] getPermissions() {
        return permissions;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public ActivityInfo[] getActivities() {
        return activities;
    }

    public ActivityInfo[] getReceivers() {
        return receivers;
    }

    public ServiceInfo[] getServices() {
        return services;
    }

    public ProviderInfo[] getProviders() {
        return providers;
    }

    public Signature[] getSignatures() {
        return signatures;
    }

    public String getVersionName() {
        return versionName;
    }

    public String getSourceDir() {
        return sourceDir;
    }

    public long getSize() {
        return size;
    }

    public int getFlags() {
        return flags;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(versionName);
        dest.writeString(path);
        dest.writeInt(versionCode);
        dest.writeString(sourceDir);
        dest.writeLong(size);
        // The parameter named flags shadows the field, so this.flags is needed to write the stored
        // package flags; the typed arrays below are written with the parcel's write flags instead.
        dest.writeInt(this.flags);

        // Arrays follow the scalars in the same order the constructor creates them: permissions,
        // activities, receivers, services, providers, signatures.
        dest.writeStringArray(permissions);
        dest.writeTypedArray(activities, flags);
        dest.writeTypedArray(receivers, flags);
        dest.writeTypedArray(services, flags);
        dest.writeTypedArray(providers, flags);
        dest.writeTypedArray(signatures, flags);
    }

    public static final Parcelable.Creator<ApkDataItem> CREATOR = new Parcelable.Creator<ApkDataItem>() {
        @Override
        public ApkDataItem createFromParcel(Parcel in) {
            return new ApkDataItem(in);
        }

        @Override
        public ApkDataItem[] newArray(int size) {
            return new ApkDataItem[size];
        }
    };
}
