/*
 * Opens an APK passed in through a VIEW intent and hands its details to the installer screen.
 * onCreate first checks storage permission and requests it if needed; both result callbacks then
 * resume the load under request code 10111 or close the screen. LoadApkTask resolves the URI to a
 * readable file on a worker thread, copying content into the cache when no path is available, and
 * reads version details with ApkInfoReader. Back on the main thread it either shows the too-large
 * notice or calls openInstaller, which packs the item into an ItemRecord for the installer
 * activity.
 */
package app.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;

import com.jallevia.myapk.fwa.MyApkApplication;
import com.jallevia.myapk.fwa.activity.BaseActivity;
import com.jallevia.myapk.fwa.item.AppItem;
import com.jallevia.myapk.fwa.item.ItemRecord;

import app.apkinfo.ApkInfoReader;
import app.util.FileUtils;
import app.util.StoragePermissionUtils;

import app.core.ActivityProvider;
import app.res.ViewIds;
import app.res.LayoutIds;
import app.res.StringIds;

import java.io.File;
import java.lang.ref.WeakReference;

public class ApkImportActivity extends BaseActivity {
    /**
     * Static forwarder that lets the nested task reach the private showTooLarge.
     */
    static void callShowTooLarge(ApkImportActivity activity, long size) {
        activity.showTooLarge(size);
    }

    /**
     * Swaps the loading views for the too-large text and a close button that finishes the screen;
     * these ids are dereferenced without checks, so the layout must contain them.
     */
    private void showTooLarge(long size) {
        findViewById(ViewIds.loadingIndicator).setVisibility(View.GONE);
        findViewById(ViewIds.loadingText).setVisibility(View.GONE);
        findViewById(ViewIds.tooLargeText).setVisibility(View.VISIBLE);
        View close = findViewById(ViewIds.closeButton);
        close.setVisibility(View.VISIBLE);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * Only a VIEW action that carries data starts a load; any other intent shows the cannot-open
     * toast and closes the screen.
     */
    private void loadFromIntent() {
        Intent intent = this.getIntent();
        if (intent.getAction() != null && intent.getAction().equals("android.intent.action.VIEW") && intent.getData() != null) {
            // The thread-pool executor lets this task run alongside other AsyncTasks instead of
            // queuing behind them on the serial executor.
            new LoadApkTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Uri[]{intent.getData()});
        } else {
            showToast(getString(StringIds.cannotOpenFile));
            finish();
        }
    }

