/*
 * Tracks package-installer sessions and turns their status callbacks into notifications, or opens
 * a confirmation screen directly. Each start intent carries either a check flag, which runs one
 * polling pass, or a PackageInstaller status for one session. A pending-user-action status records
 * the session in the sessions map. pollSessions then re-reads every tracked session each 500 ms on
 * the main-thread handler: it switches the notification to an installing state once progress
 * moves, and drops the session when it vanishes or stays pending past three seconds. Success or
 * failure replaces that session's notification, clears its SessionStore label and stops the
 * service once nothing is tracked.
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
import com.jallevia.myapk.fwa.activity.AspkInstallerActivity
import app.res.ColorIds
import app.res.DrawableIds
import app.res.StringIds

/**
 * Every notification uses the session id as its notification id, so the confirm, installing,
 * success or failure notice for one session replaces the previous one for that same session.
 */
class AspkInstallerService : Service() {

    private var notificationManager: NotificationManager? = null

    /**
     * Keyed by session id. It is only touched from onStartCommand and from pollRunnable, and both
     * run on the main thread, so there is no locking.
     */
    private val sessions = HashMap<Int, SessionState>()
    /**
     * Handler() binds to the looper of the thread that constructs the service, which is the main
     * thread, so polls never run at the same time as onStartCommand.
     */
    private val handler = Handler()
    /**
     * A single shared instance, which lets onDestroy remove any queued poll with one call.
     */
    private val pollRunnable = Runnable { pollSessions() }

    /**
     * Status 0 means waiting for the user, and 1 means the session has shown progress. Example: a
     * session registered at time T with progress 0.0 that still reads 0.0 is left alone at T+500
     * and T+1000, then cancelled on the first pass after T+3000. If it reads 0.1 instead, it moves
     * to status 1 and is removed only when its session info disappears.
     */
    private fun pollSessions() {
        val completed = ArrayList<Int>()

        // Finished ids are gathered in completed and removed after the loop, because removing from
        // a HashMap while iterating its key set throws ConcurrentModificationException.
        for (sessionId in sessions.keys) {
            // Null once the installer no longer holds this session.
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

            // Posted once per session: after status becomes 1, the check above skips this session
            // on every later pass, so later progress values are not shown.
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
            // Only one delay is queued per pass, and the chain ends as soon as the map is empty.
            handler.postDelayed(pollRunnable, 500)
        } else {
            // A later status or check intent starts the service again.
            stopSelf()
        }
    }

