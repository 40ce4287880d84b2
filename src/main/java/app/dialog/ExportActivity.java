/*
 * An activity built on a folder picker that lets the user choose a destination folder and a file
 * name, then exports apps. readIntent fills the fields from the extras. The view setup then fills
 * the name field, chooses which folder section to show and binds the buttons. Once a folder is
 * chosen, onPathChosen snapshots the name and takes one of two routes. A batch is handed to the
 * service class given by ActivityProvider and the activity closes. A single app gets a progress
 * panel that animates in, after which ExportTask copies the files in the background, reports
 * progress and, on success, can delete the source and broadcast that change. bindViews reads
 * fileName and the batch flags, so the intent must have been read before it runs.
 */
package app.dialog;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.jallevia.myapk.fwa.MyApkApplication;
import com.jallevia.myapk.fwa.item.ExportInfo;
import com.jallevia.myapk.fwa.item.SortEntry;

import app.core.ActivityProvider;
import app.res.AnimRes;
import app.res.LayoutIds;
import app.res.StringIds;
import app.res.ViewIds;

import model.ListItem;
import app.broadcast.LocalBroadcast;
import app.settings.AppSettings;

import app.apkinfo.ApkBackupManager;
import app.apkinfo.ApkInfoReader;
import app.util.AppUtils;
import app.util.FileUtils;

import java.io.File;
import java.util.List;
import java.util.Locale;

public class ExportActivity extends FolderPickerActivity implements NewFolderDialog.OnFolderCreatedListener {
    private View emptyView;
    private View contentView;
    private TextView progressText;
    private ProgressBar progressBar;
    private TextView newFolderView;
    private EditText nameEdit;
    private LinearLayout progressLayout;
    /**
     * Source file of a single export; also the file deleted when deleteAfterCopy is set.
     */
    private String apkPath;
    private String[] splitApkPaths;
    /**
     * Initial name from the intent; also used to build the name in the deletion broadcast.
     */
    private String fileName;
    /**
     * Name snapshot taken when the folder is chosen; both export routes use it, so later edits to
     * the field do not affect a running export.
     */
    private String outputName;
    private boolean isZip;
    private boolean isBatch;
    /**
     * When true, a successful single export deletes apkPath and broadcasts the change.
     */
    private boolean deleteAfterCopy;
    private List<ListItem> selectedItems;
    /**
     * The two signature values are used only when both are present.
     */
    private String signatureCreator;
    private String signatureScheme;

    @Override
    protected int getContentLayoutId() {
        return LayoutIds.activity_export;
    }

    @Override
    protected void onPathChosen(String currentPath) {
        // The name is taken before dispatch, because the batch route calls finish() right away.
        outputName = getEnteredName();

        if (isBatch) {
            startExportService();
        } else {
            startExportAnimation();
        }

        // The remember checkbox lives in the folder-list layout; the folder is saved even after
        // the batch route has called finish(), since finish() does not end this method.
        CheckBox saveSelection = emptyView.findViewById(ViewIds.cb_remember_folder);

        if (saveSelection != null && saveSelection.isChecked()) {
            AppSettings.getInstance().setExportFolder(getApplicationContext(), currentPath);
        }
    }

    @Override
    protected void bindViews() {
        super.bindViews();
        progressLayout = (LinearLayout) findViewById(ViewIds.ll_progress);
        emptyView = findViewById(ViewIds.layout_no_folder);
        contentView = findViewById(ViewIds.layout_folder);
        progressBar = (ProgressBar) findViewById(ViewIds.pb_export);
        progressText = (TextView) findViewById(ViewIds.tv_progress);
        newFolderView = findViewById(ViewIds.tv_new_folder);
        nameEdit = (EditText) findViewById(ViewIds.edt_file_name);
        // May be overwritten by updateSelectedLabel in zip batch mode.
        nameEdit.setText(fileName);
        updateSelectedLabel();
    }

