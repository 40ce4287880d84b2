/*
 * Saves one app package or a batch of them under a name the user can edit, either copying a single
 * APK here with a progress bar or handing a batch to a background service. readExtras fills the
 * mode flags, name, path and items from the launching intent, and initViews relies on those values
 * already being set. onSave fixes the output name and branches on batch mode. The single-file path
 * runs SaveTask once the progress panel has slid in, and SaveTask shares its total between the
 * worker and UI threads.
 */
package com.jallevia.myapk.fwa.dialog;

import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.jallevia.myapk.fwa.R;
import com.jallevia.myapk.fwa.adapter.item.IDataItem;
import com.jallevia.myapk.fwa.helper.ApkSaver;
import com.jallevia.myapk.fwa.util.CommonUtils;
import com.jallevia.myapk.fwa.service.ApkService;

import java.util.List;
import java.util.Locale;

public class FileSaverDialog extends BaseDialogActivity {
    private boolean zip;
    private boolean batch;
    private String fileName;
    private String outputName;
    private String apkPath;
    private List<IDataItem> appItems;

    private LinearLayout progressLayout;
    private ProgressBar progressBar;
    private TextView progressText;

    private EditText fileNameEdit;

    /**
     * Acts only in batch mode: the name row stays visible only when zipping a non-empty item list.
     * Three items with the first named Foo give "Foo_and_2_more_apps", two give
     * "Foo_and_1_more_app", and one gives just "Foo".
     */
    private void updateNameField() {
        if (batch) {
            boolean hiddenEdit = true;
            if (zip && CommonUtils.isNotEmpty(appItems)) {
                if (appItems.size() == 1) {
                    fileNameEdit.setText(appItems.get(0).getName());
                } else {
                    String formatString = appItems.size() > 2 ? "%1$s_and_%2$d_more_apps" : "%1$s_and_%2$d_more_app";
                    fileNameEdit.setText(String.format(Locale.US, formatString, appItems.get(0).getName(), appItems.size() - 1));
                }
                hiddenEdit = false;
            }

            // The whole parent container is hidden or shown, not only the edit text, so anything
            // grouped with the field goes with it.
            if (hiddenEdit) {
                ((View) fileNameEdit.getParent()).setVisibility(View.GONE);
            } else {
                ((View) fileNameEdit.getParent()).setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Sends command 100 with the zip flag, chosen name, destination folder and item list to
     * ApkService, then closes the dialog at once so the work carries on in the service.
     */
    private void startSaveService() {
        Intent service = new Intent(FileSaverDialog.this, ApkService.class);
        service.putExtra("com.jallevia.myapk.fwa.intent.data.service_cmd", 100);
        service.putExtra("com.jallevia.myapk.fwa.intent.data.zip", zip);
        service.putExtra("com.jallevia.myapk.fwa.intent.data.name", outputName);
        service.putExtra("com.jallevia.myapk.fwa.intent.data.dest_folder", getDestFolder());

        // The item list is forwarded straight from the launching intent; without an intent the
        // service gets no items extra.
        if (getIntent() != null) {
            service.putParcelableArrayListExtra("com.jallevia.myapk.fwa.intent.data.app_items",
                    getIntent().getParcelableArrayListExtra("com.jallevia.myapk.fwa.intent.data.app_items"));
        }

        startService(service);
        Toast.makeText(getApplicationContext(), getString(R.string.msg_processing), Toast.LENGTH_LONG).show();
        finish();
    }

    /**
     * The save starts only in onAnimationEnd, so the progress panel is fully on screen before any
     * progress updates arrive.
     */
    private void showProgressAndSave() {
        progressLayout.setVisibility(View.VISIBLE);

        Animation animation = AnimationUtils.loadAnimation(getApplicationContext(),
                R.anim.slide_bottom_top_fade_in_alpha);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                new SaveTask().execute();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        progressLayout.startAnimation(animation);
    }

    @Override
    protected void onSave(final String extension) {
        // Captured at click time, so later edits to the field do not change the name used by the
        // running save or service.
        outputName = getFileName();

        if (batch) {
            startSaveService();
        } else {
            showProgressAndSave();
        }
    }

    @Override
    protected void readExtras(Intent intent) {
        if (intent != null) {
            apkPath = intent.getStringExtra("com.jallevia.myapk.ada.apkpi");
            fileName = intent.getStringExtra("com.jallevia.myapk.fwa.intent.data.name");
            // Both flags default to false, so missing extras mean a single, unzipped APK save.
            zip = intent.getBooleanExtra("com.jallevia.myapk.fwa.intent.data.zip", false);
            batch = intent.getBooleanExtra("com.jallevia.myapk.fwa.intent.data.is_batch", false);
            appItems = intent.getParcelableArrayListExtra("com.jallevia.myapk.fwa.intent.data.app_items");
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_file_saver;
    }

    @Override
    protected void initViews() {
        super.initViews();

        progressLayout = (LinearLayout) findViewById(R.id.layout_dialog_file_saver_progress);
        progressBar = (ProgressBar) findViewById(R.id.progress_dialog_file_saver);
        progressText = (TextView) findViewById(R.id.tv_dialog_file_saver_progress);

        fileNameEdit = (EditText) findViewById(R.id.et_file_name);
        fileNameEdit.setText(fileName);
        updateNameField();
    }

    @Override
    protected void bindListeners() {
        super.bindListeners();

        findViewById(R.id.ib_enable_edit_file_name).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap flips whether the name field accepts edits.
                fileNameEdit.setEnabled(!fileNameEdit.isEnabled());
            }
        });
    }

    @Override
    protected String getFileName() {
        String fileName = fileNameEdit.getText().toString();
        // In a batch without zip each APK is saved separately, so the typed name is ignored and
        // "unknown" is returned.
        return batch && !zip ? "unknown" : fileName;
    }

    @Override
    protected String getFileNameWithExtension() {
        String nameNeedSave = getFileName();
        // For example, "Foo" becomes "Foo.zip" when zipping and "Foo.apk" otherwise.
        return zip ? nameNeedSave + ".zip" : nameNeedSave + ".apk";
    }

    class SaveTask extends AsyncTask<Void, Integer, Boolean> {
        /**
         * Written on the background thread by onProgress and read on the UI thread by
         * onProgressUpdate; it holds the total from the latest callback.
         */
        private long total;

        @Override
        protected Boolean doInBackground(Void... params) {
            ApkSaver apkSaver = new ApkSaver();
            final String outputFileName = outputName;

            // The same output name goes into both name arguments, and onStartSaving returns false
            // once the task is cancelled.
            apkSaver.save(getDestFolder(), apkPath, outputFileName, zip, outputFileName, new ApkSaver.SaveCallback() {
                @Override
                public void onProgress(long progress, long total) {
                    SaveTask.this.total = total;
                    SaveTask.this.publishProgress((int) progress);
                }

                @Override
                public boolean onStartSaving(int index, int total) {
                    return !isCancelled();
                }

                @Override
                public void onSaveComplete() {
                    // Do nothing
                }
            });

            return true;
        }

        @Override
        protected void onPostExecute(Boolean success) {
            progressLayout.setVisibility(View.INVISIBLE);
            // The null check keeps unboxing of the Boolean result from throwing.
            if (success != null && success) {
                Toast.makeText(getApplicationContext(),
                        getString(R.string.toast_save_file_successful), Toast.LENGTH_LONG).show();
                finish();
            } else {
                Toast.makeText(getApplicationContext(),
                        getString(R.string.toast_save_file_failed), Toast.LENGTH_LONG).show();
            }
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
            int progVal = progress[0];

            // The bar's maximum is refreshed on every update because total can change between
            // callbacks.
            progressBar.setMax((int) total);
            progressBar.setProgress(progVal);

            // The 100L forces long arithmetic so progVal times 100 cannot overflow an int; for
            // example, 512 of 2048 gives 51200 / 2048 = 25, shown as "25%".
            int percent = (int) (progVal * 100L / total);
            progressText.setText(percent + "%");
        }
    }
}
