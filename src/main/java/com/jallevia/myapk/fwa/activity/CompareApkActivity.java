/*
 * Shows two APKs side by side. onCreate takes two AppItem extras and finishes if either is
 * missing. loadApks then resolves both in parallel on a two-thread executor into ApkInfo objects,
 * and bindApks fills the first column before bindDiffs fills the second column, the diff sections
 * and the highlights. Checksums are computed only on request by ChecksumTask and kept in the
 * checksum1/checksum2 fields, so the swap button can exchange them along with the APKs and rebind.
 * Paired horizontal scroll views mirror each other through onScroll, and onDestroy stops the
 * executor and any pending load.
 */
package com.jallevia.myapk.fwa.activity;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;

import androidx.databinding.DataBindingUtil;

import app.apkinfo.ApkInfoReader;
import app.apkinfo.AspkManager;
import app.apkinfo.SessionStore;
import app.binding.LayoutBindingBase;
import app.util.ApkManifestLoader;
import app.util.AppUtils;
import app.util.ChecksumUtils;
import app.util.PremiumHelperUtils;

import com.jallevia.myapk.fwa.item.ApkInfo;
import com.jallevia.myapk.fwa.item.AppItem;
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

import images.ImageLoader;

import app.settings.AppSettings;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * Implements the scroll listener so one callback, onScroll, can serve all eighteen scroll views
 * registered in initListeners.
 */
public class CompareApkActivity extends BaseActivity implements MyHorScrollView.OnScrollListener {
  /**
   * Set in onCreate only after both intent extras are found; the UI methods dereference it, so
   * they must not run before that.
   */
  private LayoutBindingBase binding;
  /**
   * The APK shown in the first column and the one in the second; both stay null until a load binds
   * them, which is why the click handlers check them, and the swap button exchanges them.
   */
  private ApkInfo apkItem1;
  private ApkInfo apkItem2;
  /**
   * Formatted checksum text per column, null until ChecksumTask delivers; kept so bindApks can
   * redisplay it after a swap.
   */
  private CharSequence checksum1;
  private CharSequence checksum2;
  /**
   * Raw items read from the intent extras; each is the input of one ApkInfoTask.
   */
  private AppItem intentApk1;
  private AppItem intentApk2;
  /**
   * Two threads so both ApkInfoTask calls run at the same time; shut down in onDestroy.
   */
  private final ExecutorService executor = Executors.newFixedThreadPool(2);
  /**
   * The running load, kept so a new load or onDestroy can cancel it; onPostExecute clears it.
   */
  private AsyncTask<Void, Void, Pair<ApkInfo, ApkInfo>> loadTask;

  /**
   * Cancels with interruption, so a background invokeAll wait ends with InterruptedException;
   * AsyncTask then calls onCancelled instead of onPostExecute, so nothing is bound.
   */
  private void cancelLoadTask() {
    if (loadTask != null && !loadTask.isCancelled()) {
      loadTask.cancel(true);
    }
  }