    public void openInstaller(AppItem appItem) {
        // A null item means the load failed or found no readable file, so the user gets the
        // cannot-open toast.
        if (appItem == null) {
            showToast(getString(StringIds.cannotOpenFile));
            finish();
            return;
        }
        ActivityProvider activityProvider = ((MyApkApplication) getApplication()).getActivityProvider();
        // Without a provider the method returns without finishing, leaving this screen open.
        if (activityProvider == null)
            return;
        Intent intent = new Intent(this, activityProvider.getInstallerActivityClass());
        ItemRecord itemRecord = new ItemRecord();
        itemRecord.setId(10);
        itemRecord.setCount(appItem.getStatus());
        itemRecord.setScore(appItem.getVersionCode());
        itemRecord.setLabel(appItem.getTitle());
        // The record's field names do not match what they carry: packageName receives the full
        // file path, for example "/cache" + '/' + "a.apk" gives "/cache/a.apk", lastUpdated gets
        // the size, fromTime the timestamp, query the original name and title the package name.
        itemRecord.setPackageName(appItem.getDirPath() + File.separatorChar + appItem.getTitle());
        itemRecord.setLastUpdated(appItem.getSize());
        itemRecord.setFromTime(appItem.getTimestamp());
        itemRecord.setQuery(appItem.getDescription());
        itemRecord.setTitle(appItem.getPackageName());
        intent.putExtra("com.jallevia.myapk.fwa.intent.app_data_temp", itemRecord);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The load is retried only after permission is re-checked; without it the screen closes.
        if (requestCode == 10111)
            if (StoragePermissionUtils.hasStoragePermission(this)) {
                loadFromIntent();
            } else {
                finish();
            }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.apkImportActivity);
        // The load starts only once permission is held; otherwise it continues in one of the
        // result callbacks.
        if (StoragePermissionUtils.hasStoragePermission(this)) {
            loadFromIntent();
        } else {
            StoragePermissionUtils.requestStoragePermission(this);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 10111)
            if (StoragePermissionUtils.hasStoragePermission(this)) {
                loadFromIntent();
            } else {
                finish();
            }
    }

    @Override
    protected boolean isCustomThemeEnabled() {
        return true;
    }

    /**
     * Holds the activity through a WeakReference, so the task does not keep a destroyed activity
     * alive and every use must handle a null get().
     */
    static class LoadApkTask extends AsyncTask<Uri, Void, AppItem> {
        WeakReference<ApkImportActivity> activityRef;

        /**
         * Written on the worker thread and read in onPostExecute on the main thread, hence
         * volatile; it becomes nonzero only when content exceeds the copy limit.
         */
        private volatile long fileSize;

        LoadApkTask(ApkImportActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        /**
         * Returns null for a null path or for anything that is not a readable regular file;
         * otherwise it fills name, parent folder, length, modification time and the original name.
         */
        private AppItem buildItem(String path, String originalName) {
            if (path == null)
                return null;
            File file = new File(path);
            if (file.isFile() && file.canRead()) {
                AppItem item = new AppItem();
                item.setTitle(file.getName());
                item.setDirPath(file.getParent());
                item.setSize(file.length());
                item.setTimestamp(file.lastModified());
                item.setDescription(originalName);
                return item;
            }
            return null;
        }

        @Override
        protected AppItem doInBackground(Uri... uris) {
            Uri uri = uris[0];
            String cachedPath = null;
            String originalName = null;
            try {
                // The lookups run in order: a path from the URI, then a real path, and only if
                // both fail is the content copied into the cache.
                cachedPath = FileUtils.getPathFromUri(this.activityRef.get(), uri);
                if (cachedPath == null)
                    cachedPath = FileUtils.getRealPathFromUri(uri);
                if (cachedPath == null) {
                    long contentSize = FileUtils.getContentSize(this.activityRef.get(), uri);
                    // A size of zero or less is treated as unknown, so nothing is copied and
                    // fileSize stays 0; onPostExecute then reaches openInstaller with a null item
                    // and the cannot-open toast.
                    if (contentSize > 0L) {
                        // Content up to 250 MB is copied; larger content is only reported as too large.
                        if (contentSize <= 262144000L) {
                            // Only a copied file records the decoded URI string as its original
                            // name; paths resolved directly leave it null.
                            cachedPath = FileUtils.copyUriToCache(this.activityRef.get(), uri);
                            if (cachedPath != null)
                                originalName = ApkInfoReader.urlDecode(uri.toString());
                        } else {
                            this.fileSize = contentSize;
                        }
                    }
                }
            } catch (Exception exception) {}
            AppItem item = buildItem(cachedPath, originalName);
            if (item == null)
                return null;
            // The activity is checked again here because ApkInfoReader needs it as a context.
            ApkImportActivity activity = this.activityRef.get();
            if (activity == null)
                return null;
            ApkInfoReader reader = new ApkInfoReader();
            // As in the APK list, the item's version code holds the install state.
            int versionCode = reader.fillVersionInfo(activity, cachedPath, item);
            item.setVersionCode(versionCode);
            return item;
        }

        @Override
        protected void onPostExecute(AppItem appItem) {
            ApkImportActivity activity = this.activityRef.get();
            if (activity == null)
                return;
            // fileSize is positive only in the too-large branch. For example, content of 262144001
            // bytes is never copied, the item is null, and the notice is shown instead of the
            // installer.
            if (appItem == null && this.fileSize > 0L) {
                ApkImportActivity.callShowTooLarge(activity, this.fileSize);
            } else {
                activity.openInstaller(appItem);
            }
        }
    }
}