    private void updateSelectedLabel() {
        // Only batch mode changes the field: a zip batch shows it with a derived name, while any
        // other batch hides it because getEnteredName then returns a fixed name.
        if (isBatch) {
            if (isZip && AppUtils.isNotEmpty(selectedItems)) {
                if(selectedItems.size() == 1) {
                    nameEdit.setText(selectedItems.get(0).getTitle());
                } else {
                    // The plural form is used from three items up: with first title "Maps", 3
                    // items give "Maps_and_2_more_apps" and 2 items give "Maps_and_1_more_app".
                    String pattern = selectedItems.size() > 2 ? "%1$s_and_%2$d_more_apps" : "%1$s_and_%2$d_more_app";
                    nameEdit.setText(String.format(Locale.US, pattern,
                            selectedItems.get(0).getTitle(), (selectedItems.size() - 1)));
                }

                ((View) nameEdit.getParent()).setVisibility(View.VISIBLE);
            } else {
                ((View) nameEdit.getParent()).setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected String getEntryName() {
        String entryName;
        String enteredName = getEnteredName();

        // A zip name gets ".zip" appended directly. Otherwise the extension comes from the
        // split-APK setting when split paths exist, from the source's own extension when apkPath
        // is a split archive, and is ".apk" in all other cases.
        if (isZip) {
            entryName = enteredName + ".zip";
        } else {
            if (splitApkPaths != null && splitApkPaths.length > 0) {
                entryName = ApkInfoReader.ensureApkExtension(enteredName, AppSettings.getInstance().getSplitApkExtension());
            } else {
                if (apkPath != null && ApkInfoReader.isSplitArchive(apkPath)) {
                    entryName = ApkInfoReader.ensureApkExtension(enteredName, ApkInfoReader.getArchiveExtension(apkPath));
                } else {
                    entryName = ApkInfoReader.ensureApkExtension(enteredName, ".apk");
                }
            }
        }

        return entryName;
    }

    @Override
    protected String getEnteredName() {
        String name = nameEdit.getText().toString();

        // A non-zip batch always gets "unknown", whatever the field holds.
        if (isBatch && !isZip) {
            name = "unknown";
        }

        return name;
    }

    private void setupFileSection() {
        // Without both layouts there is nothing to set up, including the remember row.
        if (contentView == null || emptyView == null) {
            return;
        }

        String storedPath = AppSettings.getInstance().getExportFolder();

        // With no stored folder the user picks one from the list; with one, it is preselected and
        // its writability is shown.
        if (TextUtils.isEmpty(storedPath)) {
            showEmptyState();
        } else {
            showContent();
            setCurrentPath(storedPath);
            TextView tvWarning = contentView.findViewById(ViewIds.tv_folder_status);

            if (tvWarning != null) {
                tvWarning.setText(getString(FileUtils.isWritable(getBaseContext(), storedPath, true)
                        ? StringIds.msg_folder_writable : StringIds.msg_folder_not_writable, storedPath));
            }

            View btnSelect = contentView.findViewById(ViewIds.btn_change_folder);

            if (btnSelect != null) {
                btnSelect.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Changing the folder drops back to the list and clears the chosen path.
                        showEmptyState();
                    }
                });
            }
        }

        View rememberCont = findViewById(ViewIds.layout_remember_folder);

        if (rememberCont != null) {
            CheckBox rememberBox = rememberCont.findViewById(ViewIds.cb_remember_folder);
            // A tap anywhere on the row toggles the checkbox.
            rememberCont.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    rememberBox.setChecked(!rememberBox.isChecked());
                }
            });
        }
    }

    private void showContent() {
        contentView.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
    }

    private void showEmptyState() {
        contentView.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
        // Clears the path so a folder has to be picked again.
        setCurrentPath(null);
    }

    private void startExportService() {
        ActivityProvider provider = ((MyApkApplication) getApplication()).getActivityProvider();

        // With no provider nothing is exported and the activity stays open.
        if (provider == null) {
            return;
        }

        Intent exportIntent = new Intent(this, provider.getServiceClass());
        // Command code 100 tells the service to export; the app items are forwarded unchanged from
        // the incoming intent.
        exportIntent.putExtra("com.jallevia.myapk.fwa.intent.data.service_cmd", 100);
        exportIntent.putExtra("com.jallevia.myapk.fwa.intent.data.zip", isZip);
        exportIntent.putExtra("com.jallevia.myapk.fwa.intent.data.name", outputName);
        exportIntent.putExtra("com.jallevia.myapk.fwa.intent.data.dest_folder", getCurrentPath());

        if (getIntent() != null) {
            exportIntent.putParcelableArrayListExtra("com.jallevia.myapk.fwa.intent.data.app_items",
                    getIntent().getParcelableArrayListExtra("com.jallevia.myapk.fwa.intent.data.app_items"));
        }

        startService(exportIntent);
        Toast.makeText(getApplicationContext(), getString(StringIds.msg_export_started), Toast.LENGTH_LONG).show();
        finish();
    }

    private void startExportAnimation() {
        progressLayout.setVisibility(View.VISIBLE);
        Animation anim = AnimationUtils.loadAnimation(getApplicationContext(), AnimRes.progress_enter);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The export starts only once the panel has finished animating in, so progress
                // updates land on a visible panel.
                new ExportTask().execute();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        progressLayout.startAnimation(anim);
    }

    @Override
    protected void readIntent(Intent intent) {
        // Missing extras leave nulls and false flags.
        if (intent != null) {
            apkPath = intent.getStringExtra("com.jallevia.myapk.ada.apkpi");
            splitApkPaths = intent.getStringArrayExtra("com.jallevia.myapk.ada.apkspi");
            fileName = intent.getStringExtra("com.jallevia.myapk.fwa.intent.data.name");
            isZip = intent.getBooleanExtra("com.jallevia.myapk.fwa.intent.data.zip", false);
            isBatch = intent.getBooleanExtra("com.jallevia.myapk.fwa.intent.data.is_batch", false);
            deleteAfterCopy = intent.getBooleanExtra("com.jallevia.myapk.fwa.intent.data.dac", false);
            selectedItems = intent.getParcelableArrayListExtra("com.jallevia.myapk.fwa.intent.data.app_items");
            signatureCreator = intent.getStringExtra("com.jallevia.myapk.fwa.intent.data.sig_creator");
            signatureScheme = intent.getStringExtra("com.jallevia.myapk.fwa.intent.data.sig_scheme");
        }
    }

    @Override
    public void onFolderCreated(File folder) {
        // The new folder is added to the end of the list and scrolled into view.
        getAdapter().add(new SortEntry(folder.getAbsolutePath(), folder.getName()));
        scrollToBottom();
    }

    @Override
    protected void bindListeners() {
        super.bindListeners();
        // The field cannot be typed into directly; edits go through InputDialog, whose result is
        // written back into the field.
        nameEdit.setEnabled(false);
        nameEdit.setAlpha(0.59f);
        View changeNameBtn = findViewById(ViewIds.btn_edit_name);

        changeNameBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                InputDialog.show(getSupportFragmentManager(), "", nameEdit.getText().toString(),
                        result -> nameEdit.setText(result));
            }
        });

        newFolderView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NewFolderDialog dlg = new NewFolderDialog();
                dlg.setListener(ExportActivity.this);
                Bundle bundle = new Bundle();
                // The new-folder dialog receives the current path as the parent folder.
                bundle.putString("com.jallevia.myapk.fwa.intent.data.fd_path", getCurrentPath());
                dlg.setArguments(bundle);
                dlg.show(getSupportFragmentManager(), NewFolderDialog.class.getSimpleName());
            }
        });
        setupFileSection();
    }

    @Override
    protected boolean isFolderChosen(String folderPath) {
        // A folder counts as chosen only when its path is non-empty and writable.
        return folderPath != null && folderPath.length() >= 1
                && FileUtils.isWritable(getBaseContext(), folderPath, true);
    }

    /**
     * Performs a single export off the UI thread; progress values are byte counts from onProgress,
     * or -1 when an item starts.
     */
    class ExportTask extends AsyncTask<Void, Integer, Boolean> {
        /**
         * Latest total from onProgress, set on the worker thread and read by onProgressUpdate.
         */
        private long totalSize;

        @Override
        protected Boolean doInBackground(Void... voids) {
            ApkBackupManager mgr = new ApkBackupManager();
            ExportInfo exportInfo = null;

            // With either signature value missing, exportInfo stays null.
            if (signatureCreator != null && signatureScheme != null) {
                exportInfo = new ExportInfo();
                exportInfo.signatureScheme = signatureScheme;
                exportInfo.signatureCreator = signatureCreator;
            }

            boolean result = mgr.exportSingleApp(ExportActivity.this.getBaseContext(), getCurrentPath(), apkPath,
                    splitApkPaths, outputName, isZip, outputName, exportInfo, new ApkBackupManager.BackupListener() {
                        @Override
                        public boolean shouldContinue(int count, int totalItems) {
                            // Cancelling the task makes the backup stop at its next check.
                            return !ExportTask.this.isCancelled();
                        }

                        @Override
                        public void onItemStart(int index) {
                            publishProgress(-1);
                        }

                        @Override
                        public void onProgress(long current, long max) {
                            totalSize = max;
                            // Narrowed to int for publishProgress.
                            publishProgress((int) current);
                        }

                        @Override
                        public void onItemDone(String apkName) {
                            if (apkName != null) {
                                // Asks the media scanner to index the written file.
                                FileUtils.scanMediaFile(getApplicationContext(), apkName);
                            }
                        }

                        @Override
                        public void onFinished() {
                            // ignored in this task
                        }
                    });

            if (result) {
                // The source is deleted only after a successful export.
                if (deleteAfterCopy && ExportActivity.this.getBaseContext() != null) {
                    new ApkInfoReader().deleteApkFile(ExportActivity.this.getBaseContext(), apkPath);
                }
            }

            return result;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            ExportActivity.this.progressLayout.setVisibility(View.INVISIBLE);

            // A null result counts as failure.
            if (result != null && result) {
                Toast.makeText(ExportActivity.this.getApplicationContext(),
                        ExportActivity.this.getString(StringIds.msg_export_success), Toast.LENGTH_LONG).show();

                if (deleteAfterCopy) {
                    // Type 5 together with the source path, and a name built from fileName plus
                    // the source's extension, lets receivers update the matching entry.
                    Intent intent = new Intent("intent.action.myapk.apk_item_updated");
                    intent.putExtra("apk_item_updated.type", 5);
                    intent.putExtra("apk_item_updated.name", ApkInfoReader
                            .ensureApkExtension(fileName, ApkInfoReader.getArchiveExtension(apkPath)));
                    intent.putExtra("apk_item_updated.path", apkPath);
                    LocalBroadcast.getInstance(ExportActivity.this).sendBroadcast(intent);
                }

                ExportActivity.this.finish();
            } else {
                // On failure the activity stays open with the folder still chosen.
                Toast.makeText(ExportActivity.this.getApplicationContext(),
                        ExportActivity.this.getString(StringIds.msg_export_failed), Toast.LENGTH_LONG).show();
            }
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            int progress = values[0];

            // Covers both the -1 marker and a zero byte count, which would otherwise divide into a
            // 0% display. A file under 1 KB has a total of 0 KB, which must not be divided by.
            if (progress <= 0 || totalSize <= 0) {
                ExportActivity.this.progressText.setText(getString(StringIds.msg_preparing));
                ExportActivity.this.progressBar.setIndeterminate(true);
            } else {
                // Example: 2,500 bytes of 10,000 gives 2500 * 100 / 10000 = 25%; the 100L keeps
                // the product in long.
                ExportActivity.this.progressBar.setIndeterminate(false);
                ExportActivity.this.progressBar.setMax((int) totalSize);
                ExportActivity.this.progressBar.setProgress(progress);
                int percent = (int) (progress * 100L / totalSize);
                ExportActivity.this.progressText.setText(percent + "%");
            }
        }
    }
}
