/*
 * Collects what is known about one package in public fields that other code fills, and renders
 * them as text. buildReport() writes a plain-text report, one label line followed by one value
 * line, with install and update times when type is 0 and the last-modified time otherwise.
 * parseSignatureInfo() turns a key/value map into the signatureInfo and abiInfo lines that
 * getCertificateText() joins with manifestInfo. The count getters report 0 for arrays or lists
 * that were never set.
 */
package com.jallevia.myapk.fwa.item;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.FeatureInfo;
import android.content.pm.InstrumentationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ProviderInfo;
import android.content.pm.ServiceInfo;
import android.content.pm.Signature;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Pair;

import app.settings.AppSettings;
import app.res.StringIds;
import app.util.ApkManifestLoader;
import app.util.AppUtils;

import java.util.List;
import java.util.Map;

public class PackageDetails {

    public String title;
    public String packageName;

    public long lastModified;
    public long size;
    public long dataSize;
    public long installTime;
    public long updateTime;

    public String versionName;
    public int versionCode;

    public int minSdk;
    public int targetSdk;
    public int compileSdk;
    public int maxSdk;

    public String nativeLibraries;

    public String manifestInfo;

    public String signatureCreator;
    public String signatureScheme;
    public String digest;
    public String sha256;

    public Drawable icon;
    public boolean enabled;
    public String nativeLibraryDir;
    public String sourceDir;
    public String dataDir;
    public String abiInfo;
    public String signatureInfo;

    public int flags;
    public int type;

    public Signature[] signatures; // signature info
    public String[] requestedPermissions;
    public String[] permissions;
    public ActivityInfo[] activities;
    public ActivityInfo[] receivers;
    public ServiceInfo[] services;
    public FeatureInfo[] features;
    public ProviderInfo[] providers;
    public String[] usesLibraries;

    /**
     * notes and certificateSummary start empty rather than null, so buildReport appends notes as
     * is and, while the summary stays empty, prints the formatted signatures instead.
     */
    public String notes = "";
    public String certificateSummary = "";
    public String installer;

    /**
     * -10 matches no case in getInstallLocationText, so an unset location prints "---".
     */
    public int installLocation = -10;

    public String apkPath;

    public ApkManifestLoader.SignatureDigests signatureDigests[];
    public List<Pair<String, String>> metaData;
    public InstrumentationInfo[] instrumentations;

    /**
     * The signature scheme found by reading the file itself ("v2") when the package manager
     * reported no signatures; the detail screen uses it when the file's metadata names none.
     */
    public String fallbackSignatureScheme;

    // Read from the package by ApkInfoReader.buildAppDetail; no screen shows them yet.
    public String backupAgentName;
    public String applicationClassName;
    public boolean testOnly;
    public int iconResId;
    public String[] sharedLibraryFiles;
    public int themeColor;

    // Shown by the detail screen when set; nothing fills them yet.
    public String summary;
    public long dataModified;

    private String orDash(String text) {
        // Substitutes "--" for null so the report shows a placeholder; StringBuilder would
        // otherwise append the text "null".
        return text == null ? "--" : text;
    }

