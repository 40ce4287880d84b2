/*
 * Shows the details of one package, either an installed app or a package file, and runs the
 * actions offered for it. onCreate reads an ItemRecord from the launching intent, builds the
 * layout binding, registers two receivers and starts loadItem; its background step builds a
 * PackageDetails, and its onPostExecute stores it in item and calls bindAppInfo. bindAppInfo fills
 * the views, starts loadMetadata for signature and native-library data, and adds the quick action
 * buttons. Those buttons and the popup built by buildActions both route through handleAction. Slow
 * work such as sharing, zipping, signing, renaming, deleting, checksums and icon export runs in
 * AsyncTasks that share the progressDialog field and read or change item and apkPath.
 */
package com.jallevia.myapk.fwa.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.core.content.pm.ShortcutInfoCompat;
import androidx.core.content.pm.ShortcutManagerCompat;
import androidx.core.graphics.drawable.IconCompat;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.DataBindingUtil;

import com.jallevia.myapk.fwa.MyApkApplication;
import com.jallevia.myapk.fwa.item.AppItem2;
import com.jallevia.myapk.fwa.item.ApkInfo;
import com.jallevia.myapk.fwa.item.ExportInfo;
import com.jallevia.myapk.fwa.item.ItemRecord;
import com.jallevia.myapk.fwa.item.PackageDetails;

import app.apkinfo.ApkBackupManager;
import app.apkinfo.ApkInfoReader;
import app.apkinfo.ApkSignatureReader;
import app.apkinfo.ApkVerifier;
import app.apkinfo.AspkManager;
import app.apkinfo.SessionStore;
import app.apkinfo.UpdateInfoLoader;
import app.apkinfo.ViewBackgroundUtils;

import app.binding.BaseLayoutBinding;

import app.broadcast.LocalBroadcast;

import app.dialog.ManifestViewerDialog;
import app.dialog.SelectManifestDialog;
import app.dialog.TypeSelectDialog;

import app.intentlauncher.IntentLauncherDialog;

import app.core.ActivityProvider;
import app.res.AttrIds;
import app.res.DimenIds;
import app.res.DrawableIds;
import app.res.LayoutIds;
import app.res.PluralsIds;
import app.res.StringIds;
import app.res.ViewIds;

import app.settings.AppSettings;

import action.ActionItem;
import app.ui.actionpopup.QuickActionView;

import app.util.ApkManifestLoader;
import app.util.AppUtils;
import app.util.ChecksumUtils;
import app.util.DialogColorizer;
import app.util.FileUtils;
import app.util.PremiumHelperUtils;
import app.util.StoragePermissionUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Activity that displays detailed information about an Android package
 * and provides actions such as installing, exporting, verifying, or
 * viewing its manifest and metadata.
 */
public class ApkDetailActivity extends BaseActivity {

    /**
     * Action ids carried by ActionItem tags and switched on in handleAction. buildActions also
     * uses -1 for divider rows, so no action may take that value. All values are distinct; two
     * equal values would send two menu entries to the same case.
     */
    private static final int ACTION_EXPORT = 100;
    private static final int ACTION_EXPORT_ZIP = 101;
    private static final int ACTION_SHARE = 110;
    private static final int ACTION_SHARE_ZIP = 111;
    private static final int ACTION_OPEN_APP_FOLDER = 120;
    private static final int ACTION_OPEN_DATA_FOLDER = 121;
    private static final int ACTION_APP_SETTINGS = 125;
    private static final int ACTION_SEARCH_STORE = 130;
    private static final int ACTION_UNINSTALL = 131;
    private static final int ACTION_INSTALL = 140;
    private static final int ACTION_SESSION_INSTALL = 141;
    private static final int ACTION_OPEN_APK_FOLDER = 150;
    private static final int ACTION_COPY_URL = 160;
    private static final int ACTION_OPEN_STORE = 170;
    private static final int ACTION_CREATE_SHORTCUT = 1000;
    private static final int ACTION_COMPARE_INSTALLED = 1010;
    private static final int ACTION_INSTALLED_VERSION = 1011;
    private static final int ACTION_EXPORT_ICON = 1030;
    private static final int ACTION_RENAME = 1070;
    private static final int ACTION_COPY_INFO = 1050;
    private static final int ACTION_DELETE = 1060;
    private static final int ACTION_SIGN = 1100;
    private static final int ACTION_SIGN_REPLACE = 1101;
    private static final int ACTION_EXPORT_ORIGINAL_NAME = 1080;
    private static final int ACTION_EXPORT_ORIGINAL_NAME_AS_IS = 1090;
    private static final int ACTION_VIEW_MANIFEST = 1200;

    /**
     * Request codes used for both the runtime permission callback and onActivityResult.
     * continueAfterPermission maps each one back to the action that was waiting for storage
     * access.
     */
    private static final int REQUEST_PERMISSION_EXPORT_ICON = 199;
    private static final int REQUEST_PERMISSION_SIGN = 299;
    private static final int REQUEST_PERMISSION_SIGN_REPLACE = 300;

    /**
     * Request code passed to PremiumHelperUtils.showOfferScreen after a successful launch in
     * openApp.
     */
    private static final int REQ_CODE_NOTIFY = 500;

    /**
     * One dialog reference shared by every task that shows progress. A later task overwrites it,
     * and dismissProgress or a task's own onPostExecute closes whichever dialog it points to at
     * that moment.
     */
    private ProgressDialog progressDialog;
    /**
     * Assigned in loadItem's onPostExecute on success and changed later by the rename and sign
     * tasks. It is null until the first load finishes, which is why many actions return early on
     * null.
     */
    private PackageDetails item;
    private NestedScrollView scrollView;
    private View loadingView;
    private TextView checkSumView;
    /**
     * Path of the package file that the file actions work on. bindAppInfo copies it from
     * item.nativeLibraryDir, and the rename and sign tasks update both together.
     */
    private String apkPath;
    /**
     * Filled by UpdateInfoLoader on the load thread. While it is null the update-info menu entry
     * is left out and openInstalledVersion only shows a toast. onPackageChanged clears it when the
     * matching package is removed.
     */
    private AppItem2 updateInfo;
    /**
     * Kept so that a back press or a second tap on the actions button closes the open popup
     * instead of acting.
     */
    private QuickActionView actionPopup;

    /**
     * onScrollTouch sets this to true on any touch event and to false on ACTION_UP or
     * ACTION_CANCEL.
     */
    private boolean touching;

    /**
     * Copy of the metadata map from loadMetadata. The editor, share and zip exports turn it into
     * an ExportInfo carrying signature creator and scheme; while it is still null, those exports
     * run without that info.
     */
    private Map<String, String> extraInfo;

    private BaseLayoutBinding binding;

    /**
     * The record from the launching intent. Its id chooses between two sets of behaviour: id 0
     * gets launch, uninstall and app settings, and other ids get install, sign and share of the
     * file. Its score controls the compare action, and a query replaces the path text. onCreate
     * finishes the screen when the record is missing.
     */
    private ItemRecord appData;

    /**
     * Builds a 42dp square borderless image button whose tag is the ActionItem. The shared
     * actionClickListener reads the tag back, so the tag must stay an ActionItem. With 12dp
     * padding on every side, 42 - 24 leaves an 18dp area for the icon.
     */
    private View createActionButton(final ActionItem action) {
        final AppCompatImageButton button = new AppCompatImageButton(this);
        final int buttonSize = (int) AppUtils.dpToPx(this, 42);
        button.setLayoutParams(new LinearLayout.LayoutParams(buttonSize, buttonSize));

        final int padding = (int) AppUtils.dpToPx(this, 12.f);
        button.setPadding(padding, padding, padding, padding);
        button.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

        ViewBackgroundUtils.setSelectableBorderlessBackground(button);

        button.setOnClickListener(actionClickListener);
        button.setTag(action);
        button.setImageResource(action.getIconResId());

        return button;
    }

    /**
     * Pins a home-screen shortcut that starts the package's launch intent. The shortcut id is a
     * random long written as text, so each request makes a new shortcut id rather than reusing
     * one. A toast appears when there is no launch intent or when requestPinShortcut returns
     * false.
     */
    private void createShortcut() {
        if (item == null) {
            return;
        }

        final Intent launchIntent = getPackageManager().getLaunchIntentForPackage(item.packageName);
        if (launchIntent == null) {
            showToast(getString(StringIds.shortcutNoLaunchIntent));

            return;
        }

        final boolean result = ShortcutManagerCompat.requestPinShortcut(this,
                new ShortcutInfoCompat.Builder(this, Long.toString(new Random().nextLong()))
                        .setIntent(launchIntent).setIcon(IconCompat.createWithBitmap(AppUtils.drawableToBitmap(item.icon))).setShortLabel(item.title).build(),
                null);
        if (!result) {
            showToast(getString(StringIds.shortcutFailed));
        }
    }