    /**
     * label is the stored session name and may be empty. value is the installer's status message,
     * which is added below the label in the expanded view only when it is non-empty.
     */
    private fun buildFailureNotification(label: String, packageInstallStatus: Int, value: String?): Notification {
        val builder = NotificationCompat.Builder(applicationContext, "111")

        val result = builder
            .setSmallIcon(DrawableIds.notificationIcon)
            .setColor(ContextCompat.getColor(applicationContext, ColorIds.notificationColor))
            .setContentTitle(getString(StringIds.installFailedTitle))
            .setContentText(label)
            .setPriority(NotificationCompat.PRIORITY_MAX)

        // Incompatible packages get a dedicated title. Any other code is turned into text by
        // InstallStatus and placed in the failed-with-status title.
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
     * packageName is empty when the status intent lacks EXTRA_PACKAGE_NAME; the notice then shows
     * only the label and has no tap action.
     */
    private fun buildSuccessNotification(label: String, packageName: String): Notification {
        val builder = NotificationCompat.Builder(applicationContext, "111")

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

            // Null when the installed package has no launchable activity, which leaves the
            // notification without a tap action.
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
     * With isWaiting true, this builds the confirm-install notice; tapping it opens
     * AspkInstallerActivity carrying the installer's intent. With false, it builds the plain
     * installing notice that pollSessions posts.
     */
    private fun buildConfirmNotification(label: String, isWaiting: Boolean, intent: Intent?): Notification {
        val builder = NotificationCompat.Builder(applicationContext, "111")

        val result = builder
            .setSmallIcon(DrawableIds.notificationIcon)
            .setColor(ContextCompat.getColor(applicationContext, ColorIds.notificationColor))
            .setContentText(label)
            .setPriority(NotificationCompat.PRIORITY_MAX)

        if (isWaiting) {
            result.setContentTitle(getString(StringIds.confirmInstallTitle))

            if (intent != null) {
                val aspkInstallerActivityIntent = Intent(this, AspkInstallerActivity::class.java)
                aspkInstallerActivityIntent.putExtra("AspkInstallerService.extra_intent", intent)

                // The session id as request code keeps a separate PendingIntent per session. With
                // a shared code, FLAG_UPDATE_CURRENT would overwrite the extras of another
                // session's waiting notice.
                val pendingIntent = PendingIntent.getActivity(
                    this,
                    intent.getIntExtra(PackageInstaller.EXTRA_SESSION_ID, 0),
                    aspkInstallerActivityIntent,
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
     * Channel id 111 must match the id given to each builder in this class. Re-creating an
     * existing channel on each onCreate keeps the settings the user changed.
     */
    private fun createNotificationChannel() {
        val name = getString(StringIds.installerChannelName)
        val channel = NotificationChannel(
            "111",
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
        // A failed cast leaves the field null, and every notify and cancel call is then skipped
        // through ?.
        notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as? NotificationManager
        createNotificationChannel()
    }

    override fun onDestroy() {
        sessions.clear()
        // Removes any queued pollRunnable so that no poll runs after the service is destroyed.
        handler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }

    override fun onStartCommand(intent: Intent, flags: Int, startId: Int): Int {
        // A check request carries no install status; it only runs one polling pass and returns.
        val checkFlag = intent.getBooleanExtra("AspkInstallerService.EXTRA_CHECK_PENDING_INSTALL_ITEM_FLAG", false)

        if (checkFlag) {
            pollSessions()
            return START_NOT_STICKY
        }

        // -999 is the fallback when the status extra is missing. It matches no constant handled
        // below, so it ends in the failure branch.
        val packageInstallStatus = intent.getIntExtra(PackageInstaller.EXTRA_STATUS, -999)

        when (packageInstallStatus) {
            PackageInstaller.STATUS_PENDING_USER_ACTION -> {
                val sessionId = intent.getIntExtra(PackageInstaller.EXTRA_SESSION_ID, PackageInstaller.SessionInfo.INVALID_ID)
                val info = packageManager.packageInstaller.getSessionInfo(sessionId)
                val progress = info?.progress ?: 0f
                // Empty when SessionStore holds nothing under the session id string.
                val name = SessionStore.getInstance().getValue(sessionId.toString()) as String? ?: ""

                // This branch only records the session and does not start polling; polling begins
                // when a check intent arrives. Recording an id that is already tracked replaces
                // its entry and restarts its three-second window.
                sessions[sessionId] = SessionState(
                    status = 0,
                    progress = progress,
                    name = name
                )

                // If the application is not MyApkApplication, the session is still tracked, but no
                // screen or notification appears.
                val app = application as? MyApkApplication
                app?.let {
                    val resultIntent = intent.getParcelableExtra<Intent?>(Intent.EXTRA_INTENT)

                    if (resultIntent != null) {
                        // In the foreground, the confirmation screen opens at once. Otherwise, the
                        // same intent waits behind a notification.
                        if (it.isInForeground()) {
                            AspkInstallerActivity.start(this, resultIntent)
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
                // Removed before notifying, so later polls cannot cancel this success notice or
                // overwrite it.
                sessions.remove(sessionId)
                notificationManager?.notify(
                    sessionId,
                    buildSuccessNotification(SessionStore.getInstance().getValue(sessionId.toString()) as String? ?: "", intent.getStringExtra(PackageInstaller.EXTRA_PACKAGE_NAME) ?: ""),
                )

                // The label is cleared only after the notification has read it.
                SessionStore.getInstance().removeValue(sessionId.toString())
                // The service keeps running while other sessions are still tracked.
                if (sessions.isEmpty()) stopSelf()
            }
            else -> {
                val sessionId = intent.getIntExtra(PackageInstaller.EXTRA_SESSION_ID, PackageInstaller.SessionInfo.INVALID_ID)
                sessions.remove(sessionId)
                notificationManager?.notify(
                    sessionId,
                    buildFailureNotification(
                        SessionStore.getInstance().getValue(sessionId.toString()) as String? ?: "",
                        packageInstallStatus,
                        intent.getStringExtra(PackageInstaller.EXTRA_STATUS_MESSAGE)
                    )
                )

                // After this cleanup, a reused session id starts with no stored name.
                SessionStore.getInstance().removeValue(sessionId.toString())
                if (sessions.isEmpty()) stopSelf()
            }
        }

        // The system does not recreate the service after it is killed unless a new start intent
        // arrives.
        return START_NOT_STICKY
    }


    /**
     * Per-session poll state. startTime is fixed when the object is created, and the three-second
     * pending timeout is measured from it.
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
         * Builds the intent that sets the check flag read in onStartCommand, starting the service
         * if it is not running.
         */
        fun startPendingCheck(ctx: Context) {
            val it = Intent(ctx, AspkInstallerService::class.java)
            it.putExtra("AspkInstallerService.EXTRA_CHECK_PENDING_INSTALL_ITEM_FLAG", true)
            ctx.startService(it)
        }
    }
}