    public String buildReport(Context c, String content) {
        StringBuilder builder = new StringBuilder();
        builder.append(c.getString(StringIds.labelAppName));
        builder.append("\n");
        builder.append(title);
        builder.append("\n");
        builder.append(c.getString(StringIds.labelPackageName));
        builder.append("\n");
        builder.append(packageName);
        builder.append("\n");

        String source = ApkManifestLoader.formatInstaller(installer);
        // The flags text, followed by " • " and the installer text only when formatInstaller
        // returned something non-empty.
        String info = TextUtils.isEmpty(source) ? ApkManifestLoader.formatFlags(flags) : ApkManifestLoader.formatFlags(flags) + " \u2022 " + source;
        // Version, size and the flags/installer text share one line separated by bullets; size is
        // divided by 1024 first, e.g. 3145728 becomes 3072.
        builder.append(String.format("%1$s \u2022 %2$s \u2022 %3$s", c.getString(StringIds.versionFormat, versionName, versionCode), AppUtils.formatFileSize(size / 1024), info));
        builder.append("\n");

        // The content section appears only when the caller passes content.
        if (content != null) {
            builder.append(c.getString(StringIds.labelContent));
            builder.append("\n");
            builder.append(content);
            builder.append("\n");
        }

        builder.append(c.getString(StringIds.labelMinSdk));
        builder.append("\n");
        builder.append(c.getString(StringIds.sdkFormat, minSdk, ApkManifestLoader.getApiLevelName(minSdk)));
        builder.append("\n");
        builder.append(c.getString(StringIds.labelTargetSdk));
        builder.append("\n");
        builder.append(c.getString(StringIds.sdkFormat, targetSdk, ApkManifestLoader.getApiLevelName(targetSdk)));

        builder.append("\n");

        // Type 0 reports install location plus install and update times; any other type reports
        // only the last-modified time.
        if (type == 0) {
            builder.append(c.getString(StringIds.labelInstallLocation));
            builder.append("\n");
            builder.append(getInstallLocationText());
            builder.append("\n");
            builder.append(c.getString(StringIds.labelInstallTime));
            builder.append("\n");
            builder.append(AppUtils.formatTimestamp(c, installTime));
            builder.append("\n");
            builder.append(c.getString(StringIds.labelUpdateTime));
            builder.append("\n");
            builder.append(AppUtils.formatTimestamp(c, updateTime));
            builder.append("\n");
        } else {
            builder.append(c.getString(StringIds.labelLastModified));
            builder.append("\n");
            builder.append(AppUtils.formatTimestamp(c, lastModified));
            builder.append("\n");
        }

        builder.append(c.getString(StringIds.labelDigest));
        builder.append("\n");
        builder.append(orDash(digest));
        builder.append("\n");
        builder.append(c.getString(StringIds.labelSha256));
        builder.append("\n");
        builder.append(orDash(sha256));
        builder.append("\n");
        builder.append(c.getString(StringIds.labelAppVersion));
        builder.append("\n");
        builder.append(orDash(nativeLibraries));
        builder.append("\n");
        builder.append(c.getString(StringIds.labelPermissions));
        builder.append("\n");
        builder.append(ApkManifestLoader.formatPermissions(permissions));
        builder.append("\n");
        builder.append(c.getString(StringIds.labelNativeLibraryDir));
        builder.append("\n");
        builder.append(nativeLibraryDir);
        builder.append("\n");
        builder.append(c.getString(StringIds.labelApkPath));
        builder.append("\n");
        builder.append(orDash(apkPath));
        builder.append("\n");

        builder.append(c.getString(StringIds.labelRequestedPermissions));
        builder.append("\n");
        builder.append(ApkManifestLoader.formatPermissions(requestedPermissions));
        builder.append("\n");

        builder.append(c.getString(StringIds.labelActivities));
        builder.append("\n");
        builder.append(ApkManifestLoader.formatActivities(activities));
        builder.append("\n");

        builder.append(c.getString(StringIds.labelReceivers));
        builder.append("\n");
        builder.append(ApkManifestLoader.formatActivities(receivers));
        builder.append("\n");

        builder.append(c.getString(StringIds.labelServices));
        builder.append("\n");
        builder.append(ApkManifestLoader.formatServices(services));
        builder.append("\n");

        builder.append(c.getString(StringIds.labelProviders));
        builder.append("\n");
        builder.append(ApkManifestLoader.formatProviders(providers));
        builder.append("\n");

        builder.append(c.getString(StringIds.labelMetaData));
        builder.append("\n");
        builder.append(ApkManifestLoader.pairsToText(metaData, null));
        builder.append("\n");

        builder.append(c.getString(StringIds.labelFeatures));
        builder.append("\n");
        builder.append(ApkManifestLoader.formatFeatures(features));
        builder.append("\n");

        builder.append(c.getString(StringIds.labelInstrumentations));
        builder.append("\n");
        builder.append(ApkManifestLoader.formatInstrumentations(instrumentations));
        builder.append("\n");

        builder.append(c.getString(StringIds.labelCertificateInfo));
        builder.append("\n");
        builder.append(getCertificateText());
        builder.append("\n");

        builder.append(c.getString(StringIds.labelSignatures));
        builder.append("\n");

        // A non-empty certificate summary replaces the formatted signature array.
        if (certificateSummary != null && !certificateSummary.isEmpty()) {
            builder.append(certificateSummary);
            builder.append("\n");
        } else {
            builder.append(ApkManifestLoader.formatSignatures(signatures));
            builder.append("\n");
        }

        // notes is appended even when empty, which leaves a blank line.
        builder.append(notes);
        builder.append("\n");

        // The digest block, behind an asterisk separator, appears only when digests were set; they
        // pass through AppSettings.resolveSignature before formatting.
        if (signatureDigests != null) {
            builder.append("********");
            builder.append("\n");
            builder.append(ApkManifestLoader.formatCertificate(AppSettings.getInstance().resolveSignature(signatureDigests)));
            builder.append("\n");
        }

        return builder.toString();
    }