  /**
   * Fills the first column from apk1, re-applies the stored checksums, then lets bindDiffs fill
   * the second column and the comparisons. If either argument is null it returns before touching
   * anything, so the fields keep their earlier values.
   */
  private void bindApks(ApkInfo apk1, ApkInfo apk2) {
    if (apk1 == null || apk2 == null) return;
    apkItem1 = apk1;
    apkItem2 = apk2;

    binding.textView12.setText(ApkManifestLoader.formatBuildType(apk1.getBuildType()));
    binding.textView25.setText(apk1.getTitle());
    // The size is divided by 1024 with integer division before formatting, e.g. 5000 becomes 4.
    binding.textView6.setText(AppUtils.formatFileSize(apk1.getSize() / 1024L));
    binding.textView8.setText(apk1.getVersionName());
    binding.textView10.setText(String.valueOf(apk1.getVersionCode()));
    binding.textView33.setText(apk1.getPackageName());
    // The format gets the raw level and its formatted name, e.g. a min SDK of 21 passes 21 and
    // formatApiLevel(21).
    binding.textView22.setText(getString(StringIds.countLabelFormat, apk1.getMinSdk(), ApkManifestLoader.formatApiLevel(apk1.getMinSdk())));
    binding.textView49.setText(getString(StringIds.countLabelFormat, apk1.getTargetSdk(), ApkManifestLoader.formatApiLevel(apk1.getTargetSdk())));
    binding.textView29.setText(ApkManifestLoader.formatPermissions(apk1.getRequestedPermissions()));
    binding.textView2.setText(ApkManifestLoader.formatComponents(apk1.getActivities()));
    binding.textView39.setText(ApkManifestLoader.formatComponents(apk1.getReceivers()));
    binding.textView42.setText(ApkManifestLoader.formatServices(apk1.getServices()));
    binding.textView36.setText(ApkManifestLoader.formatProviders(apk1.getProviders()));

    String description = apk1.getDescription();
    // A null features value gives an empty string, so the text ends after the description and a
    // trailing newline; otherwise a separator line and the resolved certificate follow.
    String features = apk1.getFeatures() != null ? "********\n" + ApkManifestLoader.formatCertificate(AppSettings.getInstance().resolveSignature(apk1.getFeatures())) : "";
    binding.textView45.setText(ApkManifestLoader.formatSignatures(apk1.getSignatures()) + "\n" + description + "\n" + features);

    CharSequence pairs = ApkManifestLoader.formatPairs(apk1.getPairs(), "***");
    binding.textView19.setText(pairs);
    binding.textView27.setText(apk1.getDisplayText());

    ImageLoader.getInstance().load(binding.imageView2, apk1.getApkPath(), 10, DrawableIds.placeholderIcon);
    // Uses the current fields, so computed checksums survive a swap; on the first bind both are
    // null and the checksum area shows its not-computed state.
    setChecksums(checksum1, checksum2);
    bindDiffs(apk1, apk2);
  }

  /**
   * Stores both values, then toggles the area: only when both are empty (null counts as empty) is
   * the result layout hidden and the textView14 trigger shown again. One non-empty value is enough
   * to show both texts, leaving the other blank.
   */
  private void setChecksums(CharSequence checksum1, CharSequence checksum2) {
    this.checksum1 = checksum1;
    this.checksum2 = checksum2;
    if (TextUtils.isEmpty(checksum1) && TextUtils.isEmpty(checksum2)) {
      binding.linearLayout1.setVisibility(View.GONE);
      binding.textView14.setVisibility(View.VISIBLE);
      binding.textView16.setEnabled(false);
      binding.textView15.setEnabled(false);
      binding.textView16.setText("");
      binding.textView15.setText("");
    } else {
      binding.linearLayout1.setVisibility(View.VISIBLE);
      binding.textView14.setVisibility(View.GONE);
      binding.textView16.setText(checksum1);
      binding.textView15.setText(checksum2);
      binding.textView16.setEnabled(true);
      binding.textView15.setEnabled(true);
    }
  }

