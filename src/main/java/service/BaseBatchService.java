/*
 * Saves or zips batches of apps on IntentService's single worker thread, one start intent at a
 * time. onStartCommand counts each intent as it arrives and onHandleIntent uncounts it, so the
 * progress notification can show how many batches are still waiting. saveApps hands the list to
 * ApkBackupManager. Through its listener it refreshes the notification before each item and posts
 * a finish notice at the end. The cancelled flag is shared between the main thread, which sets it,
 * and the worker thread, whose listener checks it between items.
 */
package service;

import android.app.IntentService;
import android.app.NotificationManager;
import android.content.Intent;
import android.util.Log;

import app.apkinfo.ApkBackupManager;
import app.apkinfo.NotificationHelper;
import app.res.StringIds;
import app.util.AppUtils;
import com.jallevia.myapk.fwa.item.AppItem2;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * An {@link IntentService} subclass for handling asynchronous task requests in
 * a service on a separate handler thread.
 */
public class BaseBatchService extends IntentService {
    /**
     * Volatile because onTaskRemoved sets it on the main thread while shouldContinue reads it on
     * the worker thread; without volatile the worker might keep seeing false.
     */
    private volatile boolean cancelled;
    /**
     * Raised in onStartCommand on the main thread and lowered on the worker thread, so it counts
     * intents still waiting behind the current one. Atomic, so neither thread loses the other's
     * change.
     */
    private final AtomicInteger pendingCount = new AtomicInteger();
    /**
     * Set in onCreate, which runs before any intent is handled, so saveApps uses it without a
     * check.
     */
    private NotificationManager notificationManager;

    public BaseBatchService() {
        // The name passed to super labels the worker thread, whose name onHandleIntent logs.
        super("BaseBatchService");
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

    private void saveApps(List<AppItem2> apps, String destPath, boolean zip, String fileName) {
        // One helper per batch, shared by the first notification and every listener callback.
        final NotificationHelper notifier = new NotificationHelper();

        // A null or empty list saves nothing and posts no notification.
        if (AppUtils.isNotEmpty(apps)) {
            // Shows "1 of n" before the saver reports its first item.
            notifier.showDefaultNotification(this, notificationManager,
                    getString(StringIds.app_name),
                    zip ? getString(StringIds.zipping_, 1, apps.size()) :
                            getString(StringIds.saving_, 1, apps.size()));

            ApkBackupManager saver = new ApkBackupManager();
            saver.exportItems(
                    this, destPath, apps, null, zip, fileName, new ApkBackupManager.BackupListener() {
                        @Override
                        public void onItemStart(int index) {

                        }

                        @Override
                        public void onProgress(long progress, long total) {

                        }

                        @Override
                        public void onItemDone(String path) {

                        }

                        @Override
                        public boolean shouldContinue(int index, int total) {
                            Log.d("ContentValues", "shouldContinue() called with: index = [" + index + "], total = [" + total + "]" + cancelled);
                            // Once the flag is set, this answers false for every remaining item
                            // and skips the notification update.
                            if (cancelled) {
                                return false;
                            }

                            // Example: with three starts queued, handling the first shows a
                            // pending count of 2. With none waiting, the suffix is empty.
                            final int pending = pendingCount.get();
                            final String pendingString = pending > 0 ? " (" + getString(StringIds.pending_task_, pending) + ")" : "";
                            // The notification is refreshed on each call, so the pending count it
                            // shows follows intents that are queued while this batch runs.
                            notifier.showDefaultNotification(BaseBatchService.this, notificationManager, getString(StringIds.app_name),
                                    zip ? getString(StringIds.zipping_, index, total) + pendingString :
                                            getString(StringIds.saving_, index, total) + pendingString);
                            return true;
                        }

                        @Override
                        public void onFinished() {
                            // After a cancel, cancelAll has cleared the notifications, so no
                            // finish message is posted.
                            if (!cancelled) {
                                notifier.showNotification(BaseBatchService.this, notificationManager,
                                        getString(StringIds.app_name),
                                        zip ? getString(StringIds.zipped_successfully) :
                                                getString(StringIds.saved_successfully), false, true, null);
                            }
                        }
                    });
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Fetched once per service instance; the worker thread reuses it for every batch.
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Lowered before handling, so the count excludes the intent now running.
        int pending = pendingCount.decrementAndGet();
        Log.d("ContentValues", "onHandleIntent() called with: Queue size: " + pending + "." + Thread.currentThread().getName());

        // Only command 100 does anything, matching what ExportActivity sends; a missing command
        // reads as -1 and is ignored.
        switch (intent.getIntExtra("com.jallevia.myapk.fwa.intent.data.service_cmd", -1)) {
            case 100: {
                // A missing folder or file name is passed on to the saver as null.
                ArrayList<AppItem2> infos = intent.getParcelableArrayListExtra("com.jallevia.myapk.fwa.intent.data.app_items");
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
        // Counted before super.onStartCommand queues the intent, so the worker cannot decrement
        // first and the count cannot dip below zero.
        int pending = pendingCount.incrementAndGet();
        Log.d("ContentValues", "onStartCommand() called. Queue size: " + pending + "." + Thread.currentThread().getName());

        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        // Runs on the main thread; a batch that is already running sees the flag at its next
        // shouldContinue call.
        super.onTaskRemoved(rootIntent);
        Log.d("ContentValues", "onTaskRemoved() called with: rootIntent = [" + rootIntent + "]");

        // Removing the app's task stops the remaining saves and clears the notifications.
        cancelSaving();
    }
}