    public int getActivityCount() {
        return activities == null ? 0 : activities.length;
    }

    public int getSignatureCount() {
        return signatures == null ? 0 : signatures.length;
    }

    public String getInstallLocationText() {
        // Maps the install-location constant to a label; -1 is grouped with auto, and any other
        // value, including the -10 default, gives "---".
        switch (installLocation) {
            case PackageInfo.INSTALL_LOCATION_INTERNAL_ONLY:
                return "Internal";
            case PackageInfo.INSTALL_LOCATION_PREFER_EXTERNAL:
                return "Prefer external";
            case -1:
            case PackageInfo.INSTALL_LOCATION_AUTO:
                return "Auto";
            default:
                return "---";
        }
    }

    public int getMetaDataCount() {
        return metaData == null ? 0 : metaData.size();
    }

    public String getCertificateText() {
        StringBuilder sb = new StringBuilder();

        // Parts are joined with newlines; when manifestInfo is null but a later part exists, the
        // text starts with a newline.
        if (manifestInfo != null) {
            sb.append(manifestInfo);
        }

        if (abiInfo != null) {
            sb.append("\n");
            sb.append(abiInfo);
        }
        if (signatureInfo != null) {
            sb.append("\n");
            sb.append(signatureInfo);
        }

        return sb.toString();
    }

    public int getPermissionCount() {
        return requestedPermissions == null ? 0 : requestedPermissions.length;
    }

    public int getProviderCount() {
        return providers == null ? 0 : providers.length;
    }

    public int getReceiverCount() {
        return receivers == null ? 0 : receivers.length;
    }

    public int getServiceCount() {
        return services == null ? 0 : services.length;
    }

    public void parseSignatureInfo(Map<String, String> map) {
        // An empty map changes nothing, keeping any earlier signatureInfo and abiInfo.
        if (map.isEmpty()) return;

        StringBuilder builder = new StringBuilder();
        // Keys include the trailing colon and space, and the same text is reused as the line
        // prefix, e.g. a scheme value of v2 gives "SIGNATURE_SCHEME: v2".
        String value = map.get("SIGNATURE_SCHEME: ");
        if (value != null) {
            builder.append("SIGNATURE_SCHEME: ");
            builder.append(value);
        }

        value = map.get("SIGNATURE_CREATOR: ");
        // The creator line starts with a newline even when no scheme line came before it.
        if (value != null) {
            builder.append("\n");
            builder.append("SIGNATURE_CREATOR: ");
            builder.append(value);
        }

        // signatureInfo is replaced only when at least one of the two keys was present.
        if (builder.length() > 0) this.signatureInfo = builder.toString();

        // A fresh builder keeps the architecture line out of signatureInfo and sends it to abiInfo
        // alone.
        builder = new StringBuilder();
        value = map.get("SUPPORT_64_BIT_ARCH: ");

        if (value != null) {
            builder.append("SUPPORT_64_BIT_ARCH: ");
            builder.append(value);
        }

        if (builder.length() > 0) this.abiInfo = builder.toString();
    }
}
