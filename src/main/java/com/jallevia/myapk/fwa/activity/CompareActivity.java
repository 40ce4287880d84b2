/*
 * Shows a side-by-side comparison between an APK taken from the shared ApkSelection and the app
 * data loaded for that APK's package name. onCreate reads the selection, wires the paired scroll
 * views and starts loadApk. The background task loads the app data through AppInfoLoader. Back on
 * the UI thread, showApk fills the app column and then calls showComparison to fill the APK column
 * with per-category comparison text and summaries. onScrollChanged keeps each category's two
 * horizontal scrollers aligned, and onDestroy cancels a pending load and clears the shared
 * selection.
 */
package com.jallevia.myapk.fwa.activity;

import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;

import com.jallevia.myapk.fwa.R;
import com.jallevia.myapk.fwa.databinding.ActivityCompareBinding;
import com.jallevia.myapk.fwa.manager.ApkSelection;
import com.jallevia.myapk.fwa.manager.AppInfoLoader;
import com.jallevia.myapk.fwa.image.loader.ImageLoader;
import com.jallevia.myapk.fwa.util.CommonUtils;
import com.jallevia.myapk.fwa.util.FormatUtils;
import com.jallevia.myapk.fwa.item.ApkDataItem;
import com.jallevia.myapk.fwa.item.AppData;
import com.jallevia.myapk.fwa.item.AppDataTemp;
import com.jallevia.myapk.fwa.item.CompareResult;
import com.jallevia.myapk.fwa.view.MyHorScrollView;