  /**
   * Fills the second column from b and every section comparing a with b, reading labels and HTML
   * from DiffStats built by ApkManifestLoader. Only b is checked for null; a is dereferenced
   * directly.
   */
  private void bindDiffs(ApkInfo a, ApkInfo b) {
    if (b == null) return;
    apkItem2 = b;
    // textView34 and linearLayout2 appear only when both package names are present and differ; an
    // empty name on either side keeps them hidden.
    if (!TextUtils.isEmpty(a.getPackageName()) &&
        !TextUtils.isEmpty(b.getPackageName()) &&
        !a.getPackageName().equals(b.getPackageName())) {
      binding.textView34.setVisibility(View.VISIBLE);
      binding.linearLayout2.setVisibility(View.VISIBLE);
    } else {
      binding.textView34.setVisibility(View.GONE);
      binding.linearLayout2.setVisibility(View.GONE);
    }
    binding.textView24.setText(b.getTitle());
    binding.textView11.setText(ApkManifestLoader.formatBuildType(b.getBuildType()));
    binding.textView5.setText(AppUtils.formatFileSize(b.getSize() / 1024L));
    binding.textView7.setText(b.getVersionName());
    binding.textView9.setText(String.valueOf(b.getVersionCode()));
    binding.textView32.setText(b.getPackageName());
    binding.textView21.setText(getString(StringIds.countLabelFormat, b.getMinSdk(), ApkManifestLoader.formatApiLevel(b.getMinSdk())));
    binding.textView48.setText(getString(StringIds.countLabelFormat, b.getTargetSdk(), ApkManifestLoader.formatApiLevel(b.getTargetSdk())));
    // Each section passes a's list first and b's second, so swapping the columns also reverses the
    // direction of every diff.
    DiffStats permissionDiff = ApkManifestLoader.diffLists(a.getRequestedPermissions(), b.getRequestedPermissions());
    binding.textView28.setText(permissionDiff.getLabel());
    binding.textView30.setText(permissionDiff.buildDiffHtml());
    DiffStats activityDiff = ApkManifestLoader.diffLists(ApkManifestLoader.toActivityNames(a.getActivities()), ApkManifestLoader.toActivityNames(b.getActivities()));
    binding.textView1.setText(activityDiff.getLabel());
    binding.textView3.setText(activityDiff.buildDiffHtml());
    // Receivers are reduced to names with toActivityNames, the same converter used for activities.
    DiffStats receiverDiff = ApkManifestLoader.diffLists(ApkManifestLoader.toActivityNames(a.getReceivers()), ApkManifestLoader.toActivityNames(b.getReceivers()));
    binding.textView38.setText(receiverDiff.getLabel());
    binding.textView40.setText(receiverDiff.buildDiffHtml());
    DiffStats serviceDiff = ApkManifestLoader.diffLists(ApkManifestLoader.toServiceNames(a.getServices()), ApkManifestLoader.toServiceNames(b.getServices()));
    binding.textView41.setText(serviceDiff.getLabel());
    binding.textView43.setText(serviceDiff.buildDiffHtml());
    DiffStats providerDiff = ApkManifestLoader.diffLists(ApkManifestLoader.toProviderNames(a.getProviders()), ApkManifestLoader.toProviderNames(b.getProviders()));
    binding.textView35.setText(providerDiff.getLabel());
    binding.textView37.setText(providerDiff.buildDiffHtml());

    DiffStats signatureDiff = ApkManifestLoader.diffLists(ApkManifestLoader.toSignatureNames(a.getSignatures()), ApkManifestLoader.toSignatureNames(b.getSignatures()));
    String description = b.getDescription();

    // Unlike the first column, this text starts with the signature diff label; the separator and
    // certificate are appended only when features are present.
    SpannableStringBuilder contentBuilder = new SpannableStringBuilder(signatureDiff.getLabel());
    contentBuilder.append("\n")
        .append(description)
        .append("\n");

    if (b.getFeatures() != null) {
      contentBuilder.append("********").append("\n")
          .append(ApkManifestLoader.formatCertificate(AppSettings.getInstance().resolveSignature(b.getFeatures())));
    }

    binding.textView44.setText(contentBuilder);
    binding.textView46.setText(signatureDiff.buildDiffHtml());

    binding.textView26.setText(b.getDisplayText());

    // Key-value pairs are compared with diffPairs rather than diffLists.
    DiffStats pairsDiff = ApkManifestLoader.diffPairs(a.getPairs(), b.getPairs());
    binding.textView18.setText(pairsDiff.getLabel());
    binding.textView20.setText(pairsDiff.buildDiffHtml());

    ImageLoader.getInstance().load(binding.imageView1, b.getApkPath(), 10, DrawableIds.placeholderIcon);

    // When the build types match, this block leaves both typefaces untouched; when they differ,
    // the second column's value is the one emphasized.
    if (b.getBuildType() != a.getBuildType()) {
      binding.textView11.setTypeface(binding.textView11.getTypeface(), Typeface.BOLD_ITALIC);
      binding.textView12.setTypeface(null, Typeface.NORMAL);
    }

    // The smaller size is emphasized, e.g. a=5000 and b=4000 make textView5 of the second column
    // bold italic and textView6 normal.
    if (b.getSize() != a.getSize()) {
      if (b.getSize() < a.getSize()) {
        binding.textView5.setTypeface(binding.textView5.getTypeface(), Typeface.BOLD_ITALIC);
        binding.textView6.setTypeface(null, Typeface.NORMAL);
      } else {
        binding.textView6.setTypeface(binding.textView6.getTypeface(), Typeface.BOLD_ITALIC);
        binding.textView5.setTypeface(null, Typeface.NORMAL);
      }
    }

    // The APK with the higher version code gets its version name and code shown in bold italic.
    if (b.getVersionCode() != a.getVersionCode()) {
      if (b.getVersionCode() > a.getVersionCode()) {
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

    // The larger min SDK is highlighted.
    if (a.getMinSdk() != b.getMinSdk()) {
      // Worked case: a=21, b=24 takes the else branch and emphasizes textView21 in the second
      // column.
      if (a.getMinSdk() > b.getMinSdk()) {
        binding.textView22.setTypeface(binding.textView22.getTypeface(), Typeface.BOLD_ITALIC);
        binding.textView21.setTypeface(null, Typeface.NORMAL);
      } else {
        binding.textView21.setTypeface(binding.textView21.getTypeface(), Typeface.BOLD_ITALIC);
        binding.textView22.setTypeface(null, Typeface.NORMAL);
      }
    }

    // The larger target SDK is highlighted.
    if (a.getTargetSdk() != b.getTargetSdk()) {
      if (a.getTargetSdk() > b.getTargetSdk()) {
        binding.textView49.setTypeface(binding.textView49.getTypeface(), Typeface.BOLD_ITALIC);
        binding.textView48.setTypeface(null, Typeface.NORMAL);
      } else {
        binding.textView48.setTypeface(binding.textView48.getTypeface(), Typeface.BOLD_ITALIC);
        binding.textView49.setTypeface(null, Typeface.NORMAL);
      }
    }
  }

  private void hideProgress() {
    binding.layoutLoading.getRoot().setVisibility(View.GONE);
  }

  /**
   * A split archive goes to AspkManager.InstallTask and yields true. A plain file goes to
   * ApkInfoReader.installApk, with a toast on failure, and yields false whether or not that call
   * succeeded; the only caller ignores the result.
   */
  private boolean openApkFile(String filePath) {

    if (ApkInfoReader.isSplitArchive(filePath)) {
      new AspkManager.InstallTask(this, filePath).execute();
      return true;
    } else {
      ApkInfoReader reader = new ApkInfoReader();
      if(!reader.installApk(this, filePath)) {
        showToast(getString(StringIds.errorOpenFile));
      }
    }

    return false;
  }

  /**
   * Only the bottom inset is applied, and the other padding is set to 0. topInset is not used.
   */
  private static void setPaddingBottom(View view, int topInset, int bottomInset) {
    view.setPadding(0, 0, 0, bottomInset);
  }

  private void showProgress() {
    binding.layoutLoading.getRoot().setVisibility(View.VISIBLE);
  }

  /**
   * Computes formatted checksums for both files off the main thread and passes them to
   * setChecksums; started from the textView14 click.
   */
  private class ChecksumTask extends AsyncTask<Void, Void, CharSequence[]> {
    String path1;
    String path2;

    ChecksumTask(String path1, String path2) {
      this.path1 = path1;
      this.path2 = path2;
    }

    @Override
    protected CharSequence[] doInBackground(Void... params) {
      CharSequence[] result = new CharSequence[2];

      // An empty path on either side gives "--" for both columns, which setChecksums treats as
      // non-empty text and displays.
      if (TextUtils.isEmpty(path1) || TextUtils.isEmpty(path2)) {
        result[0] = "--";
        result[1] = "--";
        return result;
      }

      // The same digest and checksum algorithm lists are used for both files.
      String[] digestAlgorithms = new String[] {"MD5", "SHA-1", "SHA-256"};
      String[] checksumAlgorithms = new String[] {"CRC-32", "Adler-32"};

      // Colour and dimensions are read on this background thread and passed to the formatter,
      // which returns styled text ready to display.
      CharSequence checksums1 = ChecksumUtils.formatChecksums(AppUtils.getColorFromAttr(CompareApkActivity.this, AttrIds.attrTextColor),
          getResources().getDimensionPixelOffset(DimenIds.dimenLabelWidth),
          getResources().getDimensionPixelOffset(DimenIds.dimenPadding),
          getResources().getDimensionPixelOffset(DimenIds.dimenSpacing),
          new File(path1),
          digestAlgorithms,
          checksumAlgorithms);

      CharSequence checksums2 = ChecksumUtils.formatChecksums(AppUtils.getColorFromAttr(CompareApkActivity.this, AttrIds.attrTextColor),
          getResources().getDimensionPixelOffset(DimenIds.dimenLabelWidth),
          getResources().getDimensionPixelOffset(DimenIds.dimenPadding),
          getResources().getDimensionPixelOffset(DimenIds.dimenSpacing),
          new File(path2),
          digestAlgorithms,
          checksumAlgorithms);

      result[0] = checksums1;
      result[1] = checksums2;

      return result;
    }

    @Override
    protected void onPreExecute() {
      // Runs on the main thread before the work: shows the spinner, hides the trigger and disables
      // both texts until results arrive.
      binding.progressBar.setVisibility(View.VISIBLE);
      binding.textView14.setVisibility(View.GONE);
      binding.textView16.setEnabled(false);
      binding.textView15.setEnabled(false);
    }

    @Override
    protected void onPostExecute(CharSequence[] result) {
      // When the activity is gone, all UI work is skipped, including hiding the progress bar.
      if (!isActivityAlive()) return;
      binding.progressBar.setVisibility(View.GONE);
      if (result == null) return;
      setChecksums(result[0], result[1]);
    }
  }

  /**
   * Registers the nine scroll pairs, the back, icon, swap and checksum handlers, and the insets
   * handler. onCreate calls it once before loadApks, so the swap button starts hidden.
   */
  private void initListeners() {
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

    binding.imageButton1.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        finish();
      }
    });

