/*
 * Installs sample_v1 with a fixed signature, copies sample_v2 as a file, builds the compare data
 * the way the detail screen does, and starts whatever activity the application's provider names
 * for APK info. open does all of this and returns the screen's binding, read from the content
 * view's tag, once the loading layout hides. The tests then read the binding's views for diff
 * text, colours and bold marks, tap the icons to launch or install, and check the digests.
 * signFile decides whether the file is re-signed, which decides whether installing it meets a
 * signature conflict.
 */
package com.jallevia.myapk.fwa.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import android.graphics.Typeface;
import android.net.Uri;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jallevia.myapk.fwa.MyApkApplication;
import com.jallevia.myapk.fwa.R;
import com.jallevia.myapk.fwa.TestUtil;
import com.jallevia.myapk.fwa.item.ApkInfo;
import com.jallevia.myapk.fwa.item.ItemRecord;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import androidx.appcompat.app.AlertDialog;

import java.io.File;
import java.math.BigInteger;
import java.nio.file.Files;
import java.security.MessageDigest;

import app.apkinfo.ApkInfoReader;
import app.apkinfo.ApkSignatureReader;
import app.apkinfo.SessionStore;
import app.binding.LegacyBindingBase;

/**
 * The compare screen for an APK file (sample_v2.apk) against the installed app of its package
 * (sample_v1, installed with another signature), opened the way the detail screen opens it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppDetailActivityTest {
    @Rule
    public TemporaryFolder storage = new TemporaryFolder();

    private final Application app = RuntimeEnvironment.getApplication();
    private File installed;
    private File apk;
    private Activity activity;
    /**
     * Kept so a test can recreate the activity through the same controller.
     */
    private ActivityController<? extends Activity> controller;

    /** signFile: the file gets this app's own signing key, so it conflicts with the installed app. */
    private LegacyBindingBase open(boolean signFile) throws Exception {
        // Every test calls open first, so storage is set here for each test.
        TestUtil.useExternalStorage(storage.getRoot());
        installed = TestUtil.copyApk("sample_v1", new File(storage.getRoot(), "data"), "base.apk");
        apk = TestUtil.copyApk("sample_v2", storage.getRoot(), "sample_v2.apk");
        if (signFile) {
            File unsigned = apk;
            apk = new File(storage.getRoot(), "signed.apk");
            // sign writes a signed copy to signed.apk and must report success. apk then points at
            // the copy, whose name the later install URI ends with.
            assertTrue(new ApkSignatureReader().sign(app, unsigned, apk, false).success);
        }
        PackageManager pm = app.getPackageManager();
        PackageInfo pi = pm.getPackageArchiveInfo(installed.getPath(),
                PackageManager.GET_ACTIVITIES | PackageManager.GET_PERMISSIONS | PackageManager.GET_META_DATA);
        pi.applicationInfo.sourceDir = installed.getPath();
        // The installed package gets a fixed signature, so a file that carries this app's own
        // signature conflicts with it.
        pi.signatures = new Signature[]{new Signature("0badcafe")};
        shadowOf(pm).installPackage(pi);
        ResolveInfo launcher = new ResolveInfo();
        // The launcher entry reuses the installed package's first parsed activity, which the
        // installed icon then starts.
        launcher.activityInfo = pi.activities[0];
        shadowOf(pm).addResolveInfoForIntent(new Intent(Intent.ACTION_MAIN)
                .addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.example.sample"), launcher);

        // What ApkDetailActivity.openInstaller does with the APK file's details.
        ItemRecord record = new ItemRecord();
        record.setId(10);
        record.setLabel(apk.getName());
        record.setPackageName(apk.getPath());
        record.setLastUpdated(apk.length());
        record.setTitle("com.example.sample");
        ApkInfo data = new ApkInfo();
        // The compare data comes from buildAppDetail on the record. It is handed over through
        // SessionStore, not in the intent, so it is stored before the activity is built.
        data.populateFrom(new ApkInfoReader().buildAppDetail(app, record));
        Intent intent = new Intent(app, ((MyApkApplication) app).getActivityProvider().getApkInfoActivity());
        SessionStore.getInstance().setApkDataItem(data);
        controller = Robolectric.buildActivity(
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup();
        activity = controller.get();
        // The binding object is kept as the tag of the content view's first child.
        LegacyBindingBase binding = (LegacyBindingBase) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0).getTag();
        TestUtil.waitFor(() -> binding.layoutLoading.getRoot().getVisibility() == View.GONE);
        return binding;
    }

    static boolean bold(TextView view) {
        // Only bold italic counts as marked; a null typeface or plain bold does not.
        return view.getTypeface() != null && view.getTypeface().getStyle() == Typeface.BOLD_ITALIC;
    }

    static int colorOf(CharSequence text, String part) {
        // Colour of the first ForegroundColorSpan on the first character of part. It expects text
        // to be Spanned and throws when that character has no such span.
        int at = text.toString().indexOf(part);
        return ((Spanned) text).getSpans(at, at + 1, ForegroundColorSpan.class)[0].getForegroundColor();
    }

    @Test
    public void showsTheFileAgainstTheInstalledAppWithColouredDiffs() throws Exception {
        LegacyBindingBase b = open(false);
        // Left column the file, right column the installed app; the newer version is marked.
        assertEquals("2.0", b.textView7.getText().toString());
        assertEquals("1.0", b.textView8.getText().toString());
        assertEquals("2", b.textView9.getText().toString());
        assertTrue(bold(b.textView7) && bold(b.textView9) && !bold(b.textView8));
        // SDK levels are shown with the release name in brackets: the file's minimum 23, the
        // installed app's 21.
        assertEquals("23 (6.0 Marshmallow)", b.textView21.getText().toString());
        assertEquals("21 (5.0 Lollipop)", b.textView22.getText().toString());
        assertEquals("33 (Android 13)", b.textView45.getText().toString());
        assertTrue(bold(b.textView45) && !bold(b.textView46));
        // Permissions: CAMERA is new in the file; POST_NOTIFICATIONS, implied for the installed
        // app's target SDK 30, is gone (listed last, in red).
        assertEquals("android.permission.INTERNET\nandroid.permission.POST_NOTIFICATIONS", b.textView29.getText().toString());
        CharSequence permissions = b.textView28.getText();
        assertEquals("android.permission.CAMERA\nandroid.permission.INTERNET\nandroid.permission.POST_NOTIFICATIONS", permissions.toString());
        // The added and the removed permission carry different colours, and the [+1] and [-1]
        // counts below reuse the same two.
        assertEquals(0xFF43A047, colorOf(permissions, "CAMERA"));
        assertEquals(0xFFE53935, colorOf(permissions, "POST_NOTIFICATIONS"));
        assertEquals("[+1][-1]", b.textView30.getText().toString());
        assertEquals(0xFF43A047, colorOf(b.textView30.getText(), "[+1]"));
        assertEquals(0xFFE53935, colorOf(b.textView30.getText(), "[-1]"));
        // Services: one added, none installed; same activity on both sides.
        assertEquals("com.example.sample.SyncService", b.textView38.getText().toString());
        assertEquals("[+1]", b.textView40.getText().toString());
        assertEquals("com.example.sample.MainActivity", b.textView2.getText().toString());
        // The MainActivity is on both sides, so the diff column for activities stays empty.
        assertEquals("", b.textView3.getText().toString());

        // The two columns of a row scroll together.
        b.horScrollView1.scrollTo(25, 0);
        assertEquals(25, b.horScrollView2.getScrollX());
        b.horScrollView2.scrollTo(5, 0);
        assertEquals(5, b.horScrollView1.getScrollX());

        // A configuration change recreates the screen, which still finds the file.
        controller.recreate();
        // The recreated activity must not finish itself.
        assertFalse(controller.get().isFinishing());
    }

    @Test
    public void tappingTheInstalledIconLaunchesTheAppAndTheFileIconInstallsTheFile() throws Exception {
        LegacyBindingBase b = open(false);
        // imageView2 is the installed side's icon and imageView1 the file's.
        b.imageView2.performClick();
        Intent launch = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.example.sample.MainActivity", launch.getComponent().getClassName());

        // Without signatures on the file there is no conflict: the installer gets the file at once.
        b.imageView1.performClick();
        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertTrue(install.getData().toString().endsWith("/sample_v2.apk"));
    }

    @Test
    public void signatureConflictOffersUninstallAndInstallsAfterTheRemoval() throws Exception {
        LegacyBindingBase b = open(true);
        b.imageView1.performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.signatureConflictMessage),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // While the conflict dialog waits for an answer, nothing is started.
        assertNull(shadowOf(activity).getNextStartedActivity());
        // The device's package installer handles the uninstall request.
        ResolveInfo uninstaller = new ResolveInfo();
        uninstaller.activityInfo = new ActivityInfo();
        uninstaller.activityInfo.packageName = "com.android.packageinstaller";
        uninstaller.activityInfo.name = "com.android.packageinstaller.UninstallerActivity";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_DELETE, Uri.parse("package:com.example.sample")), uninstaller);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // waitFor(() -> true) idles the main looper once and returns, letting posted work run
        // before the check.
        TestUtil.waitFor(() -> true);
        Intent uninstall = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DELETE, uninstall.getAction());
        assertEquals("package:com.example.sample", uninstall.getDataString());

        // Another package's removal changes nothing; this package's removal starts the install.
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.example.other")));
        TestUtil.waitFor(() -> true);
        // A removal for another package starts nothing. Only the matching one starts the pending
        // install of signed.apk.
        assertNull(shadowOf(activity).getNextStartedActivity());
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.example.sample")));
        TestUtil.waitFor(() -> true);
        Intent install = shadowOf(activity).getNextStartedActivity();
        assertTrue(install.getData().toString().endsWith("/signed.apk"));
    }

    @Test
    public void checksumsOfBothFiles() throws Exception {
        LegacyBindingBase b = open(false);
        // textView14 starts the digest work and hides itself. linearLayout, holding the results,
        // becomes visible when they are done.
        b.textView14.performClick();
        TestUtil.waitFor(() -> b.linearLayout.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, b.textView14.getVisibility());
        // The installed side is in textView16 and the file side in textView15. Each starts with
        // the three digests in MD5, SHA-1, SHA-256 order.
        assertTrue(b.textView16.getText().toString().startsWith(digests(installed)));
        assertTrue(b.textView15.getText().toString().startsWith(digests(apk)));
    }

    /**
     * Builds the name, a newline, the lower-case hex and a newline for each of MD5, SHA-1 and
     * SHA-256. BigInteger drops leading zeros, so the hex is padded back to twice the digest
     * length; for example, an MD5 whose first byte is 0x0f still gives 32 characters, starting
     * with 0f.
     */
    static String digests(File file) throws Exception {
        byte[] data = Files.readAllBytes(file.toPath());
        StringBuilder text = new StringBuilder();
        for (String name : new String[]{"MD5", "SHA-1", "SHA-256"}) {
            MessageDigest digest = MessageDigest.getInstance(name);
            String hex = new BigInteger(1, digest.digest(data)).toString(16);
            text.append(name).append('\n').append("0".repeat(digest.getDigestLength() * 2 - hex.length())).append(hex).append('\n');
        }
        return text.toString();
    }
}