public class CompareActivity extends BaseActivity
		implements MyHorScrollView.OnScrollChangedListener {
	/**
	 * The APK chosen elsewhere, read once in onCreate; it is the second operand of every
	 * comparison and supplies the package name to load.
	 */
	private ApkDataItem apkItem;
	private ActivityCompareBinding binding;
	/**
	 * At most one load is kept; loadApk cancels the previous one before replacing it.
	 */
	private AsyncTask<Void, Void, AppData> loadTask;

	/**
	 * A null item is ignored. Otherwise the app column is filled first, then the comparison runs
	 * with apkItem, so the APK column is only drawn once app data exists.
	 */
	private void showApk(ApkDataItem i) {
		if (i != null) {
			binding.appName.setText(i.getName());
			binding.appVersion.setText(getString(R.string.version_size_,
					i.getVersionName(),
					i.getVersionCode(),
					CommonUtils.formatSize(i.getSize() / 1024)));
			binding.appPermissions.setText(FormatUtils.format(i.getPermissions()));
			binding.appActivities.setText(FormatUtils.format(i.getActivities()));
			binding.appReceivers.setText(FormatUtils.format(i.getReceivers()));
			binding.appServices.setText(FormatUtils.format(i.getServices()));
			binding.appProviders.setText(FormatUtils.format(i.getProviders()));
			binding.appSignatures.setText(FormatUtils.format(i.getSignatures()));

			ImageLoader.getInstance().display(binding.appIcon, i.getIconPath(), 10, R.drawable.img_apk_def);
			showComparison(apkItem, i);
		}
	}

	/**
	 * i1 is the selected APK and i2 the loaded app; each compare call takes the app's values first
	 * and the APK's second. Permissions are compared as they are, while the other five categories
	 * are first reduced with toNames.
	 */
	private void showComparison(ApkDataItem i1, ApkDataItem i2) {
		if (i1 != null) {
			binding.apkName.setText(i1.getName());
			binding.apkVersion.setText(getString(R.string.version_size_,
					i1.getVersionName(),
					i1.getVersionCode(),
					CommonUtils.formatSize(i1.getSize() / 1024)));
			CompareResult r1 = FormatUtils.compare(i2.getPermissions(), i1.getPermissions());
			binding.apkPermissions.setText(r1.getText());
			binding.permissionsSummary.setText(r1.getSummary());

			CompareResult r2 = FormatUtils.compare(FormatUtils.toNames(i2.getActivities()), FormatUtils.toNames(i1.getActivities()));
			binding.apkActivities.setText(r2.getText());
			binding.activitiesSummary.setText(r2.getSummary());

			CompareResult r3 = FormatUtils.compare(FormatUtils.toNames(i2.getReceivers()), FormatUtils.toNames(i1.getReceivers()));
			binding.apkReceivers.setText(r3.getText());
			binding.receiversSummary.setText(r3.getSummary());

			CompareResult r4 = FormatUtils.compare(FormatUtils.toNames(i2.getServices()), FormatUtils.toNames(i1.getServices()));
			binding.apkServices.setText(r4.getText());
			binding.servicesSummary.setText(r4.getSummary());

			CompareResult r5 = FormatUtils.compare(FormatUtils.toNames(i2.getProviders()), FormatUtils.toNames(i1.getProviders()));
			binding.apkProviders.setText(r5.getText());
			binding.providersSummary.setText(r5.getSummary());

			CompareResult r6 = FormatUtils.compare(FormatUtils.toNames(i2.getSignatures()), FormatUtils.toNames(i1.getSignatures()));
			binding.apkSignatures.setText(r6.getText());
			binding.signaturesSummary.setText(r6.getSummary());

			ImageLoader.getInstance().display(binding.apkIcon, i1.getIconPath(), 10, R.drawable.img_apk_def);
		}
	}

	/**
	 * Both scrollers of every category report to this activity, so onScrollChanged can copy the
	 * offset to the partner view.
	 */
	private void bindScrollListeners() {
		binding.appPermissionsScroll.setOnScrollChanged(this);
		binding.apkPermissionsScroll.setOnScrollChanged(this);

		binding.appActivitiesScroll.setOnScrollChanged(this);
		binding.apkActivitiesScroll.setOnScrollChanged(this);

		binding.appReceiversScroll.setOnScrollChanged(this);
		binding.apkReceiversScroll.setOnScrollChanged(this);

		binding.appServicesScroll.setOnScrollChanged(this);
		binding.apkServicesScroll.setOnScrollChanged(this); 

		binding.appProvidersScroll.setOnScrollChanged(this);
		binding.apkProvidersScroll.setOnScrollChanged(this);

		binding.appSignaturesScroll.setOnScrollChanged(this);
		binding.apkSignaturesScroll.setOnScrollChanged(this);
	}

	private void cancelLoad() {
		// AsyncTask.cancel(true) may interrupt the worker thread, and a cancelled task does not
		// run onPostExecute, so onLoaded will not touch the views after cancellation.
		if (loadTask != null && !loadTask.isCancelled()) {
			loadTask.cancel(true);
		}
	}

	private void showLoading() {
		binding.loading.e().setVisibility(View.VISIBLE);
	}

	private void hideLoading() {
		binding.loading.e().setVisibility(View.GONE);
	}

	private void loadApk() {
		// Cancelling first prevents an older load from finishing after a newer one and overwriting
		// its results.
		cancelLoad();

		loadTask = new AsyncTask<Void, Void, AppData>() {

			@Override
			protected void onPreExecute() {
				showLoading();
			}

			// A null apkItem yields null, which onLoaded treats the same as an app that could not
			// be loaded.
			protected AppData loadInBackground(Void... arg0) {
				if (apkItem == null) {
					return null;
				}

				AppDataTemp temp = new AppDataTemp();
				// The temp record only carries status 0 and the APK's package name; AppInfoLoader
				// fills in the rest.
				temp.setStatus(0);
				temp.setPackageName(apkItem.getPackageName());

				AppInfoLoader loader = new AppInfoLoader();
				return loader.load(CompareActivity.this, temp);
			}

			protected void onLoaded(AppData data) {
				// Skips UI work while the activity is finishing, because the result would be drawn
				// into a screen that is being torn down.
				if (!isFinishing()) {
					hideLoading();
					if (data == null) {
						// A null result shows a dialog whose button closes this screen, since
						// there is nothing to compare against.
						showUninstalledDialog();
					} else {
						ApkDataItem appData = new ApkDataItem();
						appData.setData(data);
						showApk(appData);
					}
				}
			}

			@Override
			protected AppData doInBackground(Void... params) {
				return loadInBackground(params);
			}

			@Override
			protected void onPostExecute(AppData result) {
				onLoaded(result);
			}
		};
		// The thread pool executor runs this load in parallel with other AsyncTasks instead of
		// queueing behind them on the default serial executor.
		loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}
	
	private void showUninstalledDialog() {
		showMessageDialog(getString(R.string.msg_app_uninstalled), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						CompareActivity.this.finish();
					}
				});
	}

	@Override
	public void onScrollChanged(MyHorScrollView v, int scrollX) {
		if (v.equals(binding.appPermissionsScroll)) {
			binding.apkPermissionsScroll.setScrollX(scrollX);
		} else if (v.equals(binding.apkPermissionsScroll)) {
			binding.appPermissionsScroll.setScrollX(scrollX);
		} else if (v.equals(binding.appActivitiesScroll)) {
			binding.apkActivitiesScroll.setScrollX(scrollX);
		} else if (v.equals(binding.apkActivitiesScroll)) {
			binding.appActivitiesScroll.setScrollX(scrollX);
		} else if (v.equals(binding.appReceiversScroll)) {
			binding.apkReceiversScroll.setScrollX(scrollX);
		} else if (v.equals(binding.apkReceiversScroll)) {
			binding.appReceiversScroll.setScrollX(scrollX);
		} else if (v.equals(binding.appServicesScroll)) {
			binding.apkServicesScroll.setScrollX(scrollX);
		} else if (v.equals(binding.apkServicesScroll)) {
			binding.appServicesScroll.setScrollX(scrollX);
		} else if (v.equals(binding.appProvidersScroll)) {
			binding.apkProvidersScroll.setScrollX(scrollX);
		} else if (v.equals(binding.apkProvidersScroll)) {
			binding.appProvidersScroll.setScrollX(scrollX);
		} else if (v.equals(binding.appSignaturesScroll)) {
			binding.apkSignaturesScroll.setScrollX(scrollX);
		} else if (v.equals(binding.apkSignaturesScroll)) {
			binding.appSignaturesScroll.setScrollX(scrollX);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_compare);

		this.apkItem = ApkSelection.getInstance().getSelectedApk();
		// With no selection the screen closes at once, the binding is never created and no load
		// starts, so later code must not assume the binding exists.
		if (this.apkItem == null) {
			finish();
			showToast(getString(com.jallevia.myapk.fwa.R.string.msg_apk_invalid));
		} else {
			this.binding = (ActivityCompareBinding) android.a.e.a(this,
					R.layout.activity_compare);

			bindScrollListeners();
			loadApk();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling stops a late result from updating views of a destroyed activity.
		cancelLoad();
		// Clearing the selection here means each opening of this screen needs a fresh selection
		// from the caller.
		ApkSelection.getInstance().clear();
	}
}