    binding.imageView2.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        // Taps are ignored until a load has bound apkItem1.
        if (apkItem1 == null) return;
        if (apkItem1.isEnabled()) {
          // Enabled APKs need a confirmation first. On Android R and later the confirmation
          // uses a different message.
          showConfirmDialog((Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) ? getString(StringIds.permissionAllFilesText) : getString(StringIds.permissionStorageText),
              (dialog, which) -> {
                openFile(apkItem1.getApkPath());
              });
        } else {
          openFile(apkItem1.getApkPath());
        }

      }
    });

    binding.imageView1.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Same flow as the first icon, for the second column's APK.
        if (apkItem2 == null) return;
        if (apkItem2.isEnabled()) {
          showConfirmDialog((Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) ? getString(StringIds.permissionAllFilesText) : getString(StringIds.permissionStorageText),
              (dialog, which) -> {
                openFile(apkItem2.getApkPath());
              });
        } else {
          openFile(apkItem2.getApkPath());
        }
      }
    });

    // Stays hidden until a load completes; onPostExecute shows it even when the load failed and
    // the error dialog appears.
    binding.swapButton.setVisibility(View.GONE);
    binding.swapButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // Both items must be loaded before anything can be swapped.
        if (apkItem1 == null || apkItem2 == null) return;

        ApkInfo tmp = apkItem1;
        apkItem1 = apkItem2;
        apkItem2 = tmp;

        // Checksums are exchanged only when both exist; if either is null they stay put, and
        // bindApks shows them in their old columns.
        if (checksum1 != null && checksum2 != null) {
          CharSequence sTmp = checksum1;
          checksum1 = checksum2;
          checksum2 = sTmp;
        }

        // Rebinding from the swapped fields redraws both columns and recomputes every diff in the
        // other direction.
        bindApks(apkItem1, apkItem2);
      }
    });

    binding.textView14.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // The event is logged on every tap, even when the items are not loaded and no task starts.
        PremiumHelperUtils.logEvent("check_sum");
        if (apkItem1 != null && apkItem2 != null) {
          new ChecksumTask(apkItem1.getApkPath(), apkItem2.getApkPath()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }

      }
    });

    // Window insets are applied to the root view through setPaddingBottom.
    setInsetsListener(binding.getRoot(), (CompareApkActivity::setPaddingBottom));
  }

  @Override
  public void onScroll(MyHorScrollView source, int value) {
    if (source.equals(binding.horScrollView10)) {
      binding.horScrollView9.setScrollX(value);
      return;
    }

    if (source.equals(binding.horScrollView9)) {
      binding.horScrollView10.setScrollX(value);
      return;
    }

    if (source.equals(binding.horScrollView2)) {
      binding.horScrollView1.setScrollX(value);
      return;
    }

    if (source.equals(binding.horScrollView1)) {
      binding.horScrollView2.setScrollX(value);
      return;
    }

    if (source.equals(binding.horScrollView14)) {
      binding.horScrollView13.setScrollX(value);
      return;
    }

    if (source.equals(binding.horScrollView13)) {
      binding.horScrollView14.setScrollX(value);
      return;
    }

    if (source.equals(binding.horScrollView16)) {
      binding.horScrollView15.setScrollX(value);
      return;
    }

    if (source.equals(binding.horScrollView15)) {
      binding.horScrollView16.setScrollX(value);
      return;
    }

    if (source.equals(binding.horScrollView12)) {
      binding.horScrollView11.setScrollX(value);
      return;
    }

    if (source.equals(binding.horScrollView11)) {
      binding.horScrollView12.setScrollX(value);
      return;
    }

    if (source.equals(binding.horScrollView18)) {
      binding.horScrollView17.setScrollX(value);
      return;
    }

    if (source.equals(binding.horScrollView17)) {
      binding.horScrollView18.setScrollX(value);
      return;
    }

    if (source.equals(binding.horScrollView7)) {
      binding.horScrollView8.setScrollX(value);
      return;
    }

    if (source.equals(binding.horScrollView8)) {
      binding.horScrollView7.setScrollX(value);
      return;
    }

    if (source.equals(binding.horScrollView5)) {
      binding.horScrollView6.setScrollX(value);
      return;
    }

    if (source.equals(binding.horScrollView6)) {
      binding.horScrollView5.setScrollX(value);
      return;
    }

    if (source.equals(binding.horScrollView3)) {
      binding.horScrollView4.setScrollX(value);
      return;
    }

    if (source.equals(binding.horScrollView4)) {
      binding.horScrollView3.setScrollX(value);
      return;
    }
  }

  /**
   * Turns one AppItem into PackageDetails for loadApks: it copies the item into an ItemRecord,
   * asks ApkInfoReader for the details, then reads signing metadata and merges it in. It runs on
   * the executor, so an exception reaches loadApks through Future.get.
   */
  private class ApkInfoTask implements Callable<PackageDetails> {
    private AppItem source;

    public ApkInfoTask(AppItem info) {
      source = info;
    }

    @Override
    public PackageDetails call() throws Exception {
      // A null item yields null, which loadApks treats as a failed load.
      if (source == null) return null;
      ItemRecord record = new ItemRecord();
      // Fields are copied across under different names, e.g. getFilePath goes to setPackageName
      // and getPackageName to setTitle; buildAppDetail receives the record exactly as built here.
      record.setId(10);
      record.setCount(source.getStatus());
      record.setScore(source.getVersionCode());
      record.setLabel(source.getTitle());
      record.setPackageName(source.getFilePath());
      record.setLastUpdated(source.getSize());
      record.setFromTime(source.getTimestamp());
      record.setKind(source.getPriority());
      record.setSortOrder(source.getRatings());
      record.setTitle(source.getPackageName());
      record.setUrl(source.getApkPath());
      PackageDetails result = new ApkInfoReader().buildAppDetail(CompareApkActivity.this, record);
      // Without details the whole comparison fails in loadApks.
      if (result == null) return null;

      Map<String, String> sigMap;
      if (result.usesLibraries != null && result.usesLibraries.length > 0) {
        // Make sure the base path is the first entry of the list
        List<String> sources = new ArrayList<>(Arrays.asList(result.usesLibraries));
        // If nativeLibraryDir is already anywhere in the list, it keeps its position rather than
        // being moved to the front.
        if (!sources.contains(result.nativeLibraryDir)) {
          sources.add(0, result.nativeLibraryDir);
        }

        sigMap = new ApkInfoReader().readSplitArchMetadata(CompareApkActivity.this, sources, false);
      } else {
        // With no usesLibraries entries, only nativeLibraryDir is read.
        sigMap = new ApkInfoReader().readApkMetadata(CompareApkActivity.this, result.nativeLibraryDir, false);
      }

      // Parse signature info
      if (sigMap != null) {
        // A null map skips this block, and the details are returned without these signature fields
        // being set.
        ExportInfo exportInfo = ExportInfo.fromSignatureMap(sigMap);
        result.signatureCreator = exportInfo.signatureCreator;
        result.signatureScheme = exportInfo.signatureScheme;
        result.parseSignatureInfo(sigMap);
      }

      return result;
    }
  }

  /**
   * openApkFile's boolean result is discarded.
   */
  private void openFile(String filePath) {
    openApkFile(filePath);
  }

  /**
   * Used when either APK could not be loaded; the dialog's button closes the activity.
   */
  private void showErrorAndFinish() {
    showMessageDialog(getString(StringIds.closeMessage), new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int which) {
        CompareApkActivity.this.finish();
      }
    });
  }

  @SuppressLint("StaticFieldLeak")
  private void loadApks() {
    cancelLoadTask();
    loadTask = new AsyncTask<Void, Void, Pair<ApkInfo, ApkInfo>>() {

      @Override
      protected Pair<ApkInfo, ApkInfo> doInBackground(Void... params) {
        List<Callable<PackageDetails>> tasks = new ArrayList<>();
        ApkInfoTask task1 = new ApkInfoTask(intentApk1);
        ApkInfoTask task2 = new ApkInfoTask(intentApk2);
        tasks.add(task1);
        tasks.add(task2);

        try {
          // invokeAll blocks until both calls finish and returns the futures in task order, so
          // index 0 belongs to intentApk1 and index 1 to intentApk2.
          List<Future<PackageDetails>> rawList = executor.invokeAll(tasks);
          if (AppUtils.isNotEmpty(rawList)) {
            // get rethrows a failure inside a call as ExecutionException, which the catch turns
            // into a null result.
            PackageDetails tmp1 = rawList.get(0).get();
            PackageDetails tmp2 = rawList.get(1).get();

            // Both must succeed; a single null result makes the whole load fail.
            if (tmp1 != null && tmp2 != null) {
              ApkInfo item1 = new ApkInfo();
              item1.populateFrom(tmp1);
              ApkInfo item2 = new ApkInfo();
              item2.populateFrom(tmp2);
              return new Pair<>(item1, item2);
            }
          }
        } catch (Exception ex) {
          ex.printStackTrace();
        }

        return null;
      }

      @Override
      protected void onPreExecute() {
        showProgress();
      }

      @Override
      protected void onPostExecute(Pair<ApkInfo, ApkInfo> result) {
        // A dead activity gets no UI updates, and loadTask is left uncleared.
        if (!isActivityAlive()) return;
        loadTask = null;
        hideProgress();
        binding.swapButton.setVisibility(View.VISIBLE);
        if (result == null) {
          showErrorAndFinish();
        } else {
          bindApks(result.first, result.second);
        }
      }
    };
    loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    if (getIntent() != null) {
      intentApk1 = getIntent().getParcelableExtra("com.jallevia.myapk.fwa.intent.data.apk_1");
      intentApk2 = getIntent().getParcelableExtra("com.jallevia.myapk.fwa.intent.data.apk_2");
    }

    if (intentApk1 == null || intentApk2 == null) {
      finish();
      return;
    }

    binding = DataBindingUtil.setContentView(this, LayoutIds.activityCompareApk);
    initListeners();
    loadApks();
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // shutdownNow interrupts running ApkInfoTask calls; cancelLoadTask then stops the AsyncTask so
    // its onPostExecute does not run.
    executor.shutdownNow();
    cancelLoadTask();
    // Runs on every destroy, including destroys caused by configuration changes.
    SessionStore.getInstance().clearValues();
  }

  @Override
  protected void onRestoreInstanceState(Bundle state) {
    super.onRestoreInstanceState(state);

    binding.textView15.setText("");
    binding.textView16.setText("");
    binding.linearLayout1.setVisibility(View.GONE);
    binding.textView14.setVisibility(View.VISIBLE);
  }
}
