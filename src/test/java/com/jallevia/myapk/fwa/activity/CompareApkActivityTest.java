/*
 * Drives CompareApkActivity under Robolectric with two APK rows built from sample files copied
 * into a temporary folder, then reads the rendered screen through the layout binding that the
 * activity stores as its content view's tag. Each test builds rows with item(), opens the screen
 * with open(), and then checks texts, colours, started intents or the finishing state. The helpers
 * bold, colorOf and digests are shared with AppDetailActivityTest. The activity field is set by
 * open() and read afterwards for started intents and finishing.
 */
package com.jallevia.myapk.fwa.activity;

import static com.jallevia.myapk.fwa.activity.AppDetailActivityTest.bold;
import static com.jallevia.myapk.fwa.activity.AppDetailActivityTest.colorOf;
import static com.jallevia.myapk.fwa.activity.AppDetailActivityTest.digests;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.jallevia.myapk.fwa.R;
import com.jallevia.myapk.fwa.TestUtil;
import com.jallevia.myapk.fwa.item.AppItem;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import app.apkinfo.ApkInfoReader;
import app.binding.LayoutBindingBase;

/** Two APK files compared side by side, opened with the extras the APK list puts. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CompareApkActivityTest {
    /**
     * A fresh folder per test that holds the copied APKs and also serves as the screen's external
     * storage.
     */
    @Rule
    public TemporaryFolder storage = new TemporaryFolder();

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Set only by open(), so it is null until a test opens the screen.
     */
    private CompareApkActivity activity;

    /** A row of the APK list, as its folder scan and version check make it. */
    private AppItem item(String apk) throws Exception {
        // The sample is copied under its own name plus ".apk", so "sample_v1" becomes
        // sample_v1.apk, which the install test later matches by suffix.
        File file = TestUtil.copyApk(apk, storage.getRoot(), apk + ".apk");
        AppItem item = new AppItem();
        item.setName(file.getName());
        item.setDirPath(file.getParent());
        item.setSize(file.length());
        // The status is whatever fillVersionInfo returns, and the same call fills the version
        // fields of the item.
        item.setStatus(new ApkInfoReader().fillVersionInfo(app, file.getPath(), item));
        return item;
    }

    private LayoutBindingBase open(AppItem apk1, AppItem apk2) throws Exception {
        // This has to run before the activity is built so that the screen reads from the temporary
        // folder.
        TestUtil.useExternalStorage(storage.getRoot());
        Intent intent = new Intent(app, CompareApkActivity.class);
        // The cast selects the Parcelable overload of putExtra, so the row travels as a Parcelable
        // extra.
        intent.putExtra("com.jallevia.myapk.fwa.intent.data.apk_1", (Parcelable) apk1);
        intent.putExtra("com.jallevia.myapk.fwa.intent.data.apk_2", (Parcelable) apk2);
        activity = Robolectric.buildActivity(CompareApkActivity.class, intent).setup().get();
        // The binding is taken from the tag of the content view's first child, which only works
        // because the activity stores it there.
        LayoutBindingBase binding = (LayoutBindingBase) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0).getTag();
        // The swap button showing is used as the sign that both files were read; every assertion
        // depends on this wait.
        TestUtil.waitFor(() -> binding.swapButton.getVisibility() == View.VISIBLE);
        return binding;
    }

    @Test
    public void showsTheDiffsOfTheSecondFileAndSwapsTheColumns() throws Exception {
        LayoutBindingBase b = open(item("sample_v1"), item("sample_v2"));
        assertEquals(View.GONE, b.layoutLoading.getRoot().getVisibility());
        // Both samples share one package, so the package-name row stays hidden.
        assertEquals(View.GONE, b.linearLayout2.getVisibility());
        // The left views hold the second file's values; bold marks the 2.0 value and moves with it
        // when the columns swap.
        assertEquals("2.0", b.textView7.getText().toString());
        assertEquals("1.0", b.textView8.getText().toString());
        assertTrue(bold(b.textView7) && !bold(b.textView8));
        assertEquals("33 (Android 13)", b.textView48.getText().toString());
        assertEquals("30 (Android 11)", b.textView49.getText().toString());
        CharSequence permissions = b.textView28.getText();
        // The column lists its own file's permissions and then the ones only the other file has:
        // v2 has CAMERA and INTERNET, and POST_NOTIFICATIONS comes from v1.
        assertEquals("android.permission.CAMERA\nandroid.permission.INTERNET\nandroid.permission.POST_NOTIFICATIONS", permissions.toString());
        // Green marks a permission only this file has, and red marks one only the other file has.
        assertEquals(0xFF43A047, colorOf(permissions, "CAMERA"));
        assertEquals(0xFFE53935, colorOf(permissions, "POST_NOTIFICATIONS"));
        // One permission was added and one was removed.
        assertEquals("[+1][-1]", b.textView30.getText().toString());
        assertEquals("com.example.sample.SyncService", b.textView41.getText().toString());
        assertEquals("[+1]", b.textView43.getText().toString());
        // Scrolling one horizontal view moves the other to the same offset.
        b.horScrollView1.scrollTo(20, 0);
        assertEquals(20, b.horScrollView2.getScrollX());

        // The swap exchanges whole columns, so v1's values now lead.
        b.swapButton.performClick();
        assertEquals("1.0", b.textView7.getText().toString());
        assertEquals("2.0", b.textView8.getText().toString());
        assertTrue(bold(b.textView8) && !bold(b.textView7));
        assertEquals("30 (Android 11)", b.textView48.getText().toString());
        permissions = b.textView28.getText();
        assertEquals("android.permission.INTERNET\nandroid.permission.POST_NOTIFICATIONS\nandroid.permission.CAMERA", permissions.toString());
        assertEquals(0xFF43A047, colorOf(permissions, "POST_NOTIFICATIONS"));
        assertEquals(0xFFE53935, colorOf(permissions, "CAMERA"));
        // The other column shows v2's own permissions without the extra lines from v1.
        assertEquals("android.permission.CAMERA\nandroid.permission.INTERNET", b.textView29.getText().toString());
    }

    @Test
    public void checksumsOfBothFilesFollowTheSwap() throws Exception {
        AppItem v1 = item("sample_v1");
        AppItem v2 = item("sample_v2");
        LayoutBindingBase b = open(v1, v2);
        // Tapping this view shows the checksum panel; the wait below lasts until it becomes
        // visible.
        b.textView14.performClick();
        TestUtil.waitFor(() -> b.linearLayout1.getVisibility() == View.VISIBLE);
        String first = digests(new File(v1.getFilePath()));
        String second = digests(new File(v2.getFilePath()));
        // startsWith is used because the view may carry more text after the digests.
        assertTrue(b.textView16.getText().toString().startsWith(first));
        assertTrue(b.textView15.getText().toString().startsWith(second));
        // After the swap each checksum follows its file into the other view.
        b.swapButton.performClick();
        assertTrue(b.textView16.getText().toString().startsWith(second));
        assertTrue(b.textView15.getText().toString().startsWith(first));
    }

    @Test
    public void tappingAnIconInstallsThatFile() throws Exception {
        // Two packages: the package-name row shows both names.
        LayoutBindingBase b = open(item("sample_v1"), item("other"));
        // With different packages, the package-name row appears.
        assertEquals(View.VISIBLE, b.linearLayout2.getVisibility());
        assertEquals("com.example.sample", b.textView33.getText().toString());
        assertEquals("com.example.other", b.textView32.getText().toString());
        // imageView2 belongs to the first file and imageView1 to the second.
        b.imageView2.performClick();
        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        // Only the suffix is compared, because the prefix of the URI depends on the storage path.
        assertTrue(install.getData().toString().endsWith("/sample_v1.apk"));
        b.imageView1.performClick();
        assertTrue(shadowOf(activity).getNextStartedActivity().getData().toString().endsWith("/other.apk"));
    }

    @Test
    public void aFileThatCannotBeReadClosesTheScreenAfterAMessage() throws Exception {
        AppItem gone = item("sample_v2");
        // The copy is deleted after item() has read it, so the row is complete but its file is
        // gone when the screen reads it.
        new File(gone.getFilePath()).delete();
        open(item("sample_v1"), gone);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.closeMessage), ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestUtil.waitFor(() -> true);
        // The positive button of the close message ends the activity.
        assertTrue(activity.isFinishing());
    }
}
