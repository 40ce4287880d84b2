/*
 * Watches package-installer sessions and reports their outcome on its own notification channel, or
 * opens MAIActivity for confirmation. A start intent either carries the check flag, which triggers
 * one pass of pollSessions, or a PackageInstaller status for a single session. Pending-user-action
 * statuses add the session to the sessions map, and the handler then re-reads each entry every 500
 * ms. An entry becomes installing when its progress changes and is dropped when the session
 * disappears or sits pending beyond three seconds. Success and failure overwrite the session's
 * notification, remove its SessionStore name and stop the service when the map empties.
 */
package com.jallevia.myapk.fwa.service

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.content.pm.PackageInstaller
import android.os.Handler
import android.os.IBinder
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import installer.InstallStatus
import app.apkinfo.SessionStore
import app.util.AppUtils
import com.jallevia.myapk.fwa.MyApkApplication
import com.jallevia.myapk.fwa.activity.MAIActivity
import res.ColorIds
import res.DrawableIds
import res.StringIds

/**
 * Notification ids equal session ids, so each stage of one session replaces that session's earlier
 * notice instead of stacking.
 */
class MAIService : Service() {

    private var notificationManager: NotificationManager? = null

    /**
     * Read and written only on the main thread, by onStartCommand and by pollRunnable, so it needs
     * no synchronization.
     */
    private val sessions = HashMap<Int, SessionState>()
    /**
     * Created on the main thread, so queued polls run on the main looper between onStartCommand
     * calls.
     */
    private val handler = Handler()
    /**
     * Kept as one instance so that removeCallbacksAndMessages in onDestroy clears every queued
     * poll.
     */
    private val pollRunnable = Runnable { pollSessions() }

    /**
     * Status 0 is waiting, and 1 is progressing. Example: an entry created at T with progress 0.0
     * that keeps reading 0.0 survives the passes at T+500 through T+3000 and is cancelled on the
     * next one. An entry that reads 0.25 becomes status 1 and then stays until its session info is
     * null.
     */
    private fun pollSessions() {
        val completed = ArrayList<Int>()

        // The loop only marks ids in completed; the removal loop below runs afterwards, because a
        // HashMap throws ConcurrentModificationException if it is changed during iteration.
        for (sessionId in sessions.keys) {
            // Returns null when the installer has no session with this id.
            val info = packageManager.packageInstaller.getSessionInfo(sessionId)
            if (info == null) {
                // Session gone (cleared) -> cancel notification
                notificationManager?.cancel(sessionId)
                completed.add(sessionId)
                continue
            }

            val st = sessions[sessionId] ?: continue

            // If progress hasn't changed or status is already "running" -> nothing to update
            if (st.progress == info.progress || st.status == 1) {

                // If stuck in "pending" (status == 0) for too long -> treat as cancelled
                if (st.status == 0 && System.currentTimeMillis() - st.startTime > 3_000) {
                    notificationManager?.cancel(sessionId)
                    completed.add(sessionId)
                }

                continue
            }

            // Progress changed -> session has started
            st.status = 1
            st.progress = info.progress

            // Happens at most once per session: once status is 1, the earlier check skips the
            // session, so no later progress updates are posted.
            notificationManager?.notify(
                sessionId,
                buildConfirmNotification(st.name, false, null),
            )
        }

        // Remove completed sessions
        for (id in completed) {
            sessions.remove(id)
        }

        // Continue polling if needed, otherwise stop service
        if (sessions.size > 0) {
            // Schedules the next pass only while at least one entry remains.
            handler.postDelayed(pollRunnable, 500)
        } else {
            // Nothing is tracked, so the service ends; the next status or check intent restarts
            // it.
            stopSelf()
        }
    }