    /**
     * Fills every detail view from the loaded PackageDetails, then starts the metadata load and
     * builds the action buttons. setTextOrDash is used throughout, so empty values show "--". For
     * item.type 10 the dates switch to last-modified time, and the installer and update rows are
     * hidden.
     */
    private void bindAppInfo(PackageDetails item) {
        if (item == null) {
            return;
        }

        if (item.packageName == null) {
            binding.actionButtonTwo.setVisibility(View.GONE);
        }

        // appName feeds store search, export names and share file names; apkPath is the file every
        // file action reads.
        appName = item.title;
        apkPath = item.nativeLibraryDir;

        // Each summary row holds a label and a count on two lines. The intents row always shows an
        // asterisk instead of a count.
        setTextOrDash(binding.valueTextSix, getString(StringIds.labelPermissions) + "\n" + item.getPermissionCount());
        setTextOrDash(binding.valueTextOne, getString(StringIds.labelActivities) + "\n" + item.getActivityCount());
        setTextOrDash(binding.valueTextEight, getString(StringIds.labelServices) + "\n" + item.getServiceCount());
        setTextOrDash(binding.valueTextTwo, getString(StringIds.labelReceivers) + "\n" + item.getReceiverCount());
        setTextOrDash(binding.valueTextSeven, getString(StringIds.labelProviders) + "\n" + item.getProviderCount());
        setTextOrDash(binding.valueTextFour, getString(StringIds.labelIntents) + "\n" + "*");
        setTextOrDash(binding.valueTextFive, getString(StringIds.labelMetaData) + "\n" + item.getMetaDataCount());
        setTextOrDash(binding.valueTextThree, getString(StringIds.labelSignatures) + "\n" + item.getSignatureCount());

        setTextOrDash(binding.toolbarTitle, item.title);
        setTextOrDash(binding.appTitle, item.title);
        setTextOrDash(binding.packageNameLabel, item.packageName);
        setTextOrDash(binding.summaryText, item.summary);
        setTextOrDash(binding.digestText, item.digest);
        setTextOrDash(binding.sha256Text, item.sha256);

        // The info line joins flags and size with bullets, and adds the installer only when
        // formatInstaller returns text. item.size is divided by 1024 first, so formatFileSize gets
        // kilobytes; for example, 5,242,880 bytes becomes 5120.
        final String installer = ApkManifestLoader.formatInstaller(item.installer);
        String info;
        if (TextUtils.isEmpty(installer)) {
            info = ApkManifestLoader.formatFlags(item.flags) + " • " + AppUtils.formatFileSize(item.size / 1024L);
        } else {
            info = ApkManifestLoader.formatFlags(item.flags)
                    + " • "
                    + AppUtils.formatFileSize(item.size / 1024L)
                    + " • "
                    + installer;
        }

        setTextOrDash(binding.titleText, getString(StringIds.versionFormat, item.versionName, item.versionCode));
        setTextOrDash(binding.infoText, info);

        // Type 10 items show their last-modified time. Other items show the install time, plus the
        // update time only when it is later than the install time.
        if (item.type != 10) {
            binding.dateLabel.setText(getString(StringIds.labelInstalled));
            setTextOrDash(binding.dateText, AppUtils.formatTimestamp(this, item.installTime));

            // An update time that is not after the install time hides the update row, its footer
            // text and its spacer.
            if (item.updateTime <= item.installTime) {
                binding.footerTextTwo.setVisibility(View.GONE);
                binding.updateTimeText.setVisibility(View.GONE);
                binding.spaceThird.setVisibility(View.GONE);
            } else {
                binding.footerTextTwo.setVisibility(View.VISIBLE);
                binding.updateTimeText.setVisibility(View.VISIBLE);
                binding.spaceThird.setVisibility(View.VISIBLE);

                setTextOrDash(binding.updateTimeText, AppUtils.formatTimestamp(this, item.updateTime));
            }
        } else {
            binding.dateLabel.setText(getString(StringIds.labelLastModified));
            setTextOrDash(binding.dateText, AppUtils.formatTimestamp(this, item.lastModified));

            binding.footerTextTwo.setVisibility(View.GONE);
            binding.updateTimeText.setVisibility(View.GONE);
            binding.spaceThird.setVisibility(View.GONE);
        }

        if (item.type != 10) {
            setTextOrDash(binding.installerText, item.installer);
        } else {
            binding.installerText.setVisibility(View.GONE);
            binding.installerLabel.setVisibility(View.GONE);
            binding.spaceFirst.setVisibility(View.GONE);
        }

        // A positive dataModified shows that timestamp together with sourceDir through
        // dataModifiedFormat. Zero or a negative value hides the row and its spacer.
        if (item.dataModified > 0) {
            binding.spaceSecond.setVisibility(View.VISIBLE);
            binding.footerTextOne.setVisibility(View.VISIBLE);
            binding.dataModifiedText.setVisibility(View.VISIBLE);
            final String fmt = getString(
                    StringIds.dataModifiedFormat, AppUtils.formatTimestamp(this, item.dataModified), item.sourceDir);
            setTextOrDash(binding.dataModifiedText, fmt);

        } else {
            binding.spaceSecond.setVisibility(View.GONE);
            binding.footerTextOne.setVisibility(View.GONE);
            binding.dataModifiedText.setVisibility(View.GONE);
        }

        setTextOrDash(binding.installLocationText, item.getInstallLocationText());
        setTextOrDash(binding.appVersionText, item.nativeLibraries);

        // A record with a query shows that query in the path row. Otherwise the row shows the file
        // path, followed by the usesLibraries entries one per line.
        if (appData.hasQuery()) {
            setTextOrDash(binding.pathText, appData.getQuery());
        } else {
            StringBuilder sb = new StringBuilder(apkPath);
            if (item.usesLibraries != null && item.usesLibraries.length > 0) {
                sb.append("\n");
                sb.append(ApkManifestLoader.formatLines(item.usesLibraries));
            }
            setTextOrDash(binding.pathText, sb.toString());
        }

        setTextOrDash(binding.permissionsText, ApkManifestLoader.formatLines(item.permissions));
        setTextOrDash(binding.requestedPermissionsText, ApkManifestLoader.formatLines(item.requestedPermissions));
        // Section titles get a count only when their array is non-empty. Otherwise the title keeps
        // the text from the layout.
        if (item.requestedPermissions != null && item.requestedPermissions.length > 0) {
            setTextOrDash(
                    binding.requestedPermissionsTitle,
                    getString(StringIds.requestedPermissionsCount, item.requestedPermissions.length));
        }

        setTextOrDash(binding.activitiesText, ApkManifestLoader.formatActivities(item.activities));
        if (item.activities != null && item.activities.length > 0) {
            setTextOrDash(binding.activitiesTitle, getString(StringIds.activitiesCount, item.activities.length));
        }

        setTextOrDash(binding.receiversText, ApkManifestLoader.formatActivities(item.receivers));
        if (item.receivers != null && item.receivers.length > 0) {
            setTextOrDash(binding.receiversTitle, getString(StringIds.receiversCount, item.receivers.length));
        }

        setTextOrDash(binding.servicesText, ApkManifestLoader.formatServices(item.services));
        if (item.services != null && item.services.length > 0) {
            setTextOrDash(binding.servicesTitle, getString(StringIds.servicesCount, item.services.length));
        }

        setTextOrDash(binding.providersText, ApkManifestLoader.formatProviders(item.providers));
        if (item.providers != null && item.providers.length > 0) {
            setTextOrDash(binding.providersTitle, getString(StringIds.providersCount, item.providers.length));
        }

        if (item.getMetaDataCount() > 0) {
            setTextOrDash(
                    binding.metaDataTitle,
                    String.format("%1$s (%2$s)", getString(StringIds.labelMetaData), item.getMetaDataCount())
            );
        }

        // Metadata pairs become styled text, using the theme highlight colour and three dimension
        // resources for text size, spacing and margin.
        CharSequence tmp = ApkManifestLoader.pairsToStyledText(
                AppUtils.getColorFromAttr(this, AttrIds.highlightColor),
                getResources().getDimensionPixelOffset(DimenIds.metaDataTextSize),
                getResources().getDimensionPixelOffset(DimenIds.formatSpacing),
                getResources().getDimensionPixelOffset(DimenIds.formatMargin),
                item.metaData);
        setTextOrDash(binding.metaDataText, tmp);

        refreshSignature();

        // The instrumentation and feature cards are hidden entirely when their arrays are null or
        // empty, rather than showing "--".
        if (item.instrumentations == null || item.instrumentations.length < 1) {
            binding.cardSixth.setVisibility(View.GONE);
        } else {
            binding.cardSixth.setVisibility(View.VISIBLE);
            setTextOrDash(binding.instrumentationsText, ApkManifestLoader.formatInstrumentations(item.instrumentations));
        }

        if (item.features == null || item.features.length < 1) {
            binding.cardFourth.setVisibility(View.GONE);
        } else {
            binding.cardFourth.setVisibility(View.VISIBLE);
            setTextOrDash(binding.featuresText, ApkManifestLoader.formatFeatures(item.features));
        }

        // The SDK rows show the number followed by the formatSdk text. Zero or negative values
        // show "--".
        if (item.targetSdk > 0) {
            setTextOrDash(
                    binding.targetSdkText, getString(StringIds.sdkFormat, item.targetSdk, ApkManifestLoader.formatSdk(item.targetSdk)));
        } else {
            setTextOrDash(binding.targetSdkText, "--");
        }

        if (item.minSdk > 0) {
            setTextOrDash(binding.minSdkText, getString(StringIds.sdkFormat, item.minSdk, ApkManifestLoader.formatSdk(item.minSdk)));
        } else {
            setTextOrDash(binding.minSdkText, "--");
        }

        setTextOrDash(binding.certificateText, item.manifestInfo);

        // appInfo is true for every item except type 0 without nativeLibraries. So loadNativeLibs is
        // true for type 0 items lacking nativeLibraries and for type 10 items.
        final boolean appInfo = item.type != 0 || !TextUtils.isEmpty(item.nativeLibraries);
        // Installed packages without native libs info always read them; other items only when they are archive files
        final boolean loadNativeLibs = !appInfo || item.type == 10;
        // With noCache set, onPostExecute copies DATA_NATIVE_LIBS into item.nativeLibraries.
        loadMetadata(item.nativeLibraryDir, loadNativeLibs);

        // The icon view also works as the open or install button; setupListeners wires it to
        // onOpenClick.
        setImageDrawableById(ViewIds.appIcon, item.icon);

        binding.actionButtonTwo.setVisibility(View.VISIBLE);

        // refreshActions only appends buttons. Later rebuilds go through refreshActionsView, which
        // clears the row first.
        refreshActions();
    }

    /**
     * Adds the quick action buttons. Id 0 gets export, share, app settings and uninstall. Other
     * ids with a package name get copy link, share and open store, plus compare unless the score
     * is 0 or 900. A file record with no package name gets no buttons.
     */
    private void refreshActions() {
        if (item == null || appData == null) {
            return;
        }

        if (appData.getId() == 0) {
            binding.linearLayoutSecond.addView(
                    createActionButton(new ActionItem(ACTION_EXPORT, DrawableIds.icEdit, "")));
            binding.linearLayoutSecond.addView(
                    createActionButton(new ActionItem(ACTION_SHARE, DrawableIds.icShare, "")));
            binding.linearLayoutSecond.addView(
                    createActionButton(new ActionItem(ACTION_APP_SETTINGS, DrawableIds.icSettings, "")));
            binding.linearLayoutSecond.addView(
                    createActionButton(new ActionItem(ACTION_UNINSTALL, DrawableIds.icUninstall, "")));
        } else if (item.packageName != null) {
            if (appData.getScore() != 0 && appData.getScore() != 900) {
                binding.linearLayoutSecond.addView(
                        createActionButton(new ActionItem(ACTION_COMPARE_INSTALLED, DrawableIds.icInfo, "")));
            }

            binding.linearLayoutSecond.addView(
                    createActionButton(new ActionItem(ACTION_COPY_URL, DrawableIds.icLink, "")));
            binding.linearLayoutSecond.addView(
                    createActionButton(new ActionItem(ACTION_SHARE, DrawableIds.icShare, "")));
            binding.linearLayoutSecond.addView(
                    createActionButton(new ActionItem(ACTION_OPEN_STORE, DrawableIds.icStore, "")));
        }
    }

    /**
     * Returns the record's package name to the caller with RESULT_OK and closes the screen. With
     * no record it only finishes, leaving the default cancelled result.
     */
    private void returnResult() {
        if (appData != null) {
            final Intent data = new Intent();
            data.putExtra("com.jallevia.myapk.fwa.intent.data.pkg_name", appData.getPackageName());

            setResult(RESULT_OK, data);
        }

        finish();
    }

