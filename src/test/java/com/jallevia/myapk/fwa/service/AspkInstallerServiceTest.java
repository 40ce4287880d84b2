/*
 * Feeds AspkInstallerService, built once per test in setUp, the results an install session would
 * report, and checks what it posts through Robolectric's shadows. deliver installs the sample APK,
 * takes the service intent that install started, adds the newest session's id and the chosen
 * status, and calls onStartCommand directly. The tests then read the notification posted under
 * that session id, or follow its content intent into AspkInstallerActivity and back to the service
 * with a check intent.
 */
package com.jallevia.myapk.fwa.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.pm.PackageInstaller;

import com.jallevia.myapk.fwa.R;
import com.jallevia.myapk.fwa.TestUtil;
import com.jallevia.myapk.fwa.activity.AspkInstallerActivity;
import com.jallevia.myapk.fwa.myapk.screen.MainActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.util.Collections;

import app.apkinfo.AspkManager;
import app.apkinfo.SessionStore;

/** Install session results: notifications, the confirm screen, and the installing state. */
@RunWith(RobolectricTestRunner.class)
public class AspkInstallerServiceTest {
    @Rule
    public TemporaryFolder storage = new TemporaryFolder();
    private final Application app = RuntimeEnvironment.getApplication();
    private final NotificationManager notifications = app.getSystemService(NotificationManager.class);
    private AspkInstallerService service;
    private File apk;

    @Before
    public void setUp() throws Exception {
        // Its path is what deliver installs and the text the pending and incompatible
        // notifications must show.
        apk = TestUtil.copyApk("sample_v1", storage.getRoot(), "sample.apk");
        service = Robolectric.setupService(AspkInstallerService.class);
    }

    /**
     * Installs the APK and hands the service the result the installer reports for its session;
     * a pending one carries the system's confirmation for the session.
     */
    private int deliver(int status, Intent extras) {
        AspkManager.INSTANCE.installApks(app, Collections.singletonList(apk.getPath()));
        // If the install started no service, this is null and putExtras below throws.
        Intent result = shadowOf(app).getNextStartedService();
        // The highest id among all sessions is taken as the one just created; with sessions 1 and
        // 2 open it picks 2, and getAsInt throws when there is none.
        int sessionId = app.getPackageManager().getPackageInstaller().getAllSessions().stream()
                .mapToInt(PackageInstaller.SessionInfo::getSessionId).max().getAsInt();
        // Status and session id go in after the caller's extras, so they override any same keys
        // passed in.
        result.putExtras(extras).putExtra(PackageInstaller.EXTRA_SESSION_ID, sessionId).putExtra(PackageInstaller.EXTRA_STATUS, status);
        Intent confirm = new Intent("android.content.pm.action.CONFIRM_INSTALL").putExtra(PackageInstaller.EXTRA_SESSION_ID, sessionId);
        // Only a pending result carries the confirmation, and it names the session so the confirm
        // screen's request can be traced back to it.
        if (status == PackageInstaller.STATUS_PENDING_USER_ACTION) result.putExtra(Intent.EXTRA_INTENT, confirm);
        service.onStartCommand(result, 0, sessionId);
        return sessionId;
    }

    /**
     * Throws when the notification has no title, which fails the test instead of comparing null.
     */
    private static String title(Notification notification) {
        return notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString();
    }

    @Test
    public void pendingSessionAsksForConfirmationThenShowsInstalling() throws Exception {
        int id = deliver(PackageInstaller.STATUS_PENDING_USER_ACTION, new Intent());
        // A second pending session shows that each session gets its own notification, keyed by its
        // id.
        int other = deliver(PackageInstaller.STATUS_PENDING_USER_ACTION, new Intent());
        Notification waiting = shadowOf(notifications).getNotification(id);
        assertEquals(app.getString(R.string.confirmInstallTitle), title(waiting));
        assertEquals(apk.getPath(), waiting.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(app.getString(R.string.confirmInstallTitle), title(shadowOf(notifications).getNotification(other)));

        // Tapping it opens the confirm screen, which shows the system's confirmation of its session.
        Intent tap = shadowOf(waiting.contentIntent).getSavedIntent();
        Activity screen = Robolectric.buildActivity(AspkInstallerActivity.class, tap).setup().get();
        ShadowActivity.IntentForResult shown = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(id, shown.intent.getIntExtra(PackageInstaller.EXTRA_SESSION_ID, -1));
        // Answering the confirmation with RESULT_OK must finish the screen and restart the service
        // with the check flag.
        shadowOf(screen).receiveResult(shown.intent, Activity.RESULT_OK, null);
        assertTrue(screen.isFinishing());
        Intent check = shadowOf(app).getNextStartedService();
        assertTrue(check.getBooleanExtra("AspkInstallerService.EXTRA_CHECK_PENDING_INSTALL_ITEM_FLAG", false));

        // Once the session moves, the notification says it is installing.
        shadowOf(app.getPackageManager().getPackageInstaller()).setSessionProgress(id, 0.5f);
        // The check intent goes back to the same service, which now sees progress on the session
        // and reposts its notification.
        service.onStartCommand(check, 0, 9);
        assertEquals(app.getString(R.string.installingTitle), title(shadowOf(notifications).getNotification(id)));

        // With a screen of the app in front, the confirm screen opens at once.
        int next = deliver(PackageInstaller.STATUS_PENDING_USER_ACTION, new Intent());
        // This time the service starts the confirm screen itself, with the confirmation under
        // extra_intent, and posts nothing for that session.
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(AspkInstallerActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(next, opened.<Intent>getParcelableExtra("AspkInstallerService.extra_intent").getIntExtra(PackageInstaller.EXTRA_SESSION_ID, -1));
        assertNull(shadowOf(notifications).getNotification(next));
    }

    @Test
    public void finishedSessionsNotifySuccessOrFailure() {
        Intent installed = new Intent().putExtra(PackageInstaller.EXTRA_PACKAGE_NAME, app.getPackageName());
        int id = deliver(PackageInstaller.STATUS_SUCCESS, installed);
        Notification success = shadowOf(notifications).getNotification(id);
        assertEquals(app.getString(R.string.installSuccessTitle), title(success));
        assertEquals(MainActivity.class.getName(), shadowOf(success.contentIntent).getSavedIntent().getComponent().getClassName());
        // Success leaves no SessionStore entry under the id as text, such as "3" for session 3.
        assertNull(SessionStore.getInstance().getValue(String.valueOf(id)));

        // One message serves both failures; the incompatible notification's big text is the APK
        // path, a newline, then this message.
        Intent message = new Intent().putExtra(PackageInstaller.EXTRA_STATUS_MESSAGE, "no matching ABI");
        id = deliver(PackageInstaller.STATUS_FAILURE_INCOMPATIBLE, message);
        Notification incompatible = shadowOf(notifications).getNotification(id);
        assertEquals(app.getString(R.string.installIncompatibleTitle), title(incompatible));
        assertEquals(apk.getPath() + "\nno matching ABI", incompatible.extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString());

        id = deliver(PackageInstaller.STATUS_FAILURE_CONFLICT, message);
        // A failure without a title of its own gets the generic one naming the status constant,
        // here STATUS_FAILURE_CONFLICT.
        assertEquals(app.getString(R.string.installFailedWithStatus, "STATUS_FAILURE_CONFLICT"), title(shadowOf(notifications).getNotification(id)));
    }
}