    /**
     * value is the installer's status message. When it is non-empty, the expanded view shows it on
     * a new line after the label.
     */
    private fun buildFailureNotification(label: String, packageInstallStatus: Int, value: String?): Notification {
        val builder = NotificationCompat.Builder(applicationContext, "222")

        val result = builder
            .setSmallIcon(DrawableIds.notificationIcon)
            .setColor(ContextCompat.getColor(applicationContext, ColorIds.notificationColor))
            .setContentTitle(getString(StringIds.installFailedTitle))
            .setContentText(label)
            .setPriority(NotificationCompat.PRIORITY_MAX)

        // Only STATUS_FAILURE_INCOMPATIBLE has its own title. Every other code goes through
        // InstallStatus into the failed-with-status text.
        if (packageInstallStatus == PackageInstaller.STATUS_FAILURE_INCOMPATIBLE) {
            result.setContentTitle(getString(StringIds.installIncompatibleTitle))
        } else {
            val packageInstallStatusString = InstallStatus.getPackageInstallStatusString(packageInstallStatus)
            result.setContentTitle(getString(StringIds.installFailedWithStatus, packageInstallStatusString))
        }

        if (!value.isNullOrEmpty()) {
            val msg = label + '\n' + value

            result.setStyle(
                NotificationCompat.BigTextStyle().bigText(msg)
            )
        }

        return result.build()
    }

    /**
     * An empty packageName skips both the package-name fallback text and the launch action.
     */
    private fun buildSuccessNotification(label: String, packageName: String): Notification {
        val builder = NotificationCompat.Builder(applicationContext, "222")

        val result = builder
            .setSmallIcon(DrawableIds.notificationIcon)
            .setColor(ContextCompat.getColor(applicationContext, ColorIds.notificationColor))
            .setContentTitle(getString(StringIds.installSuccessTitle))
            .setContentText(label)
            .setPriority(NotificationCompat.PRIORITY_MAX)

        if (!packageName.isEmpty()) {
            if (label.isEmpty()) {
                result.setContentText(packageName)
            }

            // Null for packages without a launchable activity, so tapping the notification then
            // does nothing.
            val intent = packageManager.getLaunchIntentForPackage(packageName)

            if (intent != null) {
                val pendingIntent = PendingIntent.getActivity(this, 1, intent, AppUtils.withImmutableFlag(PendingIntent.FLAG_UPDATE_CURRENT))
                result.setContentIntent(pendingIntent)
                result.setAutoCancel(true)
            }
        }

        return result.build()
    }

    /**
     * isWaiting selects the confirm notice, which wraps the installer's intent for MAIActivity.
     * Otherwise the installing notice posted during polling is built.
     */
    private fun buildConfirmNotification(label: String, isWaiting: Boolean, intent: Intent?): Notification {
        val builder = NotificationCompat.Builder(applicationContext, "222")

        val result = builder
            .setSmallIcon(DrawableIds.notificationIcon)
            .setColor(ContextCompat.getColor(applicationContext, ColorIds.notificationColor))
            .setContentText(label)
            .setPriority(NotificationCompat.PRIORITY_MAX)

        if (isWaiting) {
            result.setContentTitle(getString(StringIds.confirmInstallTitle))

            if (intent != null) {
                val miActivityIntent = Intent(this, MAIActivity::class.java)
                // The installer's intent is nested under this key instead of being launched here.
                miActivityIntent.putExtra("MAIService.extra_intent", intent)

                // Using a per-session request code keeps each waiting session's PendingIntent
                // separate, so FLAG_UPDATE_CURRENT replaces extras only for the same session.
                val pendingIntent = PendingIntent.getActivity(
                    this,
                    intent.getIntExtra(PackageInstaller.EXTRA_SESSION_ID, 0),
                    miActivityIntent,
                    AppUtils.withImmutableFlag(PendingIntent.FLAG_UPDATE_CURRENT)
                )

                result.setContentIntent(pendingIntent)
                result.setAutoCancel(true)
            }
        } else {
            result.setContentTitle(getString(StringIds.installingTitle))
        }

        return result.build()
    }

    /**
     * Channel id 222 has to equal the id used by the builders above. Creating an existing channel
     * again leaves its user settings as they are.
     */
    private fun createNotificationChannel3() {
        val name = getString(StringIds.maiChannelName)
        val channel = NotificationChannel(
            "222",
            name,
            NotificationManager.IMPORTANCE_HIGH
        )
        channel.setShowBadge(false)

        val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        notificationManager.createNotificationChannel(channel)
    }

    override fun onBind(intent: Intent?): IBinder? {
        return null
    }

    override fun onCreate() {
        super.onCreate()
        // If the cast fails, the field stays null and every notification call is skipped.
        notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as? NotificationManager
        createNotificationChannel3()
    }

    override fun onDestroy() {
        sessions.clear()
        // Without this, a queued poll could run after the service is destroyed.
        handler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }

    override fun onStartCommand(intent: Intent, flags: Int, startId: Int): Int {
        // The check intent from startPendingCheck runs one polling pass and carries no install
        // status.
        val checkFlag = intent.getBooleanExtra("MAIService.EXTRA_CHECK_PENDING_INSTALL_ITEM_FLAG", false)

        if (checkFlag) {
            pollSessions()
            return START_NOT_STICKY
        }

        // When the status extra is missing, -999 is used, and it falls through to the failure
        // branch.
        val packageInstallStatus = intent.getIntExtra(PackageInstaller.EXTRA_STATUS, -999)

        when (packageInstallStatus) {
            PackageInstaller.STATUS_PENDING_USER_ACTION -> {
                val sessionId = intent.getIntExtra(PackageInstaller.EXTRA_SESSION_ID, PackageInstaller.SessionInfo.INVALID_ID)
                val info = packageManager.packageInstaller.getSessionInfo(sessionId)
                val progress = info?.progress ?: 0f
                // Empty when nothing was stored for this session id.
                val name = SessionStore.getInstance().getValue(sessionId.toString()) as String? ?: ""

                // Tracking starts here, but the poll loop only starts with a check intent. A
                // repeated id overwrites its entry, which also resets its startTime.
                sessions[sessionId] = SessionState(
                    status = 0,
                    progress = progress,
                    name = name
                )

                // If the cast fails, the entry is kept, but neither the activity nor the notice is
                // shown.
                val app = application as? MyApkApplication
                app?.let {
                    val resultIntent = intent.getParcelableExtra<Intent?>(Intent.EXTRA_INTENT)

                    if (resultIntent != null) {
                        // A foreground app shows MAIActivity directly; a background app gets the
                        // tappable confirm notice.
                        if (it.isInForeground()) {
                            MAIActivity.start(this, resultIntent)
                        } else {
                            val label = SessionStore.getInstance().getValue(sessionId.toString()) as String? ?: ""
                            notificationManager?.notify(
                                sessionId,
                                buildConfirmNotification(label, true, resultIntent)
                            )
                        }
                    }
                }
            }
            PackageInstaller.STATUS_SUCCESS -> {
                val sessionId = intent.getIntExtra(PackageInstaller.EXTRA_SESSION_ID, PackageInstaller.SessionInfo.INVALID_ID)
                // Dropping the entry first keeps later passes from cancelling or overwriting the
                // result notice.
                sessions.remove(sessionId)
                notificationManager?.notify(
                    sessionId,
                    buildSuccessNotification(SessionStore.getInstance().getValue(sessionId.toString()) as String? ?: "", intent.getStringExtra(PackageInstaller.EXTRA_PACKAGE_NAME) ?: ""),
                )

                // The stored name is removed only after the notification has used it.
                SessionStore.getInstance().removeValue(sessionId.toString())
                // The service keeps running while other sessions are still tracked.
                if (sessions.isEmpty()) stopSelf()
            }
            else -> {
                val sessionId = intent.getIntExtra(PackageInstaller.EXTRA_SESSION_ID, PackageInstaller.SessionInfo.INVALID_ID)
                // Dropping the entry here also ends its three-second timeout, so polling will not
                // cancel the failure notice.
                sessions.remove(sessionId)
                notificationManager?.notify(
                    sessionId,
                    buildFailureNotification(
                        SessionStore.getInstance().getValue(sessionId.toString()) as String? ?: "",
                        packageInstallStatus,
                        intent.getStringExtra(PackageInstaller.EXTRA_STATUS_MESSAGE)
                    )
                )

                // A reused session id will not inherit the old name.
                SessionStore.getInstance().removeValue(sessionId.toString())
                if (sessions.isEmpty()) stopSelf()
            }
        }

        // Killed instances are not recreated without a fresh start intent.
        return START_NOT_STICKY
    }


    /**
     * startTime is set when the entry is created and is the reference point for the three-second
     * pending limit.
     */
    private class SessionState(
        var status: Int,
        var progress: Float,
        val name: String
    ) {
        val startTime: Long = System.currentTimeMillis()
    }
    companion object {
        /**
         * Starts the service if it is not running and sets the flag that sends onStartCommand
         * straight to pollSessions.
         */
        fun startPendingCheck(ctx: Context) {
            val it = Intent(ctx, MAIService::class.java)
            it.putExtra("MAIService.EXTRA_CHECK_PENDING_INSTALL_ITEM_FLAG", true)
            ctx.startService(it)
        }
    }
}
