/*
 * Compares an APK file handed over through the session store (localItem) with details loaded in
 * the background for the package of the same name (remoteItem), showing both in two columns. It
 * marks the differing values in bold italic and keeps each pair of horizontal scroll views in
 * step. It also lets the user install the file, launch the other package, and compute checksums
 * for both files. onCreate starts the load, and bindRemoteInfo then fills both columns. Installing
 * is blocked while loadTask is non-null. A signature mismatch leads to an uninstall, and the
 * PACKAGE_REMOVED receiver finishes the install once installPending is set.
 */
package com.jallevia.myapk.fwa.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;

import androidx.databinding.DataBindingUtil;

import com.jallevia.myapk.fwa.item.ApkInfo;
import com.jallevia.myapk.fwa.item.DiffStats;
import com.jallevia.myapk.fwa.item.ExportInfo;
import com.jallevia.myapk.fwa.item.ItemRecord;
import com.jallevia.myapk.fwa.item.PackageDetails;
import com.jallevia.myapk.fwa.view.MyHorScrollView;

import app.res.AttrIds;
import app.res.DimenIds;
import app.res.DrawableIds;
import app.res.LayoutIds;
import app.res.StringIds;

import app.binding.LegacyBindingBase;
import app.apkinfo.ApkInfoReader;
import app.apkinfo.AspkManager;
import app.apkinfo.SessionStore;
import images.ImageLoader;
import app.settings.AppSettings;
import app.util.ApkManifestLoader;
import app.util.AppUtils;
import app.util.ChecksumUtils;
import app.util.PremiumHelperUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class AppDetailActivity extends BaseActivity implements MyHorScrollView.OnScrollListener {

    /**
     * The file side of the comparison, read from SessionStore in onCreate; the screen finishes at
     * once without it. Its package name drives the background lookup and its APK path is what gets
     * installed.
     */
    private ApkInfo localItem;
    /**
     * Stays null until the background load succeeds and bindRemoteInfo stores it. The launch,
     * checksum and signature-conflict paths all return early while it is null.
     */
    private ApkInfo remoteItem;
    /**
     * Set to true only after an uninstall request succeeds, and cleared by the receiver just
     * before installing. A single matching removal therefore triggers a single install.
     */
    private boolean installPending;

    private LegacyBindingBase binding;
    /**
     * Non-null while the detail load runs; onPostExecute resets it to null. tryInstall does
     * nothing while it is set, so no install can start before the comparison data exists.
     */
    private AsyncTask<Void, Void, PackageDetails> loadTask;

    // Installs the local file once the conflicting package has been removed.
    private final BroadcastReceiver packageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Ignores every removal broadcast unless an uninstall was requested for this screen
            // and the local item has a package name to match against.
            if (!installPending || localItem == null || localItem.getPackageName() == null) {
                return;
            }
            // Package broadcasts carry a package: URI, whose scheme-specific part is the bare
            // package name, so "package:a.b" yields "a.b". With no data the name is null and the
            // equals check below fails.
            Uri packageUri = intent.getData();
            String packageName = packageUri != null ? packageUri.getSchemeSpecificPart() : null;
            if (!localItem.getPackageName().equals(packageName)) {
                return;
            }
            // Cleared before installing, so a repeated broadcast for the same package cannot start
            // a second install.
            installPending = false;
            installFile(localItem.getApkPath());
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceStateValue) {
        super.onCreate(savedInstanceStateValue);
        localItem = SessionStore.getInstance().getApkDataItem();
        if (localItem == null) {
            // Returning here skips the layout and receiver setup, so binding stays null and the
            // receiver is never registered for this instance.
            finish();
            showToast(getString(StringIds.errorNoData));
            return;
        }
        // The binding must exist before setupListeners and loadApkInfo, because the task's
        // onPreExecute shows the loading overlay through it on this thread.
        binding = DataBindingUtil.setContentView(this, LayoutIds.activityAppDetail);
        setupListeners();
        loadApkInfo();
        // The data scheme is needed because these broadcasts carry a package: URI, and a filter
        // without a scheme would not match them.
        IntentFilter intentFilter = new IntentFilter("android.intent.action.PACKAGE_REMOVED");
        intentFilter.addDataScheme("package");
        registerReceiver(packageReceiver, intentFilter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops onPostExecute from running, so the finished load cannot bind views of a
        // destroyed screen.
        cancelLoadTask();
        // Clears the session store once the screen closes, so a new instance will not find the old
        // item. A configuration change keeps it for the recreated screen.
        if (isFinishing()) {
            SessionStore.getInstance().clearValues();
        }
        if (packageReceiver != null) {
            try {
                // Throws if the receiver was never registered, as when onCreate finished early
                // without data; the catch absorbs that case.
                unregisterReceiver(packageReceiver);
            } catch (Exception ignored) {
            }
        }
    }

    // Keeps each pair of side-by-side scroll views at the same horizontal offset.
    @Override
    public void onScroll(MyHorScrollView verticalScrollView, int horizontalOffset) {
        // Nine pairs are linked: each view copies its offset to its partner. For example,
        // scrolling horScrollView10 to x = 120 sets horScrollView9 to x = 120.
        if (verticalScrollView.equals(binding.horScrollView10)) {
            binding.horScrollView9.setScrollX(horizontalOffset);
        } else if (verticalScrollView.equals(binding.horScrollView9)) {
            binding.horScrollView10.setScrollX(horizontalOffset);
        } else if (verticalScrollView.equals(binding.horScrollView2)) {
            binding.horScrollView1.setScrollX(horizontalOffset);
        } else if (verticalScrollView.equals(binding.horScrollView1)) {
            binding.horScrollView2.setScrollX(horizontalOffset);
        } else if (verticalScrollView.equals(binding.horScrollView14)) {
            binding.horScrollView13.setScrollX(horizontalOffset);
        } else if (verticalScrollView.equals(binding.horScrollView13)) {
            binding.horScrollView14.setScrollX(horizontalOffset);
        } else if (verticalScrollView.equals(binding.horScrollView16)) {
            binding.horScrollView15.setScrollX(horizontalOffset);
        } else if (verticalScrollView.equals(binding.horScrollView15)) {
            binding.horScrollView16.setScrollX(horizontalOffset);
        } else if (verticalScrollView.equals(binding.horScrollView12)) {
            binding.horScrollView11.setScrollX(horizontalOffset);
        } else if (verticalScrollView.equals(binding.horScrollView11)) {
            binding.horScrollView12.setScrollX(horizontalOffset);
        } else if (verticalScrollView.equals(binding.horScrollView18)) {
            binding.horScrollView17.setScrollX(horizontalOffset);
        } else if (verticalScrollView.equals(binding.horScrollView17)) {
            binding.horScrollView18.setScrollX(horizontalOffset);
        } else if (verticalScrollView.equals(binding.horScrollView7)) {
            binding.horScrollView8.setScrollX(horizontalOffset);
        } else if (verticalScrollView.equals(binding.horScrollView8)) {
            binding.horScrollView7.setScrollX(horizontalOffset);
        } else if (verticalScrollView.equals(binding.horScrollView5)) {
            binding.horScrollView6.setScrollX(horizontalOffset);
        } else if (verticalScrollView.equals(binding.horScrollView6)) {
            binding.horScrollView5.setScrollX(horizontalOffset);
        } else if (verticalScrollView.equals(binding.horScrollView3)) {
            binding.horScrollView4.setScrollX(horizontalOffset);
        } else if (verticalScrollView.equals(binding.horScrollView4)) {
            binding.horScrollView3.setScrollX(horizontalOffset);
        }
    }

    private static void setPaddingBottom(View view, int topInset, int bottomInset) {
        // Replaces all four paddings with just the bottom inset, so an inset of 48 gives padding
        // (0, 0, 0, 48).
        view.setPadding(0, 0, 0, bottomInset);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceStateValue) {
        super.onRestoreInstanceState(savedInstanceStateValue);
        // Puts the checksum area back to its start state after recreation: the result texts are
        // emptied, the result layout is hidden and the trigger view is shown again, so checksums
        // must be computed anew.
        binding.textView15.setText("");
        binding.textView16.setText("");
        binding.linearLayout.setVisibility(View.GONE);
        binding.textView14.setVisibility(View.VISIBLE);
    }

    /**
     * Fills the local column and marks differences against remoteValue. It is called only from
     * bindRemoteInfo with a non-null remote item, which it dereferences throughout. A null local
     * item leaves the column empty.
     */
    private void bindComparison(ApkInfo localValue, ApkInfo remoteValue) {
        if (null == localValue) {
            return;
        }

        binding.textView11.setText(ApkManifestLoader.formatBuildType(localValue.getBuildType()));
        binding.textView24.setText(localValue.getTitle());
        // Size goes to the formatter in units of 1024 bytes, so 2,097,152 is passed as 2048.
        binding.textView5.setText(AppUtils.formatFileSize(localValue.getSize() / 1024));
        binding.textView7.setText(localValue.getVersionName());
        binding.textView9.setText(String.valueOf(localValue.getVersionCode()));
        // For the build type only the local value is marked, whichever side is higher.
        if (localValue.getBuildType() != remoteValue.getBuildType()) {
            // Adding BOLD_ITALIC to the current typeface keeps its family. The opposite view is
            // reset to the default typeface, normal style, so leftover marking from an earlier
            // bind cannot remain.
            binding.textView11.setTypeface(binding.textView11.getTypeface(), Typeface.BOLD_ITALIC);
            binding.textView12.setTypeface(null, Typeface.NORMAL);
        }

        if (localValue.getSize() != remoteValue.getSize()) {
            // The smaller file is marked. For example, a local size of 4 MB against a remote 5 MB
            // marks textView5 on the local side.
            if (localValue.getSize() < remoteValue.getSize()) {
                binding.textView5.setTypeface(binding.textView5.getTypeface(), Typeface.BOLD_ITALIC);
                binding.textView6.setTypeface(null, Typeface.NORMAL);
            } else {
                binding.textView6.setTypeface(binding.textView6.getTypeface(), Typeface.BOLD_ITALIC);
                binding.textView5.setTypeface(null, Typeface.NORMAL);
            }
        }

        // The side with the higher version code is marked, together with its version name view.
        if (localValue.getVersionCode() != remoteValue.getVersionCode()) {
            // Local 12 against remote 10 marks textView7 and textView9 on the local side and
            // resets textView8 and textView10.
            if (localValue.getVersionCode() > remoteValue.getVersionCode()) {
                binding.textView7.setTypeface(binding.textView7.getTypeface(), Typeface.BOLD_ITALIC);
                binding.textView9.setTypeface(binding.textView9.getTypeface(), Typeface.BOLD_ITALIC);
                binding.textView8.setTypeface(null, Typeface.NORMAL);
                binding.textView10.setTypeface(null, Typeface.NORMAL);
            } else {
                binding.textView8.setTypeface(binding.textView8.getTypeface(), Typeface.BOLD_ITALIC);
                binding.textView10.setTypeface(binding.textView10.getTypeface(), Typeface.BOLD_ITALIC);

                binding.textView7.setTypeface(null, Typeface.NORMAL);
                binding.textView9.setTypeface(null, Typeface.NORMAL);
            }
        }

        // Each SDK view shows the raw level together with the formatted API label, both through
        // the countLabelFormat string.
        binding.textView21.setText(getString(StringIds.countLabelFormat, localValue.getMinSdk(),
                ApkManifestLoader.formatApiLevel(localValue.getMinSdk())));
        binding.textView45.setText(getString(StringIds.countLabelFormat, localValue.getTargetSdk(),
                ApkManifestLoader.formatApiLevel(localValue.getTargetSdk())));

        // Every diff below passes the remote list first and the local list second. Each diff's
        // label goes to one view and its HTML diff text to the neighbouring view.
        DiffStats diffPermission = ApkManifestLoader.diffArrays(remoteValue.getRequestedPermissions(), localValue.getRequestedPermissions());
        binding.textView28.setText(diffPermission.getLabel());
        binding.textView30.setText(diffPermission.buildDiffHtml());

        // Activities and receivers are reduced to name lists before diffing; services, providers
        // and signatures use their own converters.
        DiffStats diffActivity = ApkManifestLoader.diffArrays(ApkManifestLoader.toNameList(remoteValue.getActivities()), ApkManifestLoader.toNameList(localValue.getActivities()));
        binding.textView1.setText(diffActivity.getLabel());
        binding.textView3.setText(diffActivity.buildDiffHtml());

        DiffStats diffReceiver = ApkManifestLoader.diffArrays(ApkManifestLoader.toNameList(remoteValue.getReceivers()), ApkManifestLoader.toNameList(localValue.getReceivers()));
        binding.textView35.setText(diffReceiver.getLabel());
        binding.textView37.setText(diffReceiver.buildDiffHtml());

        DiffStats diffService = ApkManifestLoader.diffArrays(ApkManifestLoader.toServiceNames(remoteValue.getServices()), ApkManifestLoader.toServiceNames(localValue.getServices()));
        binding.textView38.setText(diffService.getLabel());
        binding.textView40.setText(diffService.buildDiffHtml());

        DiffStats diffProvider = ApkManifestLoader.diffArrays(ApkManifestLoader.toProviderNames(remoteValue.getProviders()), ApkManifestLoader.toProviderNames(localValue.getProviders()));
        binding.textView32.setText(diffProvider.getLabel());
        binding.textView34.setText(diffProvider.buildDiffHtml());

        DiffStats diffSignature = ApkManifestLoader.diffArrays(ApkManifestLoader.toSignatureLines(remoteValue.getSignatures()), ApkManifestLoader.toSignatureLines(localValue.getSignatures()));
        // The signature view holds the diff label, the description and, when features exist, a
        // separator line followed by the certificate text resolved through AppSettings. This
        // matches the remote column's layout except that the plain signature list is replaced by
        // the diff label.
        SpannableStringBuilder signatureBuilder = new SpannableStringBuilder(diffSignature.getLabel());
        signatureBuilder.append("\n").append(localValue.getDescription()).append("\n");
        if (localValue.getFeatures() != null) {
            signatureBuilder.append("********").append("\n")
                    .append(ApkManifestLoader.formatCertificate(AppSettings.getInstance().resolveSignature(localValue.getFeatures())));
        }
        binding.textView41.setText(signatureBuilder);
        binding.textView43.setText(diffSignature.buildDiffHtml());

        binding.textView26.setText(localValue.getDisplayText());

        DiffStats diffApplication = ApkManifestLoader.diffPairs(remoteValue.getPairs(), localValue.getPairs());
        binding.textView18.setText(diffApplication.getLabel());
        binding.textView20.setText(diffApplication.buildDiffHtml());

        // The icon is loaded from the APK path into imageView1, with the placeholder drawable
        // shown until it loads.
        ImageLoader.getInstance().load(binding.imageView1, localValue.getApkPath(), 10, DrawableIds.placeholderIcon);

        // The side with the lower minimum SDK is marked.
        if (remoteValue.getMinSdk() != localValue.getMinSdk()) {
            // Remote 21 against local 23 marks textView22 on the remote side.
            if (remoteValue.getMinSdk() < localValue.getMinSdk()) {
                binding.textView22.setTypeface(binding.textView22.getTypeface(), Typeface.BOLD_ITALIC);
                binding.textView21.setTypeface(null, Typeface.NORMAL);
            } else {
                binding.textView21.setTypeface(binding.textView21.getTypeface(), Typeface.BOLD_ITALIC);
                binding.textView22.setTypeface(null, Typeface.NORMAL);
            }
        }

        // The side with the higher target SDK is marked.
        if (remoteValue.getTargetSdk() != localValue.getTargetSdk()) {
            // Remote 33 against local 30 marks textView46 on the remote side; equal values leave
            // both views untouched.
            if (remoteValue.getTargetSdk() > localValue.getTargetSdk()) {
                binding.textView46.setTypeface(binding.textView46.getTypeface(), Typeface.BOLD_ITALIC);
                binding.textView45.setTypeface(null, Typeface.NORMAL);
            } else {
                binding.textView45.setTypeface(binding.textView45.getTypeface(), Typeface.BOLD_ITALIC);
                binding.textView46.setTypeface(null, Typeface.NORMAL);
            }
        }
    }

    /**
     * Installs only when no load is running. Split archives go through AspkManager's install task
     * and return true. A plain APK goes through installApk, shows a toast if that fails, and
     * returns false, which is also the result while loading.
     */
    private boolean tryInstall(String filePath) {
        if (loadTask == null) {
            if (ApkInfoReader.isSplitArchive(filePath)) {
                new AspkManager.InstallTask(this, filePath).execute();
                return true;
            } else {
                ApkInfoReader manager = new ApkInfoReader();
                if (!manager.installApk(this, filePath)) {
                    showToast(getString(StringIds.errorOpenFile));
                }
            }
        }
        return false;
    }

    private void setupListeners() {
        // All 18 views are registered, and each belongs to exactly one pair handled in onScroll.
        binding.horScrollView10.setOnScrollChanged(this);
        binding.horScrollView9.setOnScrollChanged(this);
        binding.horScrollView2.setOnScrollChanged(this);
        binding.horScrollView1.setOnScrollChanged(this);
        binding.horScrollView14.setOnScrollChanged(this);
        binding.horScrollView13.setOnScrollChanged(this);
        binding.horScrollView16.setOnScrollChanged(this);
        binding.horScrollView15.setOnScrollChanged(this);
        binding.horScrollView12.setOnScrollChanged(this);
        binding.horScrollView11.setOnScrollChanged(this);
        binding.horScrollView18.setOnScrollChanged(this);
        binding.horScrollView17.setOnScrollChanged(this);
        binding.horScrollView7.setOnScrollChanged(this);
        binding.horScrollView8.setOnScrollChanged(this);
        binding.horScrollView5.setOnScrollChanged(this);
        binding.horScrollView6.setOnScrollChanged(this);
        binding.horScrollView4.setOnScrollChanged(this);
        binding.horScrollView3.setOnScrollChanged(this);

        binding.imageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppDetailActivity.this.finish();
            }
        });

        binding.imageView2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Launching is skipped until the remote item is loaded, and also when its package
                // name equals this app's own package.
                if (remoteItem == null || getPackageName().equals(remoteItem.getPackageName())) {
                    return;
                }
                ApkInfoReader reader = new ApkInfoReader();
                if (!reader.launchApp(AppDetailActivity.this, remoteItem.getPackageName())) {
                    showToast(getString(StringIds.errorLaunchApp));
                } else {
                    // The offer screen opens only after a successful launch.
                    PremiumHelperUtils.showOfferScreen(AppDetailActivity.this, 500);
                }
            }
        });

        binding.imageView1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (localItem == null) {
                    return;
                }
                // Enabled items first need the user to confirm a storage notice. From API 30
                // the all-files wording is used. The signature check runs only after that
                // confirmation.
                if (localItem.isEnabled()) {
                    String permissionMessage = Build.VERSION.SDK_INT >= Build.VERSION_CODES.R
                            ? getString(StringIds.permissionAllFilesText)
                            : getString(StringIds.permissionStorageText);
                    AppDetailActivity.this.showConfirmDialog(permissionMessage, (dialog, which) -> {
                        // A true result means the conflict dialog is showing; the install then
                        // waits for the uninstall and the package receiver instead of running now.
                        if (checkSignatureConflict()) {
                            return;
                        }
                        installFile(localItem.getApkPath());
                    });
                } else if (!checkSignatureConflict()) {
                    installFile(localItem.getApkPath());
                }
            }
        });

        binding.textView14.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PremiumHelperUtils.logEvent("check_sum");
                // The remote APK path is passed first and the local one second. ChecksumTask shows
                // the first result in textView16 and the second in textView15.
                if (remoteItem != null && localItem != null) {
                    new AppDetailActivity.ChecksumTask(remoteItem.getApkPath(), localItem.getApkPath())
                            .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }
            }
        });

        // The insets callback supplies top and bottom insets; only the bottom one reaches the root
        // view's padding.
        setInsetsListener(binding.getRoot(), (view, topInset, bottomInset) -> {
            setPaddingBottom(view, topInset, bottomInset);
        });
    }

    /**
     * Stores the loaded item, fills the remote column, then calls bindComparison so the local
     * column and the markings use this item. A null item leaves remoteItem and the views
     * unchanged.
     */
    private void bindRemoteInfo(ApkInfo itemValue) {
        if (itemValue == null) {
            return;
        }
        remoteItem = itemValue;

        binding.textView12.setText(ApkManifestLoader.formatBuildType(itemValue.getBuildType()));
        binding.textView25.setText(itemValue.getTitle());
        binding.textView6.setText(AppUtils.formatFileSize(itemValue.getSize() / 1024));
        binding.textView8.setText(itemValue.getVersionName());
        binding.textView10.setText(String.valueOf(itemValue.getVersionCode()));
        binding.textView22.setText(getString(StringIds.countLabelFormat, itemValue.getMinSdk(),
                ApkManifestLoader.formatApiLevel(itemValue.getMinSdk())));
        binding.textView46.setText(getString(StringIds.countLabelFormat, itemValue.getTargetSdk(),
                ApkManifestLoader.formatApiLevel(itemValue.getTargetSdk())));

        binding.textView29.setText(ApkManifestLoader.formatPermissions(itemValue.getRequestedPermissions()));
        binding.textView2.setText(ApkManifestLoader.formatComponents(itemValue.getActivities()));
        binding.textView36.setText(ApkManifestLoader.formatComponents(itemValue.getReceivers()));
        binding.textView39.setText(ApkManifestLoader.formatServices(itemValue.getServices()));
        binding.textView33.setText(ApkManifestLoader.formatProviders(itemValue.getProviders()));
        // Remote signature text: the signature list, the description and, when features exist, a
        // separator and the resolved certificate, each on its own line.
        binding.textView42.setText(ApkManifestLoader.formatSignatures(itemValue.getSignatures()) + "\n"
                + itemValue.getDescription() + "\n"
                + (itemValue.getFeatures() != null ? "********\n" + ApkManifestLoader.formatCertificate(AppSettings.getInstance().resolveSignature(itemValue.getFeatures())) : ""));

        binding.textView19.setText(ApkManifestLoader.formatPairs(itemValue.getPairs(), "***"));
        binding.textView27.setText(itemValue.getDisplayText());

        ImageLoader.getInstance().load(binding.imageView2, itemValue.getApkPath(), 10, DrawableIds.placeholderIcon);
        bindComparison(localItem, itemValue);
    }

    /**
     * cancel(true) may interrupt the worker thread, and a cancelled task skips onPostExecute, so
     * loadTask stays set afterwards.
     */
    private void cancelLoadTask() {
        if (loadTask != null && !loadTask.isCancelled()) {
            loadTask.cancel(true);
        }
    }

    @SuppressLint("StaticFieldLeak")
    private void loadApkInfo() {
        // Any earlier load is cancelled first, so only the newest task can bind its result.
        cancelLoadTask();
        loadTask = new AsyncTask<Void, Void, PackageDetails>() {
            @Override
            protected PackageDetails doInBackground(Void... params) {
                if (localItem == null) {
                    return null;
                }
                ItemRecord itemRecord = new ItemRecord();
                // The record is built only to look up the installed package named by the local
                // item's package name.
                itemRecord.setId(0);
                itemRecord.setPackageName(localItem.getPackageName());
                ApkInfoReader manager = new ApkInfoReader();
                // A null result, like a missing local item, reaches onPostExecute as null and
                // leads to the closing dialog.
                PackageDetails appDetailValue = manager.buildAppDetail(AppDetailActivity.this, itemRecord);
                if (appDetailValue == null) {
                    return null;
                }
                Map<String, String> signatureMap;
                // With a non-empty usesLibraries array, the file list is that array with
                // nativeLibraryDir put first unless it is already listed; {"x", "y"} with "z"
                // becomes ["z", "x", "y"]. This list goes to readSplitArchMetadata. Otherwise only
                // nativeLibraryDir goes to readApkMetadata.
                if (appDetailValue.usesLibraries != null && appDetailValue.usesLibraries.length > 0) {
                    List<String> fileList = new ArrayList<>(Arrays.asList(appDetailValue.usesLibraries));
                    if (!fileList.contains(appDetailValue.nativeLibraryDir)) {
                        fileList.add(0, appDetailValue.nativeLibraryDir);
                    }
                    ApkInfoReader reader = new ApkInfoReader();
                    signatureMap = reader.readSplitArchMetadata(AppDetailActivity.this, fileList, false);
                } else {
                    ApkInfoReader reader = new ApkInfoReader();
                    signatureMap = reader.readApkMetadata(AppDetailActivity.this, appDetailValue.nativeLibraryDir, false);
                }
                // When no metadata can be read the details are still returned, but without the
                // signature creator, scheme and parsed signature data.
                if (signatureMap != null) {
                    ExportInfo exportInfoValue = ExportInfo.fromSignatureMap(signatureMap);
                    appDetailValue.signatureCreator = exportInfoValue.signatureCreator;
                    appDetailValue.signatureScheme = exportInfoValue.signatureScheme;
                    appDetailValue.parseSignatureInfo(signatureMap);
                }
                return appDetailValue;
            }

            @Override
            protected void onPreExecute() {
                // onPreExecute runs on the thread that called executeOnExecutor, here the UI
                // thread, before any background work.
                showProgress();
            }

            @Override
            protected void onPostExecute(PackageDetails packageValue) {
                // A result that arrives after the screen is gone is dropped; loadTask is then not
                // reset.
                if (!AppDetailActivity.this.isActivityAlive()) {
                    return;
                }
                // Resetting loadTask here is what lets tryInstall proceed from now on.
                loadTask = null;
                hideProgress();
                if (packageValue == null) {
                    showFinishDialog();
                } else {
                    // The package details are copied into an ApkInfo so the remote column can use
                    // the same getters as the local item.
                    ApkInfo resultValue = new ApkInfo();
                    resultValue.populateFrom(packageValue);
                    bindRemoteInfo(resultValue);
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private void showFinishDialog() {
        // The dialog's button closes the screen, since there is nothing to compare without the
        // package details.
        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                AppDetailActivity.this.finish();
            }
        };
        showMessageDialog(getString(StringIds.closeMessage), listener);
    }

    // Offers to uninstall the installed package when its signature differs from the file's.
    private boolean checkSignatureConflict() {
        // Missing data on either side counts as no conflict, so the caller goes on to install
        // directly.
        if (remoteItem == null || null == remoteItem.getSignatures() || localItem == null || null == localItem.getSignatures()) {
            return false;
        }
        if (remoteItem.hasSameSignature(localItem)) {
            return false;
        }
        // Confirming requests the uninstall. On success installPending lets the removal broadcast
        // start the install; on failure a default toast is shown and nothing further happens.
        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                ApkInfoReader manager = new ApkInfoReader();
                if (!manager.uninstallPackage(AppDetailActivity.this, remoteItem.getPackageName())) {
                    showDefaultToast();
                } else {
                    installPending = true;
                }
            }
        };

        showConfirmDialog(getString(StringIds.signatureConflictMessage), listener);
        // True tells the caller a dialog is showing and it must not install now.
        return true;
    }

    private void installFile(String fileString) {
        // Goes through tryInstall, so nothing happens while the detail load is still running.
        tryInstall(fileString);
    }

    private void showProgress() {
        // The loading overlay covers the comparison while loadTask runs.
        binding.layoutLoading.getRoot().setVisibility(View.VISIBLE);
    }

    private void hideProgress() {
        binding.layoutLoading.getRoot().setVisibility(View.GONE);
    }

    /**
     * Computes formatted checksum text for two files off the UI thread. The first path's result
     * goes to textView16 and the second path's result to textView15.
     */
    private class ChecksumTask extends AsyncTask<Void, Void, CharSequence[]> {
        String firstPath;
        String secondPath;

        ChecksumTask(String firstPathValue, String secondPathValue) {
            firstPath = firstPathValue;
            secondPath = secondPathValue;
        }

        @Override
        protected void onPreExecute() {
            binding.progressBar.setVisibility(View.VISIBLE);
            // The trigger view is hidden and the result views disabled while hashing; the trigger
            // stays hidden after completion until a state restore shows it again.
            binding.textView14.setVisibility(View.GONE);
            binding.textView16.setEnabled(false);
            binding.textView15.setEnabled(false);
        }

        @Override
        protected CharSequence[] doInBackground(Void... params) {
            CharSequence[] results = new CharSequence[2];
            // If either path is empty, neither file is hashed and both results are "--".
            if (TextUtils.isEmpty(firstPath) || TextUtils.isEmpty(secondPath)) {
                results[0] = "--";
                results[1] = "--";
                return results;
            }
            // Both files are formatted the same way: three digests and two checksums, drawn with
            // the theme text colour and three dimension offsets for the layout.
            String[] digests = {"MD5", "SHA-1", "SHA-256"};
            String[] checksums = {"CRC-32", "Adler-32"};
            results[0] = ChecksumUtils.formatChecksums(AppUtils.getColorFromAttr(AppDetailActivity.this, AttrIds.attrTextColor), AppDetailActivity.this.getResources().getDimensionPixelOffset(DimenIds.dimenLabelWidth),
                    AppDetailActivity.this.getResources().getDimensionPixelOffset(DimenIds.dimenPadding), AppDetailActivity.this.getResources().getDimensionPixelOffset(DimenIds.dimenSpacing),
                    new File(firstPath), digests, checksums);
            results[1] = ChecksumUtils.formatChecksums(AppUtils.getColorFromAttr(AppDetailActivity.this, AttrIds.attrTextColor), AppDetailActivity.this.getResources().getDimensionPixelOffset(DimenIds.dimenLabelWidth),
                    AppDetailActivity.this.getResources().getDimensionPixelOffset(DimenIds.dimenPadding), AppDetailActivity.this.getResources().getDimensionPixelOffset(DimenIds.dimenSpacing),
                    new File(secondPath), digests, checksums);
            return results;
        }

        @Override
        protected void onPostExecute(CharSequence[] resultValue) {
            // Results for a screen that is already gone are dropped before any view is touched.
            if (!AppDetailActivity.this.isActivityAlive()) {
                return;
            }
            binding.progressBar.setVisibility(View.GONE);
            if (resultValue == null) {
                return;
            }
            // Shows the result layout and re-enables both result views that onPreExecute disabled.
            binding.linearLayout.setVisibility(View.VISIBLE);
            binding.textView16.setText(resultValue[0]);
            binding.textView15.setText(resultValue[1]);
            binding.textView16.setEnabled(true);
            binding.textView15.setEnabled(true);
        }
    }
}
