package com.jallevia.myapk.fwa.service;

import android.app.IntentService;
import android.app.NotificationManager;
import android.content.Intent;
import android.util.Log;

import com.jallevia.myapk.fwa.R;
import com.jallevia.myapk.fwa.helper.ApkSaver;
import com.jallevia.myapk.fwa.helper.SaveNotifier;
import com.jallevia.myapk.fwa.util.CommonUtils;
import com.jallevia.myapk.fwa.item.AppItem;

import java.util.ArrayList;
import java.util.List;

/**
 * An {@link IntentService} subclass for handling asynchronous task requests in
 * a service on a separate handler thread.
 */
public class ApkService extends IntentService {
    private boolean cancelled;
    /**
     * Raised in onStartCommand on the main thread and lowered on the worker thread, so it counts
     * intents still waiting behind the current one. Volatile lets the worker see the latest value.
     */
    private volatile int pendingCount;
    private NotificationManager notificationManager;

    public ApkService() {
        super("ApkService");
    }

    /**
     * Stops further saving and clears all notifications.
     */
    private void cancelSaving() {
        // Nothing here resets cancelled. After a cancel, this instance skips every later item and
        // every finished notification.
        cancelled = true;

        if (notificationManager != null) {
            notificationManager.cancelAll();
        }
    }

    private void saveApps(List<AppItem> apps, String destPath, boolean zip, String fileName) {
        final SaveNotifier notifier = new SaveNotifier();

        // A null or empty list saves nothing and posts no notification.
        if (CommonUtils.isNotEmpty(apps)) {
            // Shows "1 of n" before the saver reports its first item.
            notifier.show(this, notificationManager,
                    getString(R.string.app_name),
                    zip ? getString(R.string.zipping_, 1, apps.size()) :
                            getString(R.string.saving_, 1, apps.size()));

            ApkSaver saver = new ApkSaver();
            saver.saveAll(
                    destPath, apps, null, zip, fileName, new ApkSaver.SaveCallback() {
                        @Override
                        public void onProgress(long progress, long total) {

                        }

                        @Override
                        public boolean onStartSaving(int index, int total) {
                            Log.d("ContentValues", "onStartSaving() called with: index = [" + index + "], total = [" + total + "]" + cancelled);
                            if (cancelled) {
                                return false;
                            }

                            // Example: with three starts queued, handling the first shows a
                            // pending count of 2. With none waiting, the suffix is empty.
                            final String pendingString = pendingCount > 0 ? " (" + getString(R.string.pending_task_, pendingCount) + ")" : "";
                            notifier.show(ApkService.this, notificationManager, getString(R.string.app_name),
                                    zip ? getString(R.string.zipping_, index, total) + pendingString :
                                            getString(R.string.saving_, index, total) + pendingString);
                            return true;
                        }

                        @Override
                        public void onSaveComplete() {
                            // After a cancel, cancelAll has cleared the notifications, so no
                            // finish message is posted.
                            if (!cancelled) {
                                notifier.showFinished(ApkService.this, notificationManager,
                                        getString(R.string.app_name),
                                        zip ? getString(R.string.zipped_successfully) :
                                                getString(R.string.saved_successfully), true);
                            }
                        }
                    });
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();

        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Lowered before handling, so the count excludes the intent now running.
        pendingCount--;
        Log.d("ContentValues", "onHandleIntent() called with: Queue size: " + pendingCount + "." + Thread.currentThread().getName());

        // Only command 100 does anything, matching what FileSaverDialog sends; a missing command
        // reads as -1 and is ignored.
        switch (intent.getIntExtra("com.jallevia.myapk.fwa.intent.data.service_cmd", -1)) {
            case 100: {
                ArrayList<AppItem> infos = intent.getParcelableArrayListExtra("com.jallevia.myapk.fwa.intent.data.app_items");
                boolean zip = intent.getBooleanExtra("com.jallevia.myapk.fwa.intent.data.zip", false);
                String name = intent.getStringExtra("com.jallevia.myapk.fwa.intent.data.name");
                String destPath = intent.getStringExtra("com.jallevia.myapk.fwa.intent.data.dest_folder");

                saveApps(infos, destPath, zip, name);
                break;
            }
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        pendingCount++;
        Log.d("ContentValues", "onStartCommand() called. Queue size: " + pendingCount + "." + Thread.currentThread().getName());

        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
        Log.d("ContentValues", "onTaskRemoved() called with: rootIntent = [" + rootIntent + "]");

        // Removing the app's task stops the remaining saves and clears the notifications.
        cancelSaving();
    }
}