    /**
     * Shared by every quick action button; each button's tag holds the ActionItem that
     * createActionButton set.
     */
    private View.OnClickListener actionClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            Object tag = v.getTag();

            final ActionItem action = (ActionItem) tag;
            if (tag != null) {
                handleAction(action);
            }
        }
    };

    /**
     * Single dispatcher for both the quick buttons and the popup entries. Actions that write to
     * storage first check permission. When permission is missing, they request it with a code that
     * continueAfterPermission later maps back. Unknown ids, including the -1 dividers, reach
     * default and do nothing.
     */
    private void handleAction(ActionItem action) {
        if (action == null) {
            return;
        }

        final TextView view;
        File file;
        switch (action.getId()) {
            case ACTION_EXPORT:
                openEditor(false, false, false);
                break;
            case ACTION_EXPORT_ZIP:
                openEditor(true, false, false);
                break;
            case ACTION_SHARE:
                new ShareApkTask().execute();
                break;
            case ACTION_SHARE_ZIP:
                new ZipApkTask().execute();
                break;
            case ACTION_OPEN_APP_FOLDER:
                view = findViewById(ViewIds.folderPathText);
                if (view != null) {
                    openFolder(view.getText().toString());
                }
                break;
            // The data folder is two levels above the external cache directory. For example,
            // .../Android/data/<own package>/cache gives .../Android/data, and the package name
            // text is then appended. Either getParentFile call may return null, and the action
            // then stops without a message.
            case ACTION_OPEN_DATA_FOLDER:
                file = getExternalCacheDir();
                if (file == null) {
                    return;
                }

                file = file.getParentFile();
                if (file == null) {
                    return;
                }

                file = file.getParentFile();
                if (file == null) {
                    return;
                }

                view = findViewById(ViewIds.packageNameText);
                if (view != null) {
                    openFolder(file.getAbsolutePath() + File.separatorChar + view.getText());
                }
                break;
            case ACTION_APP_SETTINGS:
                view = findViewById(ViewIds.packageNameText);
                if (view != null) {
                    openAppSettings(view.getText().toString());
                }
                break;
            case ACTION_SEARCH_STORE:
                searchMarket();
                break;
            case ACTION_UNINSTALL:
                uninstallApp();
                break;
            case ACTION_INSTALL:
                confirmInstall();
                break;
            case ACTION_SESSION_INSTALL:
                confirmSessionInstall();
                break;
            // Opens the directory that contains the package file.
            case ACTION_OPEN_APK_FOLDER:
                if (item == null) {
                    return;
                }

                file = new File(item.nativeLibraryDir).getParentFile();
                if (file != null) {
                    openFolder(file.getAbsolutePath());
                }
                break;
            // Copies the web store link for the package. The snackbar appears only when
            // copyToClipboard reports success.
            case ACTION_COPY_URL:
                if (item == null) {
                    return;
                }

                if (AppUtils.copyToClipboard(
                        this, "https://play.google.com/store/apps/details?id=" + item.packageName)) {
                    showSnackbar(getString(StringIds.linkCopied));
                }
                break;
            case ACTION_OPEN_STORE:
                openMarket();
                break;
            case ACTION_DELETE:
                confirmDelete();
                break;
            case ACTION_RENAME:
                renameApk();
                break;
            case ACTION_EXPORT_ORIGINAL_NAME:
                openEditor(false, true, false);
                break;
            case ACTION_EXPORT_ORIGINAL_NAME_AS_IS:
                openEditor(false, true, true);
                break;
            case ACTION_CREATE_SHORTCUT:
                createShortcut();
                break;
            case ACTION_COMPARE_INSTALLED:
                openCompareWithInstalled();
                break;
            case ACTION_INSTALLED_VERSION:
                openInstalledVersion();
                break;
            case ACTION_EXPORT_ICON:
                if (StoragePermissionUtils.hasStoragePermission(this)) {
                    exportIcon();
                } else {
                    StoragePermissionUtils.requestStoragePermissionWithCode(this, REQUEST_PERMISSION_EXPORT_ICON);
                }
                break;
            // buildReport may throw, and any exception becomes a copy-failed snackbar. checksum
            // stays null until the checksum task has run once.
            case ACTION_COPY_INFO:
                if (item == null) {
                    return;
                }

                try {
                    if (AppUtils.copyToClipboard(this, item.buildReport(this, checksum))) {
                        showSnackbar(getString(StringIds.infoCopied));
                    }
                } catch (Exception e) {
                    showSnackbar(getString(StringIds.copyFailed));
                }
                break;
            case ACTION_SIGN:
                if (StoragePermissionUtils.hasStoragePermission(this)) {
                    confirmSign(true);
                } else {
                    StoragePermissionUtils.requestStoragePermissionWithCode(this, REQUEST_PERMISSION_SIGN);
                }
                break;
            case ACTION_SIGN_REPLACE:
                if (StoragePermissionUtils.hasStoragePermission(this)) {
                    confirmSign(false);
                } else {
                    StoragePermissionUtils.requestStoragePermissionWithCode(this, REQUEST_PERMISSION_SIGN_REPLACE);
                }
                break;
            // Builds the list of files to inspect, with the main path first and then the
            // usesLibraries entries. Several files or a split archive open a chooser. A single
            // plain file opens the viewer directly, titled with the file name. The package name is
            // passed only for type 0 items.
            case ACTION_VIEW_MANIFEST:
                if (item == null || item.nativeLibraryDir == null) {
                    return;
                }

                String pkgName = item.type == 0 ? item.packageName : null;
                List<String> list = new ArrayList<>();
                list.add(item.nativeLibraryDir);
                if (item.usesLibraries != null && item.usesLibraries.length > 0) {
                    list.addAll(Arrays.asList(item.usesLibraries));
                }

                if (list.size() != 1 || ApkInfoReader.isSplitArchive(list.get(0))) {
                    SelectManifestDialog.Companion.show(getSupportFragmentManager(), pkgName, list);
                } else {
                    final String path = list.get(0);
                    final String manifestName = new File(path).getName();
                    ManifestViewerDialog.Companion.showManifestViewer(getSupportFragmentManager(), pkgName, path, manifestName);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Does nothing when no dialog was created or it is already closed.
     */
    private void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Caches the three views that are not reached through the binding. setupListeners uses
     * checkSumView and scrollView, so this must run before it.
     */
    private void findViews() {
        loadingView = findViewById(ViewIds.loading);
        checkSumView = findViewById(ViewIds.checksumButton);
        scrollView = findViewById(ViewIds.scrollView);
    }

    /**
     * This field is non-null while the details load runs. installApk, startSessionInstall,
     * confirmInstall and confirmSessionInstall do nothing until onPostExecute clears it.
     */
    private AsyncTask<Void, Void, PackageDetails> loadTask;

    /**
     * Split archives go to AspkManager's install task. Single files go to
     * ApkInfoReader.installApk, with a toast when it returns false. Nothing happens while a load
     * is running.
     */
    private void installApk() {
        if (loadTask == null) {
            if (ApkInfoReader.isSplitArchive(apkPath)) {
                new AspkManager.InstallTask(this, apkPath).execute();
            } else if (!new ApkInfoReader().installApk(this, apkPath)) {
                showToast(getString(StringIds.installFailed));
            }
        }
    }

    /**
     * Session installs run only for single, non-split files.
     */
    private void startSessionInstall() {
        if (loadTask == null) {
            if (!ApkInfoReader.isSplitArchive(apkPath)) {
                new SessionInstallTask().execute();
            }
        }
    }

    private void onInstallConfirmed(DialogInterface dialog, int which) {
        installApk();
    }

    private void onSessionInstallConfirmed(DialogInterface dialog, int which) {
        startSessionInstall();
    }

    /**
     * Receives keepOriginal from the lambda in confirmSign and starts the signing task; the dialog
     * arguments are not used.
     */
    private void onSignConfirmed(boolean keepOriginal, DialogInterface dialog, int which) {
        signApkTask(keepOriginal);
    }

    /**
     * Handles click event on the back view
     *
     * @param v Clicked View
     */
    private void onBackClick(View v) {
        onBackAction();
    }

    /**
     * Handles click event on actions view
     *
     * @param v Clicked View
     */
    private void onActionsClick(View v) {
        // A second tap on the actions button closes the open popup instead of building a new one.
        if (actionPopup != null && actionPopup.isShowing()) {
            actionPopup.dismissAnimated();

            return;
        }

        showActionMenu();
    }

    /**
     * Handles click event on check sum view
     *
     * @param v Clicked View
     */
    private void onCheckSumClick(View v) {
        // Hides the trigger so the checksum runs once per screen. The hashing then runs on the
        // thread pool executor, so it can run in parallel with the metadata task.
        PremiumHelperUtils.logEvent("check_sum");

        checkSumView.setVisibility(View.GONE);
        new ChecksumTask(ViewIds.checksumProgress, binding.checksumText)
                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Tapping the icon launches an installed app or starts the install flow for a file record, as
     * openOrInstall decides.
     */
    private void onOpenClick(View v) {
        if (appData == null) {
            return;
        }

        openOrInstall();
    }

    private void onTopClick(View v) {
        // Scrolls back to the top over 50 ms.
        binding.contentScroll.smoothScrollTo(0, 0, 50);
    }

    /**
     * Returns false in every case, so the scroll view still handles the event; only the touching
     * flag changes.
     */
    private boolean onScrollTouch(View v, MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_UP
                || event.getActionMasked() == MotionEvent.ACTION_CANCEL) {
            touching = false;
            return false;
        } else {
            touching = true;
            return false;
        }
    }

    /**
     * Shows the toolbar title once scrollY passes the version line's top, and the scroll-to-top
     * button once it passes the second card. For example, with titleText at top 300, a scrollY of
     * 301 shows the title and 300 hides it.
     */
    private void onScrollChanged(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        if (scrollY > binding.titleText.getTop()) {
            binding.toolbarTitle.setVisibility(View.VISIBLE);
        } else {
            binding.toolbarTitle.setVisibility(View.GONE);
        }

        if (scrollY > binding.cardSecond.getTop()) {
            binding.optionButton.setVisibility(View.VISIBLE);
        } else {
            binding.optionButton.setVisibility(View.GONE);
        }
    }

    /**
     * Cycles to the next signature display style and saves it. It then redraws the signature text,
     * which applies the style through transformText.
     */
    private void onSignatureStyleClick(View v) {
        final int style = AppSettings.getInstance().getStyle();
        final int nextStyle = AppSettings.getInstance().nextStyle(style);
        AppSettings.getInstance().setStyle(this, nextStyle);

        refreshSignature();
    }

    /**
     * Opens the activity launcher dialog for the package's activities. It needs a loaded item with
     * a non-empty package name and at least one activity.
     */
    private void onActivitiesClick(View v) {
        if (item == null) {
            return;
        }

        if (item.activities == null || item.activities.length == 0) {
            return;
        }

        if (item.packageName.isEmpty()) {
            return;
        }

        final List<ActivityInfo> activities = Arrays.asList(item.activities);
        if (!AppUtils.isNotEmpty(activities)) {
            return;
        }

        IntentLauncherDialog.Opener.show(getSupportFragmentManager(), item.packageName, activities);
    }

    /**
     * Sets the bottom padding and resets the left, top and right padding to zero. When the layout
     * params carry margins, it also sets the top margin. setupListeners passes this method to
     * setInsetsListener as its callback.
     */
    private static void setBottomPadding(View view, int topMargin, int bottomPadding) {
        view.setPadding(0, 0, 0, bottomPadding);

        final ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params instanceof ViewGroup.MarginLayoutParams) {
            final ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) params;
            marginLayoutParams.topMargin = topMargin;
            view.setLayoutParams(marginLayoutParams);
        }
    }

    /**
     * Scrolls the content so that the target card's top edge reaches the top of the view, over 100
     * ms; the parameter named scrollView is the target card, not the field.
     */
    private void onRowClick(final View scrollView, View v) {
        binding.contentScroll.smoothScrollTo(0, scrollView.getTop(), 100);
    }

    private void onActionItemClicked(int actionId, ActionItem item) {
        handleAction(item);
    }

    /**
     * Launches only for id 0 records. After a successful launch it logs the event and shows the
     * offer screen with REQ_CODE_NOTIFY; on failure it shows only a toast.
     */
    private void openApp() {
        if (appData.getId() == 0) {
            if (!new ApkInfoReader().launchApp(this, appData.getPackageName())) {
                showToast(getString(StringIds.openAppFailed));
            } else {
                PremiumHelperUtils.logEvent("app_open");
                PremiumHelperUtils.showOfferScreen(this, REQ_CODE_NOTIFY);
            }
        }
    }

    /**
     * Id 10 goes to the install confirmation. Any other id tries a launch, which openApp itself
     * limits to id 0.
     */
    private void openOrInstall() {
        if (appData.getId() == 10) {
            confirmInstall();
        } else {
            openApp();
        }
    }

    /**
     * Runs after a package removal that is not part of a replace. For id 0, removal of this
     * package ends the screen with a result. For other records, removal of a matching package
     * resets the score to 0, which drops the compare button, rebuilds the buttons and clears
     * updateInfo.
     */
    private void onPackageChanged(String rPackageName) {
        if (appData.getId() == 0) {
            if (rPackageName.equals(appData.getPackageName())) {
                returnResult();
            }
        } else {
            if (item == null) {
                return;
            }

            if (rPackageName.equals(item.packageName)) {
                appData.setScore(0);
                refreshActionsView();
                updateInfo = null;
            }
        }
    }

    /**
     * Opens the application settings screen for the given package name.
     * Displays a toast if no handler is available.
     *
     * @param cmpName the target package name
     */
    private void openAppSettings(String cmpName) {
        // Resolving first means startActivity is called only when some activity handles the
        // settings intent; otherwise the default toast is shown.
        final Intent intent1 = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent1.addCategory(Intent.CATEGORY_DEFAULT);
        intent1.setData(Uri.parse("package:" + cmpName));
        if (intent1.resolveActivity(getPackageManager()) != null) {
            PremiumHelperUtils.reloadPremiumState();
            startActivity(intent1);
        } else {
            showDefaultToast();
        }
    }

    /**
     * Opens a file or folder location using the appropriate file manager application.
     * Displays a toast if no handler is available.
     *
     * @param location the file path to open
     */
    private void openFolder(String location) {
        Uri selectedUri = Uri.parse(location);
        Intent intent = new Intent(Intent.ACTION_VIEW, selectedUri);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setDataAndType(selectedUri, "resource/folder");
        if (intent.resolveActivity(getPackageManager()) != null) {
            PremiumHelperUtils.reloadPremiumState();
            startActivity(intent);
        } else {
            selectedUri = FileUtils.getFileProviderUri(this, location);
            if (selectedUri == null) {
                showToast(getString(StringIds.fileUnavailable));
                return;
            }

            intent = new Intent(Intent.ACTION_VIEW);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            intent.setDataAndType(selectedUri, "*/*");
            if (intent.resolveActivity(getPackageManager()) != null) {
                PremiumHelperUtils.reloadPremiumState();
                startActivity(intent);
            } else {
                showDefaultToast();
            }
        }
    }

    /**
     * Opens the installer activity for the update entry found during the load. It passes a new
     * ItemRecord with id 0 and the update's name and package, and its enabled flag carries isNew.
     */
    private void openInstalledVersion() {
        ActivityProvider activityProvider = ((MyApkApplication) getApplication()).getActivityProvider();
        if (activityProvider == null) {
            return;
        }

        if (updateInfo == null) {
            showToast(getString(StringIds.noUpdateInfo));
            return;
        }

        final Intent intent = new Intent(this, activityProvider.getInstallerActivity());

        final ItemRecord app = new ItemRecord();
        app.setId(0);
        app.setLabel(updateInfo.getAppName());
        app.setPackageName(updateInfo.getPackageName());
        app.setEnabled(updateInfo.isNew());

        intent.putExtra("com.jallevia.myapk.fwa.intent.app_data_temp", app);
        startActivity(intent);
    }

    /**
     * Tries the market: scheme first and falls back to the web store URL. Nothing happens while
     * appName is null, which is the case before bindAppInfo runs.
     */
    private void openMarket() {
        if (item == null) {
            return;
        }

        if (appName != null) {
            final Intent intent1 = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + item.packageName));
            if (intent1.resolveActivity(getPackageManager()) != null) {
                PremiumHelperUtils.reloadPremiumState();
                startActivity(intent1);
                return;
            }

            final Intent intent2 =
                    new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + item.packageName));
            if (intent2.resolveActivity(getPackageManager()) != null) {
                PremiumHelperUtils.reloadPremiumState();
                startActivity(intent2);
            } else {
                showDefaultToast();
            }
        }
    }

    /**
     * Starts the editor for apkPath, passing zip and noUnzip as extras. noParse chooses the save
     * name. When set, the name is the title without its extension. Otherwise it comes from the
     * saved type choices applied to a new PackageDetails that holds only title, package, versions
     * and SDK levels. The full item is also stored in SessionStore under apkPath.
     */
    private void openEditor(boolean zip, boolean noParse, boolean noUnzip) {
        ActivityProvider activityProvider = ((MyApkApplication) getApplication()).getActivityProvider();
        if (activityProvider == null) {
            return;
        }

        final Intent intent = new Intent(this, activityProvider.getEditorActivity());
        intent.putExtra("com.jallevia.myapk.ada.apkpi", apkPath);

        if (item.usesLibraries != null) {
            intent.putExtra("com.jallevia.myapk.ada.apkspi", item.usesLibraries);
        }

        String saveName = null;
        ExportInfo exportInfo = null;
        if (extraInfo != null) {
            exportInfo = ExportInfo.fromSignatureMap(extraInfo);
        }
        if (noParse) {
            saveName = ApkInfoReader.stripApkExtension(appName);
        } else {
            final PackageDetails details = new PackageDetails();
            details.title = appName;
            details.packageName = item.packageName;
            details.versionCode = item.versionCode;
            details.versionName = item.versionName;
            details.minSdk = item.minSdk;
            details.targetSdk = item.targetSdk;

            saveName = TypeSelectDialog.formatTypes(TypeSelectDialog.loadSavedTypes(this), details);
        }
        intent.putExtra("com.jallevia.myapk.fwa.intent.data.name", saveName);

        intent.putExtra("com.jallevia.myapk.fwa.intent.data.zip", zip);
        intent.putExtra("com.jallevia.myapk.fwa.intent.data.dac", noUnzip);

        SessionStore.getInstance().putItem(apkPath, item);

        if (exportInfo != null) {
            intent.putExtra("com.jallevia.myapk.fwa.intent.data.sig_creator", exportInfo.signatureCreator);
            intent.putExtra("com.jallevia.myapk.fwa.intent.data.sig_scheme", exportInfo.signatureScheme);
        }

        startActivity(intent);
    }

    /**
     * Uses the same market-then-web fallback as openMarket, searching by the URI-encoded appName;
     * for example, "My App" becomes "My%20App".
     */
    private void searchMarket() {
        if (appName != null) {
            final Intent intent1 = new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=" + Uri.encode(appName)));
            if (intent1.resolveActivity(getPackageManager()) != null) {
                PremiumHelperUtils.reloadPremiumState();
                startActivity(intent1);
                return;
            }

            final Intent intent2 =
                    new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/search?q=" + Uri.encode(appName)));
            if (intent2.resolveActivity(getPackageManager()) != null) {
                PremiumHelperUtils.reloadPremiumState();
                startActivity(intent2);
            } else {
                showDefaultToast();
            }
        }
    }

    /**
     * Handles back navigation or toolbar close action.
     */
    private void onBackAction() {
        // Does nothing once the activity is no longer alive; an open popup is closed first, and
        // only without one does the screen finish.
        if (!isActivityAlive()) {
            return;
        }

        if (actionPopup != null && actionPopup.isShowing()) {
            actionPopup.dismissAnimated();

            return;
        }

        finish();
    }

    /**
     * Writes the icon as a PNG at quality 100, named after the package, into a folder under the
     * external storage root, creating the folder when missing. saveIconTask blocks a second export
     * until onPostExecute clears it. A failed mkdirs, a null bitmap or an IOException all return
     * FALSE and lead to the failure toast.
     */
    @SuppressLint("StaticFieldLeak")
    private void exportIcon() {
        if (saveIconTask != null) {
            return;
        }

        if (item == null || item.icon == null) {
            showToast(getString(StringIds.iconSaveFailed));
            return;
        }

        // The drawable is read into a local before the task starts, so the background step works
        // from that reference.
        final Drawable icon = item.icon;
        saveIconTask = new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected Boolean doInBackground(Void... voids) {
                final Bitmap bitmap = AppUtils.drawableToBitmap(icon);
                if (bitmap != null) {
                    String path = Environment.getExternalStorageDirectory().getAbsolutePath()
                            + File.separatorChar
                            + getString(StringIds.iconFolderName);
                    File file = new File(path);
                    if (!file.exists()) {
                        if (!file.mkdirs()) {
                            return Boolean.FALSE;
                        }
                    }

                    FileOutputStream fos = null;
                    try {
                        fos = new FileOutputStream(file.getAbsolutePath()
                                + File.separatorChar
                                + item.packageName
                                + ".png");
                        bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);

                        fos.flush();

                        return Boolean.TRUE;
                    } catch (IOException e) {
                        e.printStackTrace();
                    } finally {
                        if (fos != null) {
                            try {
                                fos.close();
                            } catch (IOException e) {
                            }
                        }
                    }
                } else {
                    return Boolean.FALSE;
                }

                return Boolean.FALSE;
            }

            @Override
            protected void onPostExecute(Boolean result) {
                if (!isActivityAlive()) {
                    return;
                }

                if (result) {
                    showToast(getString(StringIds.iconSaved, getString(StringIds.iconFolderName)));
                } else {
                    showToast(getString(StringIds.iconSaveFailed));
                }

                saveIconTask = null;
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private boolean shareApk(String apkPath) {
        final Uri apkUri = FileUtils.getFileProviderUri(this, apkPath);
        if (apkUri == null) {
            showToast(getString(StringIds.fileUnavailable));
            return false;
        }

        final Intent shareIntent = new Intent();
        shareIntent.setType("*/*");

        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.putExtra(Intent.EXTRA_STREAM, apkUri);

        if (shareIntent.resolveActivity(getPackageManager()) != null) {
            PremiumHelperUtils.reloadPremiumState();
            startActivity(shareIntent);
        } else {
            showDefaultToast();
            return false;
        }

        return true;
    }

    private void setImageDrawableById(int viewId, Drawable drawable) {
        final ImageView imageView = findViewById(viewId);
        if (imageView != null) {
            if (drawable == null) {
                imageView.setImageDrawable(drawable);
            }
            imageView.setImageDrawable(drawable);
        }
    }

    /**
     * Null views are skipped; null or empty text is shown as "--".
     */
    private void setTextOrDash(TextView view, CharSequence text) {
        if (view != null) {
            view.setText(TextUtils.isEmpty(text) ? "--" : text);
        }
    }

    /**
     * Sets up click and scroll listeners for all major UI components.
     * Also registers scroll listeners and row click actions.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void setupListeners() {
        findViewById(ViewIds.backButton).setOnClickListener(this::onBackClick);
        binding.actionButtonTwo.setOnClickListener(this::onActionsClick);
        checkSumView.setOnClickListener(this::onCheckSumClick);
        findViewById(ViewIds.appIcon).setOnClickListener(this::onOpenClick);

        binding.optionButton.setOnClickListener(this::onTopClick);

        scrollView.setOnTouchListener(this::onScrollTouch);
        // The cast selects the View.OnScrollChangeListener overload for the method reference.
        scrollView.setOnScrollChangeListener((View.OnScrollChangeListener) this::onScrollChanged);
        binding.signatureStyleButton.setOnClickListener(this::onSignatureStyleClick);

        // Each summary row scrolls to its detail card; for example, the activities row goes to
        // cardFirst and the permissions row to cardEighth.
        setRowClickListener(binding.valueTextOne, binding.cardFirst);
        setRowClickListener(binding.valueTextSix, binding.cardEighth);
        setRowClickListener(binding.valueTextThree, binding.cardThird);
        setRowClickListener(binding.valueTextFour, binding.cardFifth);
        setRowClickListener(binding.valueTextFive, binding.cardSeventh);
        setRowClickListener(binding.valueTextSeven, binding.cardNinth);
        setRowClickListener(binding.valueTextTwo, binding.cardTenth);
        setRowClickListener(binding.valueTextEight, binding.cardEleventh);

        // Only id 0 records turn the activities title into a link-styled entry with an end arrow
        // that opens the launcher dialog.
        if (appData != null) {
            if (appData.getId() == 0) {
                ViewBackgroundUtils.setSelectableBackground(binding.activitiesTitle);
                binding.activitiesTitle.setTextColor(AppUtils.getColorFromAttr(this, AttrIds.linkTextColor));
                binding.activitiesTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, DrawableIds.icArrowEnd, 0);
                binding.activitiesTitle.setOnClickListener(this::onActivitiesClick);
            }
        }

        setInsetsListener(binding.getRoot(), ApkDetailActivity::setBottomPadding);
    }

    private void setRowClickListener(View view, final View target) {
        view.setOnClickListener(v -> onRowClick(target, v));
    }

    /**
     * Builds a new popup on each call from buildActions and anchors it to the actions button. It
     * needs a loaded item, and a null or empty list shows nothing.
     */
    private void showActionMenu() {
        if (item == null) {
            return;
        }

        final List<ActionItem> items = buildActions();
        if (!AppUtils.isNotEmpty(items)) {
            return;
        }

        actionPopup = new QuickActionView(this);
        actionPopup.setOnActionItemClickedListener(this::onActionItemClicked);
        actionPopup.showAnchored(binding.actionButtonTwo, items);
    }

    /**
     * Displays an error dialog when app loading fails.
     */
    private void showLoadFailed() {
        // Picks the app or file wording from the record id. Confirming the dialog finishes the
        // activity.
        if (appData == null) {
            return;
        }

        final String msg = appData.getId() == 0
                ? getString(StringIds.loadAppFailed)
                : getString(StringIds.loadApkFailed);
        showMessageDialog(msg, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });
    }

    /**
     * Offered only for type 10 files. The input starts with the title without its extension. An
     * empty name, or one equal to the old name ignoring case, is ignored. The extension taken from
     * the current title is passed on, so renameApkTask can add it back.
     */
    private void renameApk() {
        if (item == null || item.type != 10) {
            return;
        }

        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(StringIds.rename));
        builder.setMessage(getString(StringIds.renameMessage));

        View view = LayoutInflater.from(this).inflate(LayoutIds.dialogRename, null);
        final EditText editText = view.findViewById(ViewIds.nameInput);
        String text = item.title;
        if (text != null && text.length() > 0) {
            text = ApkInfoReader.stripApkExtension(text);
            editText.setText(text);
            editText.setSelection(text.length());
        }

        builder.setView(view);

        final String originalName = text;
        builder.setPositiveButton(getString(StringIds.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                final String text = editText.getText().toString();
                if (TextUtils.isEmpty(text)) {
                    return;
                }

                if (originalName != null && originalName.equalsIgnoreCase(text)) {
                    return;
                }

                renameApkTask(originalName, text, ApkInfoReader.getArchiveExtension(item.title));
            }
        });

        builder.setNegativeButton(getString(StringIds.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });

        DialogColorizer.INSTANCE.applyColors(this, builder.show());
    }

    /**
     * Builds the popup entries in display order, using ActionItem id -1 as a divider. Id 0 records
     * get editor, share, manifest, icon, store, shortcut, folder, settings and search entries,
     * with uninstall only when isEnabled is false. Other records get install, share, sign and
     * manifest entries. They also get rename, delete, original-name export and folder entries, but
     * only when the record has no query.
     */
    private java.util.List<ActionItem> buildActions() {
        if (appData == null) {
            return null;
        }

        final java.util.List<ActionItem> items = new java.util.ArrayList<>();
        final Drawable drawable =
                ViewBackgroundUtils.createCircleDrawable((int) AppUtils.dpToPx(this, 6), AppUtils.getColorFromAttr(this, AttrIds.menuDotColor));

        final Drawable dangerDrawable =
                ViewBackgroundUtils.createCircleDrawable((int) AppUtils.dpToPx(this, 6), AppUtils.getColorFromAttr(this, AttrIds.menuDangerDotColor));

        if (appData.getId() == 0) {
            items.add(new ActionItem(ACTION_EXPORT, drawable, getString(StringIds.menuEditor)));
            items.add(new ActionItem(ACTION_EXPORT_ZIP, drawable, getString(StringIds.menuEditorZip)));
            items.add(new ActionItem(-1, 0, null));

            items.add(new ActionItem(ACTION_SHARE, drawable, getString(StringIds.menuShare)));
            items.add(new ActionItem(ACTION_SHARE_ZIP, drawable, getString(StringIds.menuShareZip)));
            items.add(new ActionItem(-1, 0, null));

            items.add(new ActionItem(ACTION_VIEW_MANIFEST, drawable, getString(StringIds.menuManifest)));
            items.add(new ActionItem(-1, 0, null));

            items.add(new ActionItem(ACTION_EXPORT_ICON, drawable, getString(StringIds.menuExportIcon)));
            items.add(new ActionItem(ACTION_COPY_INFO, drawable, getString(StringIds.menuCopyInfo)));
            items.add(new ActionItem(-1, 0, null));

            items.add(new ActionItem(ACTION_OPEN_STORE, drawable, getString(StringIds.menuOpenStore)));
            items.add(new ActionItem(ACTION_COPY_URL, drawable, getString(StringIds.menuCopyStoreLink)));
            items.add(new ActionItem(-1, 0, null));

            if (appData != null && appData.getId() == 0) {
                items.add(new ActionItem(ACTION_CREATE_SHORTCUT, drawable, getString(StringIds.menuCreateShortcut)));
                items.add(new ActionItem(-1, 0, null));
            }

            items.add(new ActionItem(ACTION_OPEN_APP_FOLDER, drawable, getString(StringIds.menuOpenFolder)));
            items.add(new ActionItem(ACTION_OPEN_DATA_FOLDER, drawable, getString(StringIds.menuOpenStorageFolder)));
            items.add(new ActionItem(ACTION_APP_SETTINGS, drawable, getString(StringIds.menuAppSettings)));
            items.add(new ActionItem(-1, 0, null));

            items.add(new ActionItem(ACTION_SEARCH_STORE, drawable, getString(StringIds.menuSearchStore)));
            if (appData != null && appData.getId() == 0 && !appData.isEnabled()) {
                items.add(new ActionItem(ACTION_UNINSTALL, dangerDrawable, getString(StringIds.menuUninstall)));
            }
        } else {
            if (item.packageName != null) {
                items.add(new ActionItem(ACTION_INSTALL, drawable, getString(StringIds.menuInstall)));

                // The session install entry, labelled with a suffix, appears only for a non-empty
                // path that is not a split archive, which is the same check startSessionInstall
                // makes.
                if (!TextUtils.isEmpty(apkPath) && !ApkInfoReader.isSplitArchive(apkPath)) {
                    items.add(new ActionItem(ACTION_SESSION_INSTALL, drawable, getString(StringIds.menuInstall) + " (MAI)"));
                }

                items.add(new ActionItem(-1, 0, null));

                if (updateInfo != null) {
                    items.add(new ActionItem(ACTION_INSTALLED_VERSION, drawable, getString(StringIds.menuUpdateInfo)));
                }

                // Scores 0 and 900 leave out the compare entry, the same rule refreshActions uses.
                final int score = appData.getScore();
                if (score != 0 && score != 900) {
                    items.add(new ActionItem(ACTION_COMPARE_INSTALLED, drawable, getString(StringIds.menuApkInfo)));
                    items.add(new ActionItem(-1, 0, null));
                }
            }

            items.add(new ActionItem(ACTION_SHARE, drawable, getString(StringIds.menuShare)));
            items.add(new ActionItem(ACTION_SHARE_ZIP, drawable, getString(StringIds.menuShareZip)));
            items.add(new ActionItem(-1, 0, null));

            items.add(new ActionItem(ACTION_SIGN, drawable, getString(StringIds.menuSign)));
            items.add(new ActionItem(ACTION_SIGN_REPLACE, dangerDrawable, getString(StringIds.menuSignReplace)));
            items.add(new ActionItem(-1, 0, null));

            items.add(new ActionItem(ACTION_VIEW_MANIFEST, drawable, getString(StringIds.menuManifest)));
            items.add(new ActionItem(-1, 0, null));

            if (item.packageName != null) {
                items.add(new ActionItem(ACTION_EXPORT_ICON, drawable, getString(StringIds.menuExportIcon)));
                items.add(new ActionItem(ACTION_COPY_INFO, drawable, getString(StringIds.menuCopyInfo)));
                items.add(new ActionItem(-1, 0, null));
            }

            if (!appData.hasQuery()) {
                items.add(new ActionItem(ACTION_EXPORT_ORIGINAL_NAME_AS_IS, drawable, getString(StringIds.menuEditorOriginalNameNoUnzip)));
                items.add(new ActionItem(ACTION_EXPORT_ORIGINAL_NAME, drawable, getString(StringIds.menuEditorOriginalName)));
                items.add(new ActionItem(-1, 0, null));

                items.add(new ActionItem(ACTION_RENAME, drawable, getString(StringIds.rename)));
                items.add(new ActionItem(ACTION_DELETE, dangerDrawable, getString(StringIds.menuDelete)));
                items.add(new ActionItem(-1, 0, null));

                items.add(new ActionItem(ACTION_OPEN_APK_FOLDER, drawable, getString(StringIds.menuOpenApkFolder)));
                items.add(new ActionItem(-1, 0, null));
            }

            if (item.packageName != null) {
                items.add(new ActionItem(ACTION_OPEN_STORE, drawable, getString(StringIds.menuOpenStore)));
                items.add(new ActionItem(ACTION_COPY_URL, drawable, getString(StringIds.menuCopyStoreLink)));
            }
        }

        // Drop a trailing divider
        final ActionItem lastItem = items.get(items.size() - 1);
        // Every branch adds at least the share entries, so the list is never empty when its last
        // element is read; only one trailing divider is removed.
        if (lastItem != null && lastItem.getId() == -1) {
            items.remove(lastItem);
        }

        return items;
    }

    /**
     * Cancels any earlier load, then builds the details on the thread pool. The background step
     * also sets updateInfo from UpdateInfoLoader using the record title, so it is ready before
     * bindAppInfo builds the actions. A null result shows the failure dialog instead of binding.
     */
    @SuppressLint("StaticFieldLeak")
    private void loadItem() {
        cancelLoad();

        loadTask = new AsyncTask<Void, Void, PackageDetails>() {
            @Override
            protected void onPreExecute() {
                if (loadingView != null) {
                    loadingView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            protected PackageDetails doInBackground(Void... voids) {
                final UpdateInfoLoader loader = new UpdateInfoLoader();
                updateInfo = loader.load(ApkDetailActivity.this, appData.getTitle());

                final ApkInfoReader reader = new ApkInfoReader();
                return reader.buildAppDetail(ApkDetailActivity.this, appData);
            }

            @Override
            protected void onPostExecute(PackageDetails result) {
                if (!isActivityAlive()) {
                    return;
                }

                if (loadingView != null) {
                    loadingView.setVisibility(View.GONE);
                }

                if (result == null) {
                    showLoadFailed();
                } else {
                    item = result;
                    bindAppInfo(item);
                }

                // Clearing loadTask re-enables the install actions.
                loadTask = null;
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * A cancelled AsyncTask skips onPostExecute, which is the only place loadTask is cleared.
     */
    private void cancelLoad() {
        if (loadTask != null && !loadTask.isCancelled()) {
            loadTask.cancel(true);
        }
    }

    /**
     * Deletes the file at item.nativeLibraryDir in the background. On success it broadcasts type 5
     * with the title and path and then finishes; this activity's own updateReceiver also finishes
     * on type 5. On failure it shows a generic error toast.
     */
    @SuppressLint("StaticFieldLeak")
    private void deleteApk() {
        new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected void onPreExecute() {
                progressDialog = ProgressDialog.show(ApkDetailActivity.this, null, getString(StringIds.pleaseWait));
            }

            @Override
            protected Boolean doInBackground(Void... voids) {
                if (item == null) {
                    return Boolean.FALSE;
                }

                final ApkInfoReader reader = new ApkInfoReader();
                return reader.deleteApkFile(ApkDetailActivity.this, item.nativeLibraryDir);
            }

            @Override
            protected void onPostExecute(Boolean result) {
                if (!isActivityAlive()) {
                    return;
                }

                if (result) {
                    final Intent local = new Intent("intent.action.myapk.apk_item_updated");
                    local.putExtra("apk_item_updated.type", 5);

                    local.putExtra("apk_item_updated.name", item.title);
                    local.putExtra("apk_item_updated.path", apkPath);

                    LocalBroadcast.getInstance(ApkDetailActivity.this).sendBroadcast(local);

                    ApkDetailActivity.this.finish();
                } else {
                    Toast.makeText(
                                    ApkDetailActivity.this, getResources().getString(StringIds.genericError), Toast.LENGTH_SHORT)
                            .show();
                }

                dismissProgress();
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Does nothing while a load runs. When item.enabled is set, a warning appears first, with
     * separate wording from Android 11 (API level R) on; otherwise the install starts directly.
     */
    private void confirmInstall() {
        if (loadTask == null) {
            if (item.enabled) {
                final String msg =
                        Build.VERSION.SDK_INT >= Build.VERSION_CODES.R
                                ? getString(StringIds.installWarning)
                                : getString(StringIds.installWarningLegacy);

                showConfirmDialog(msg, this::onInstallConfirmed);
            } else {
                installApk();
            }
        }
    }

    /**
     * Renames the file on the background thread and updates item and apkPath there. oldPath is
     * captured in onPreExecute, before apkPath changes. On success, a type 1 broadcast carries the
     * old and new names and paths, with the old name rebuilt from oldName plus ext.
     */
    @SuppressLint("StaticFieldLeak")
    private void renameApkTask(String oldName, String newName, String ext) {
        new AsyncTask<Void, Void, Integer>() {
            private String oldPath;

            @Override
            protected void onPreExecute() {
                oldPath = apkPath;
                progressDialog = ProgressDialog.show(ApkDetailActivity.this, null, getString(StringIds.pleaseWait));
            }

            @Override
            protected Integer doInBackground(Void... voids) {
                if (newName == null || newName.length() < 1) {
                    return -1;
                }

                final String fullName = ApkInfoReader.ensureApkExtension(newName, ext);

                // The stored title becomes the full name, so later rename and sign steps read the
                // extension from it again.
                final ApkInfoReader reader = new ApkInfoReader();
                final String rPath = reader.renameFile(ApkDetailActivity.this, item.nativeLibraryDir, fullName);
                if (rPath != null) {
                    item.nativeLibraryDir = rPath;
                    apkPath = item.nativeLibraryDir;
                    item.title = fullName;

                    return 1;
                } else {
                    return 0;
                }
            }

            @Override
            protected void onPostExecute(Integer count) {
                if (!isActivityAlive()) {
                    return;
                }

                // The path and title views refresh whether or not the rename succeeded.
                setTextOrDash(binding.pathText, apkPath);
                setTextOrDash(binding.toolbarTitle, item.title);

                // A null count counts as failure; only 1 triggers the toast and the broadcast.
                int count1 = count == null ? 0 : count;
                if (count1 == 1) {
                    Toast.makeText(
                                    ApkDetailActivity.this,
                                    getResources().getQuantityString(PluralsIds.renamed, count1, oldName),
                                    Toast.LENGTH_SHORT)
                            .show();

                    final Intent local = new Intent("intent.action.myapk.apk_item_updated");
                    local.putExtra("apk_item_updated.type", 1);
                    local.putExtra("apk_item_old.name", ApkInfoReader.ensureApkExtension(oldName, ext));

                    local.putExtra("apk_item_updated.name", item.title);
                    local.putExtra("apk_item_updated.path", apkPath);
                    local.putExtra("apk_item_old.path", oldPath);

                    LocalBroadcast.getInstance(ApkDetailActivity.this).sendBroadcast(local);
                }

                dismissProgress();
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * This uses the same confirmation rule as confirmInstall, but the confirmed step is a session
     * install rather than the system installer.
     */
    private void confirmSessionInstall() {
        if (loadTask == null) {
            if (item.enabled) {
                final String msg =
                        Build.VERSION.SDK_INT >= Build.VERSION_CODES.R
                                ? getString(StringIds.installWarning)
                                : getString(StringIds.installWarningLegacy);

                showConfirmDialog(msg, this::onSessionInstallConfirmed);
            } else {
                startSessionInstall();
            }
        }
    }

    /**
     * The signed copy is written next to the source as <base>_signed_<millis> plus the original
     * extension. The millisecond stamp keeps repeated runs from colliding. The broadcast is type
     * 10, with the new file's size and modified time, when keepOriginal is true, and type 11
     * otherwise.
     */
    @SuppressLint("StaticFieldLeak")
    private void signApkTask(boolean keepOriginal) {
        new AsyncTask<Void, Void, Integer>() {
            private String oldPath, baseName, ext;

            @Override
            protected void onPreExecute() {
                // The source path, base name and extension are captured on the UI thread, before
                // the background step changes item and apkPath.
                oldPath = apkPath;

                baseName = ApkInfoReader.stripApkExtension(item.title);
                ext = ApkInfoReader.getArchiveExtension(item.title);

                progressDialog = ProgressDialog.show(ApkDetailActivity.this, null, getString(StringIds.signing));
            }

            @Override
            protected Integer doInBackground(Void... voids) {
                final File apkFile = new File(oldPath);
                String name = baseName;

                name += "_signed_" + System.currentTimeMillis();
                name = ApkInfoReader.ensureApkExtension(name, ext);

                final File outFile = new File(apkFile.getParent() + File.separator + name);
                ApkSignatureReader.SignResult result;

                // Split archives are repacked with signatures by AspkManager, and single files are
                // signed by ApkSignatureReader; both return a SignResult.
                if (ApkInfoReader.isSplitArchive(oldPath)) {
                    result = AspkManager.INSTANCE.repackWithSignatures(ApkDetailActivity.this, oldPath, outFile, true);
                } else {
                    result = new ApkSignatureReader().sign(ApkDetailActivity.this, apkFile, outFile, true);
                }

                // A failed result, or one without signatures, leaves item unchanged and returns 0.
                if (!result.success || result.signatures == null) {
                    return 0;
                } else {
                    // On success item points at the new file. It takes its signature details from
                    // ApkSignatureReader's static getters, which are read right after the sign
                    // call.
                    item.nativeLibraryDir = outFile.getAbsolutePath();
                    apkPath = item.nativeLibraryDir;
                    item.title = name;

                    item.signatures = result.signatures;

                    item.notes = ApkSignatureReader.getNotes();
                    item.signatureDigests = ApkSignatureReader.getSignatureDigests();

                    item.signatureScheme = ApkSignatureReader.getSignatureScheme();
                    item.signatureCreator = ApkSignatureReader.getSignatureCreator();

                    item.signatureInfo =
                            "SIGNATURE_SCHEME: " + item.signatureScheme + "\n" + "SIGNATURE_CREATOR: " + item.signatureCreator;

                    // When replacing, the source file is deleted and the boolean from delete is
                    // not checked, so a failed delete leaves both files in place.
                    if (!keepOriginal) {
                        try {
                            apkFile.delete();
                        } catch (Exception e) {
                        }
                    }

                    return 1;
                }
            }

            @Override
            protected void onPostExecute(Integer count) {
                if (!isActivityAlive()) {
                    return;
                }

                // These views refresh even after a failure, showing the unchanged path and title.
                setTextOrDash(binding.pathText, apkPath);
                setTextOrDash(binding.toolbarTitle, item.title);
                setTextOrDash(binding.certificateText, item.getCertificateText());

                refreshSignature();

                int count1 = count == null ? 0 : count;
                if (count1 == 1) {
                    showToast(getString(StringIds.signSuccess));

                    final Intent local = new Intent("intent.action.myapk.apk_item_updated");
                    // The type 10 broadcast adds the new file's timestamp and length only when the
                    // file exists and can be read.
                    if (keepOriginal) {
                        local.putExtra("apk_item_updated.type", 10);

                        final File apkFile = new File(item.nativeLibraryDir);
                        if (apkFile.exists() && apkFile.canRead()) {
                            local.putExtra("apk_item_updated.last_modify", apkFile.lastModified());
                            local.putExtra("apk_item_updated.size", apkFile.length());
                        }
                    } else {
                        local.putExtra("apk_item_updated.type", 11);
                    }

                    local.putExtra("apk_item_old.name", ApkInfoReader.ensureApkExtension(baseName, ext));

                    local.putExtra("apk_item_updated.name", item.title);
                    local.putExtra("apk_item_updated.path", apkPath);
                    local.putExtra("apk_item_old.path", oldPath);

                    LocalBroadcast.getInstance(ApkDetailActivity.this).sendBroadcast(local);
                } else {
                    showToast(getString(StringIds.signFailed));
                }

                dismissProgress();
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Reads signature and native-library metadata on the thread pool and merges it into item and
     * extraInfo. A null filePath hides the progress bar and skips the load. Type 0 items with
     * usesLibraries read all their files as one split set. Other items read either a split archive
     * or a single file.
     */
    @SuppressLint("StaticFieldLeak")
    private void loadMetadata(String filePath, boolean noCache) {
        if (filePath != null) {
            binding.progressBarFirst.setVisibility(View.VISIBLE);
        } else {
            binding.progressBarFirst.setVisibility(View.GONE);
            return;
        }

        metadataTask = new AsyncTask<Void, Void, Map<String, String>>() {
            @Override
            protected Map<String, String> doInBackground(Void... voids) {
                if (item.type == 0) {
                    if (item.usesLibraries != null && item.usesLibraries.length > 0) {
                        List<String> apkList = new ArrayList<>(Arrays.asList(item.usesLibraries));
                        // Prepending keeps the main path first without listing it twice; for
                        // example, [b, c] with main path a becomes [a, b, c].
                        if (!apkList.contains(filePath)) {
                            apkList.add(0, filePath);
                        }

                        return new ApkInfoReader().readSplitArchMetadata(ApkDetailActivity.this, apkList, noCache);
                    } else {
                        return new ApkInfoReader().readApkMetadata(ApkDetailActivity.this, filePath, noCache);
                    }
                } else {
                    if (ApkInfoReader.isSplitArchive(filePath)) {
                        return new ApkInfoReader().getArchMetadata(ApkDetailActivity.this, filePath, noCache);
                    } else {
                        return new ApkInfoReader().readApkMetadata(ApkDetailActivity.this, filePath, noCache);
                    }
                }
            }

            @SuppressLint("SetTextI18n")
            @Override
            protected void onPostExecute(Map<String, String> strings) {
                // isFinishing covers an activity that is closing, and isDestroyed covers one
                // already torn down; either stops the UI update.
                if (ApkDetailActivity.this.isFinishing()) {
                    return;
                }

                if (ApkDetailActivity.this.isDestroyed()) {
                    return;
                }

                // DATA_NATIVE_LIBS replaces nativeLibraries only for noCache loads and only when it is
                // non-empty.
                if (strings != null && noCache) {
                    String nativeLibraries = strings.get("DATA_NATIVE_LIBS");
                    if (nativeLibraries != null && !nativeLibraries.isEmpty()) {
                        item.nativeLibraries = nativeLibraries;
                        setTextOrDash(binding.appVersionText, nativeLibraries);
                    }
                }

                if (binding.progressBarFirst != null) {
                    binding.progressBarFirst.setVisibility(View.GONE);
                }

                // When fallbackSignatureScheme is known, it fills the "SIGNATURE_SCHEME: " key if the key is
                // missing. The map is created when needed so that extraInfo, the signature fields and the
                // certificate text all see it.
                if (item.fallbackSignatureScheme != null) {
                    if (strings == null) {
                        strings = new HashMap<>();
                    }

                    if (strings.get("SIGNATURE_SCHEME: ") == null) {
                        strings.put("SIGNATURE_SCHEME: ", item.fallbackSignatureScheme);
                    }
                }

                // extraInfo gets its own copy of the merged map, and the signature creator and
                // scheme on item are taken from the same map.
                if (strings != null) {
                    extraInfo = new HashMap<>();
                    extraInfo.putAll(strings);

                    final ExportInfo info = ExportInfo.fromSignatureMap(strings);
                    item.signatureCreator = info.signatureCreator;
                    item.signatureScheme = info.signatureScheme;
                }

                // The certificate text is rebuilt from the merged map only when both the view and
                // the map exist.
                if (binding.certificateText != null && strings != null) {
                    item.parseSignatureInfo(strings);
                    setTextOrDash(binding.certificateText, item.getCertificateText());
                }
            }

            // A cancelled metadata task skips onPostExecute, so nothing is merged and the progress
            // bar keeps its state.
            @Override
            protected void onCancelled() {
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Only for id 0 records; a false return from uninstallPackage shows the default toast.
     */
    private void uninstallApp() {
        if (appData == null || appData.getId() != 0) {
            return;
        }

        final ApkInfoReader reader = new ApkInfoReader();
        if (!reader.uninstallPackage(this, item.packageName)) {
            showDefaultToast();
        }
    }

    /**
     * Copies a type 10 item into a new ApkInfo, hands it over through SessionStore and starts the
     * comparison activity.
     */
    private void openCompareWithInstalled() {
        ActivityProvider activityProvider = ((MyApkApplication) getApplication()).getActivityProvider();
        if (activityProvider == null) {
            return;
        }

        if (item == null || item.type != 10) {
            return;
        }

        final ApkInfo data = new ApkInfo();
        data.populateFrom(item);

        final Intent intent = new Intent(this, activityProvider.getApkInfoActivity());
        SessionStore.getInstance().setApkDataItem(data);
        startActivity(intent);
    }

    /**
     * Clears the row before rebuilding, because refreshActions only appends.
     */
    private void refreshActionsView() {
        binding.linearLayoutSecond.removeAllViews();
        refreshActions();
    }

    /**
     * keepOriginal picks the confirmation text and is passed straight to signApkTask.
     */
    private void confirmSign(boolean keepOriginal) {
        final String msg = keepOriginal ? getString(StringIds.signKeepConfirm) : getString(StringIds.signReplaceConfirm);
        showConfirmDialog(msg, (dialog, which) -> onSignConfirmed(keepOriginal, dialog, which));
    }

    /**
     * Builds the signature text from the formatted signatures and then the notes line. When
     * digests exist, it adds a line of asterisks and the digests passed through the current
     * style's transformText.
     */
    private void refreshSignature() {
        if (item == null) {
            return;
        }

        String info = ApkManifestLoader.formatSignatures(item.signatures) + "\n";
        info += item.notes + "\n";

        if (item.signatureDigests != null) {
            info += "********\n";
            info += ApkManifestLoader.formatCertificate(
                            AppSettings.getInstance().transformText(item.signatureDigests))
                    + "\n";
        }

        setTextOrDash(binding.signatureText, info);
    }

    /**
     * Kept so that onDestroy can cancel the metadata load.
     */
    private AsyncTask<Void, Void, Map<String, String>> metadataTask;
    /**
     * Non-null while an icon export runs; exportIcon returns early while it is set.
     */
    private AsyncTask<Void, Void, Boolean> saveIconTask;
    /**
     * Set from item.title in bindAppInfo; openMarket and searchMarket do nothing while it is null.
     */
    private String appName;
    /**
     * Plain-text checksums from the last ChecksumTask, added to the copied report.
     */
    private String checksum;

    /**
     * Turns off the base activity's status bar padding option for this screen.
     */
    @Override
    protected boolean isStatusBarPaddingEnabled() {
        return false;
    }

    /**
     * Only for type 10 files. It asks with the singular form of the delete plural, naming the
     * title, and runs deleteApk on confirm.
     */
    void confirmDelete() {
        if (item == null || item.type != 10) {
            return;
        }

        final String name = getResources().getQuantityString(PluralsIds.deleteConfirm, 1, item.title);
        showConfirmDialog(name, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                deleteApk();
            }
        });
    }

    /**
     * Only paths ending in ".apk" are installed. The task always returns TRUE and only dismisses
     * the dialog.
     */
    private class SessionInstallTask extends AsyncTask<Void, Void, Boolean> {
        @Override
        protected void onPreExecute() {
            // Uses the shared progressDialog, which onPostExecute closes.
            progressDialog = ProgressDialog.show(ApkDetailActivity.this, null, getString(StringIds.verifying));
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            if (apkPath.endsWith(".apk")) {
                ApkVerifier.INSTANCE.verify(ApkDetailActivity.this, apkPath);
            }
            return Boolean.TRUE;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            if (!isActivityAlive()) {
                return;
            }

            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
    }

    /**
     * Shares the file directly when usesLibraries is null. Otherwise it builds a package archive
     * from item, copies it into the external cache temp folder and shares that copy. Any failure
     * falls back to sharing apkPath.
     */
    private class ShareApkTask extends AsyncTask<Void, Void, Boolean> {
        String outputPath;

        @Override
        protected void onPreExecute() {
            if (item.usesLibraries != null) {
                progressDialog = ProgressDialog.show(ApkDetailActivity.this, null, getString(StringIds.pleaseWait));
            }
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            // Returning TRUE while outputPath is still null makes onPostExecute share apkPath.
            if (item.usesLibraries == null) {
                return Boolean.TRUE;
            }

            try {
                final File cacheDir = getExternalCacheDir();
                if (cacheDir == null) {
                    return Boolean.FALSE;
                }

                final String inPath = cacheDir.getAbsolutePath() + "/temp/";
                File dir = new File(inPath);
                if (!dir.exists()) {
                    dir.mkdirs();
                }

                ExportInfo exportInfo = null;
                if (extraInfo != null) {
                    exportInfo = ExportInfo.fromSignatureMap(extraInfo);
                }

                // This local apkPath is the built archive and shadows the field, which still holds
                // the original file.
                final String apkPath = ApkBackupManager.buildPackageArchive(
                        ApkDetailActivity.this,
                        AppItem2.fromInfo(item),
                        exportInfo);

                // For example, appName "Maps" and version "2.1" give temp/Maps_2.1 followed by the
                // suffix from AppSettings.
                outputPath =
                        inPath + appName + "_" + item.versionName + AppSettings.getInstance().getFileSuffix();

                final FileInputStream in = new FileInputStream(apkPath);
                final FileOutputStream out = new FileOutputStream(outputPath);

                boolean result = FileUtils.copyStream(in, out, true);
                // deleteFile gets only the built archive's file name, which Context resolves
                // against the app's private files directory.
                if (apkPath != null) {
                    deleteFile(new File(apkPath).getName());
                }

                return result;
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                return Boolean.FALSE;
            }
        }

        @Override
        protected void onPostExecute(Boolean result) {
            if (!isActivityAlive()) {
                return;
            }

            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

            if (result == null) {
                return;
            }

            if (result && outputPath != null) {
                shareApk(outputPath);
            } else {
                shareApk(apkPath);
            }
        }
    }

    /**
     * Writes one entry into temp/<appName>.zip in the external cache. When usesLibraries is set,
     * the entry is the built archive, named with the configured suffix. Otherwise it is the plain
     * file, named appName_versionName.apk. On failure the task warns and shares the unzipped file
     * instead.
     */
    private class ZipApkTask extends AsyncTask<Void, Void, Boolean> {
        String zipPath;

        @Override
        protected void onPreExecute() {
            progressDialog = ProgressDialog.show(ApkDetailActivity.this, null, getString(StringIds.compressing));
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            try {
                final File cacheDir = getExternalCacheDir();
                if (cacheDir == null) {
                    return Boolean.FALSE;
                }

                final String dirPath = cacheDir.getAbsolutePath() + "/temp/";
                File dir = new File(dirPath);
                if (!dir.exists()) {
                    dir.mkdirs();
                }

                String apkOutName;

                // Stays null when no archive is built, so the field's path is read below instead.
                String apkPath = null;
                if (item.usesLibraries != null) {
                    ExportInfo exportInfo = null;
                    if (extraInfo != null) {
                        exportInfo = ExportInfo.fromSignatureMap(extraInfo);
                    }

                    apkPath = ApkBackupManager.buildPackageArchive(
                            ApkDetailActivity.this,
                            AppItem2.fromInfo(item),
                            exportInfo);

                    apkOutName = appName + "_" + item.versionName + AppSettings.getInstance().getFileSuffix();
                } else {
                    apkOutName = appName + "_" + item.versionName + ".apk";
                }

                zipPath = dirPath + appName + ".zip";
                final FileOutputStream fos = new FileOutputStream(zipPath);
                final ZipOutputStream zos = new ZipOutputStream(fos);

                final ZipEntry entry = new ZipEntry(apkOutName);
                zos.putNextEntry(entry);

                FileInputStream fis;
                if (apkPath != null) {
                    fis = new FileInputStream(apkPath);
                } else {
                    fis = new FileInputStream(ApkDetailActivity.this.apkPath);
                }
                // Copies in 1 KB chunks; read returns -1 at the end of the stream, which ends the
                // loop.
                byte[] buff = new byte[1024];
                int len;

                // buffer file
                while ((len = fis.read(buff)) > 0) {
                    zos.write(buff, 0, len);
                }

                fis.close();
                zos.closeEntry();
                if (apkPath != null) {
                    deleteFile(new File(apkPath).getName());
                }

                zos.close();
                fos.close();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                return Boolean.FALSE;
            } catch (IOException e) {
                e.printStackTrace();
                return Boolean.FALSE;
            }

            return Boolean.TRUE;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            if (!isActivityAlive()) {
                return;
            }

            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

            if (result == null) {
                return;
            }

            if (result && zipPath != null) {
                shareApk(zipPath);
            } else {
                showLongToast(getString(StringIds.zipFailed));
                shareApk(apkPath);
            }
        }
    }

    /**
     * Computes MD5, SHA-1 and SHA-256 digests plus CRC-32 and Adler-32 checksums of the package
     * file, formatted as styled text. The target view is disabled during the run, and a missing
     * item or path gives "--".
     */
    private class ChecksumTask extends AsyncTask<Void, Void, CharSequence> {
        ProgressBar progressBar;
        int viewId;
        TextView targetView;

        ChecksumTask(int viewId, TextView view) {
            this.viewId = viewId;
            this.targetView = view;
        }

        @Override
        protected void onPreExecute() {
            progressBar = findViewById(viewId);
            if (progressBar != null) {
                progressBar.setVisibility(View.VISIBLE);
            }

            targetView.setEnabled(false);
        }

        @Override
        protected CharSequence doInBackground(Void... params) {
            if (item == null || TextUtils.isEmpty(item.nativeLibraryDir)) {
                return "--";
            }

            final String[] dlgList = {"MD5", "SHA-1", "SHA-256"};
            final String[] extraList = {"CRC-32", "Adler-32"};

            return ChecksumUtils.formatChecksums(
                    AppUtils.getColorFromAttr(ApkDetailActivity.this, AttrIds.highlightColor),
                    getResources().getDimensionPixelOffset(DimenIds.checksumTextSize),
                    getResources().getDimensionPixelOffset(DimenIds.formatSpacing),
                    getResources().getDimensionPixelOffset(DimenIds.formatMargin),
                    new File(item.nativeLibraryDir),
                    dlgList,
                    extraList);
        }

        @Override
        protected void onPostExecute(CharSequence result) {
            if (!isActivityAlive()) {
                return;
            }

            // checksum keeps a plain-text copy for the copied report.
            if (result != null) {
                checksum = result.toString();
            }

            if (progressBar != null) {
                progressBar.setVisibility(View.GONE);
            }

            setTextOrDash(targetView, result);
            targetView.setEnabled(true);
        }
    }

    /**
     * System back first closes an open popup, the same rule onBackAction follows.
     */
    @Override
    public void onBackPressed() {
        if (actionPopup != null && actionPopup.isShowing()) {
            actionPopup.dismissAnimated();
            return;
        }

        super.onBackPressed();
    }

    /**
     * Without the record extra, the screen shows an error and closes before any view is built.
     * Receivers are registered before loadItem, so removals and updates during the load are seen.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        appData = intent.getParcelableExtra("com.jallevia.myapk.fwa.intent.app_data_temp");
        if (appData == null) {
            showToast(getString(StringIds.genericError));
            finish();

            return;
        }

        binding = DataBindingUtil.setContentView(this, LayoutIds.activityApkDetail);

        findViews();
        setupListeners();

        // Removal broadcasts carry package: URIs, so the filter needs that scheme to match them.
        final IntentFilter packageFilter = new IntentFilter(Intent.ACTION_PACKAGE_REMOVED);
        packageFilter.addDataScheme("package");
        registerReceiver(packageReceiver, packageFilter);
        LocalBroadcast.getInstance(this).register(updateReceiver, new IntentFilter("intent.action.myapk.apk_item_updated"));

        loadItem();
    }

    /**
     * When onCreate returned early, no receiver was registered and unregisterReceiver throws. The
     * catch absorbs that, and the dialog is still closed afterwards.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        cancelLoad();
        try {
            unregisterReceiver(packageReceiver);
            LocalBroadcast.getInstance(this).unregister(updateReceiver);

            if (metadataTask != null) {
                metadataTask.cancel(true);
            }
        } catch (Exception e) {
        }

        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Permission results resume the waiting action; request codes other than the three storage
     * codes are ignored.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        continueAfterPermission(requestCode);
    }

    /** From Android 11 access is granted on the settings screen, whose result comes back here. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        continueAfterPermission(requestCode);
    }

    /**
     * Checks storage permission again before resuming. If access is still missing, the action does
     * not start and no message appears.
     */
    private void continueAfterPermission(int requestCode) {
        if (requestCode == REQUEST_PERMISSION_EXPORT_ICON) {
            if (StoragePermissionUtils.hasStoragePermission(this)) {
                exportIcon();
            }
        } else if (requestCode == REQUEST_PERMISSION_SIGN) {
            if (StoragePermissionUtils.hasStoragePermission(this)) {
                confirmSign(true);
            }
        } else if (requestCode == REQUEST_PERMISSION_SIGN_REPLACE) {
            if (StoragePermissionUtils.hasStoragePermission(this)) {
                confirmSign(false);
            }
        }
    }

    /**
     * After a restore, the checksum area is shown with empty text.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        binding.checksumText.setText("");
        binding.checksumContainer.setVisibility(View.VISIBLE);
    }

    /**
     * Reacts to package removals. A missing record or package name closes the screen; otherwise
     * onPackageChanged decides what happens.
     */
    private final BroadcastReceiver packageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // An update removes the old version first; the package stays installed.
            if (intent.getBooleanExtra(Intent.EXTRA_REPLACING, false)) {
                return;
            }
            if (appData == null) {
                finish();
                return;
            }

            String pkgName = null;

            final Uri data = intent.getData();
            if (data != null) {
                pkgName = data.getSchemeSpecificPart();
            }

            if (pkgName == null) {
                finish();
                return;
            }

            onPackageChanged(pkgName);
        }
    };

    /**
     * Closes the screen on a type 5 update, the type deleteApk sends after removing a file; other
     * types are ignored.
     */
    private final BroadcastReceiver updateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final int updated = intent.getIntExtra("apk_item_updated.type", 0);
            if (updated == 5) {
                finish();
            }
        }
    };
}
