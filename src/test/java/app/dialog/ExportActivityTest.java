/*
 * Opens the export screen under Robolectric with the extras the detail screen sends, walks it
 * through browsing folders, naming and saving, and checks the bytes that land on disk.
 * editorIntent builds the intent and also puts the PackageDetails into SessionStore keyed by the
 * APK path, and open then starts whichever activity class the intent names. The static helpers
 * install, open, enter and save are public; AppListFragmentTest calls open for its batch export.
 * setUp points external storage at the rule's root, grants write permission and makes the Backup
 * folder most saves target.
 */
package app.dialog;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.jallevia.myapk.fwa.MyApkApplication;
import com.jallevia.myapk.fwa.R;
import com.jallevia.myapk.fwa.TestUtil;
import com.jallevia.myapk.fwa.item.ItemRecord;
import com.jallevia.myapk.fwa.item.PackageDetails;
import com.jallevia.myapk.fwa.item.SortEntry;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import app.apkinfo.ApkInfoReader;
import app.apkinfo.SessionStore;
import app.settings.AppSettings;

/** The export screen as the detail screen opens it (ApkDetailActivity.openEditor). */
@RunWith(RobolectricTestRunner.class)
public class ExportActivityTest {
    /**
     * Serves as the only storage root and holds the copied APKs; JUnit deletes it after each test.
     */
    @Rule
    public TemporaryFolder storage = new TemporaryFolder();
    private Application app;
    private File root;

    @Before
    public void setUp() {
        // root is the rule folder itself, so its name is a generated temp name; the tests enter it
        // through root.getName() as the storage root row.
        root = storage.getRoot();
        TestUtil.useExternalStorage(root);
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        new File(root, "Backup").mkdirs();
    }

    /** Installs a package whose base APK (and splits) are the given files. */
    public static void install(String pkg, String label, int code, String name, File base, String... splits) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.versionCode = code;
        info.versionName = name;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.nonLocalizedLabel = label;
        info.applicationInfo.sourceDir = base.getPath();
        info.applicationInfo.splitSourceDirs = splits.length > 0 ? splits : null;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /** The extras and the SessionStore entry that openEditor sends; the name is its default one. */
    private Intent editorIntent(String apkPath, String[] splits, PackageDetails d, boolean zip, boolean dac) {
        Intent intent = new Intent(app, ((MyApkApplication) app).getActivityProvider().getEditorActivity());
        intent.putExtra("com.jallevia.myapk.ada.apkpi", apkPath);
        if (splits != null) intent.putExtra("com.jallevia.myapk.ada.apkspi", splits);
        intent.putExtra("com.jallevia.myapk.fwa.intent.data.name",
                TypeSelectDialog.formatTypes(TypeSelectDialog.loadSavedTypes(app), d));
        intent.putExtra("com.jallevia.myapk.fwa.intent.data.zip", zip);
        intent.putExtra("com.jallevia.myapk.fwa.intent.data.dac", dac);
        SessionStore.getInstance().putItem(apkPath, d);
        return intent;
    }

    /**
     * A plain APK export of a made-up package Sample, version code 1 and name 1.0, with no splits
     * and dac false.
     */
    private Intent fileIntent(File apk, boolean zip) {
        PackageDetails d = new PackageDetails();
        d.title = "Sample";
        d.packageName = "com.example.sample";
        d.versionCode = 1;
        d.versionName = "1.0";
        return editorIntent(apk.getPath(), null, d, zip, false);
    }

    /**
     * Loads the class the intent's component names and runs it through setup with that intent; a
     * class that is not an AppCompatActivity makes asSubclass throw ClassCastException.
     */
    public static AppCompatActivity open(Intent intent) throws Exception {
        Class<? extends AppCompatActivity> c =
                Class.forName(intent.getComponent().getClassName()).asSubclass(AppCompatActivity.class);
        return Robolectric.buildActivity(c, intent).setup().get();
    }

    /** Taps the folder row with this title. */
    public static void enter(Activity a, String title) {
        // Rows are matched by SortEntry title, and the first match is clicked through the list's
        // own item click; with no such row the test fails and names the title.
        ListView list = a.findViewById(R.id.folder_list);
        for (int p = 0; p < list.getCount(); p++) {
            if (title.equals(((SortEntry) list.getItemAtPosition(p)).getTitle())) {
                list.performItemClick(null, p, p);
                return;
            }
        }
        fail("no folder row " + title);
    }

    /** Taps save and waits until the screen closes. */
    public static void save(Activity a) throws Exception {
        // tv_select starts the save; the test then polls until the activity is finishing, which it
        // takes as the end of the export.
        a.findViewById(R.id.tv_select).performClick();
        TestUtil.waitFor(a::isFinishing);
    }

    private static View dialogView(AppCompatActivity a, String tag) {
        // Idling first lets the DialogFragment transaction commit; a wrong tag finds no fragment
        // and fails with a NullPointerException.
        shadowOf(Looper.getMainLooper()).idle();
        return ((DialogFragment) a.getSupportFragmentManager().findFragmentByTag(tag)).getView();
    }

    private static byte[] bytes(File f) throws Exception {
        return Files.readAllBytes(f.toPath());
    }

    private static byte[] entry(ZipFile zip, String name) throws Exception {
        // The presence check comes first so a missing entry fails with its name rather than a
        // NullPointerException.
        ZipEntry e = zip.getEntry(name);
        assertTrue("zip holds " + name, e != null);
        return zip.getInputStream(e).readAllBytes();
    }

    @Test
    public void browsesFoldersAndExportsApkFile() throws Exception {
        File apk = TestUtil.copyApk("sample_v1", new File(root, "Download"), "sample.apk");
        Activity a = open(fileIntent(apk, false));

        // tv_path shows the folder being browsed, and btn_up goes back one level: entering root,
        // then Backup, then going up returns to root.
        enter(a, root.getName());
        TextView path = a.findViewById(R.id.tv_path);
        assertEquals(root.getPath(), path.getText().toString());
        enter(a, "Backup");
        assertEquals(new File(root, "Backup").getPath(), path.getText().toString());
        a.findViewById(R.id.btn_up).performClick();
        assertEquals(root.getPath(), path.getText().toString());
        enter(a, "Backup");
        save(a);

        // zip is false, so the file is copied byte for byte under the default name plus .apk.
        assertArrayEquals(bytes(apk), bytes(new File(root, "Backup/Sample_1_1.0.apk")));
        assertEquals(a.getString(R.string.msg_export_success), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void goingUpFromAStorageRootShowsTheRootsAgain() throws Exception {
        // Storage moves to root/sdcard after setUp, so sdcard is the only storage root. Going up
        // from it shows the list of roots again: one row, keyed by sdcard's path.
        File sdcard = new File(root, "sdcard");
        assertTrue(new File(sdcard, "Backup").mkdirs());
        TestUtil.useExternalStorage(sdcard);
        Activity a = open(fileIntent(TestUtil.copyApk("sample_v1", root, "sample.apk"), false));
        enter(a, "sdcard");
        a.findViewById(R.id.btn_up).performClick();
        ListView list = a.findViewById(R.id.folder_list);
        assertEquals(1, list.getCount());
        assertEquals(sdcard.getPath(), ((SortEntry) list.getItemAtPosition(0)).getKey());
    }

    @Test
    public void exportsInstalledSplitAppAsArchiveWithItsMetadata() throws Exception {
        File dir = storage.newFolder("app");
        File base = TestUtil.copyApk("sample_v1", dir, "base.apk");
        File split = TestUtil.copyApk("other", dir, "split_config.en.apk");
        // The base APK and its split are real files in one folder, so the archive can be checked
        // against their bytes.
        install("com.example.sample", "Sample", 1, "1.0", base, split.getPath());
        ItemRecord rec = new ItemRecord();
        rec.setPackageName("com.example.sample");
        PackageDetails d = new ApkInfoReader().buildAppDetail(app, rec);
        Intent intent = editorIntent(d.nativeLibraryDir, d.usesLibraries, d, false, false);
        intent.putExtra("com.jallevia.myapk.fwa.intent.data.sig_creator", "Creator 1");
        intent.putExtra("com.jallevia.myapk.fwa.intent.data.sig_scheme", "v2");
        Activity a = open(intent);
        enter(a, root.getName());
        enter(a, "Backup");
        save(a);

        // With a split, the export is an .aspk archive. It holds an aspk_meta_inf JSON entry with
        // the app's details and the two signer extras from the intent, plus base.apk and every
        // split under its own file name.
        try (ZipFile zip = new ZipFile(new File(root, "Backup/Sample_1_1.0.aspk"))) {
            String meta = new String(entry(zip, "aspk_meta_inf"));
            assertTrue(meta, meta.contains("\"appPkgName\":\"com.example.sample\"")
                    && meta.contains("\"appName\":\"Sample\"") && meta.contains("\"versionName\":\"1.0\"")
                    && meta.contains("\"sig_creator\":\"Creator 1\"") && meta.contains("\"sig_scheme\":\"v2\""));
            assertArrayEquals(bytes(base), entry(zip, "base.apk"));
            assertArrayEquals(bytes(split), entry(zip, "split_config.en.apk"));
        }
    }

    @Test
    public void zipsApkFile() throws Exception {
        File apk = TestUtil.copyApk("sample_v1", new File(root, "Download"), "sample.apk");
        // With zip true the result is Sample_1_1.0.zip, holding the APK under the same base name
        // with .apk.
        Activity a = open(fileIntent(apk, true));
        enter(a, root.getName());
        enter(a, "Backup");
        save(a);

        try (ZipFile zip = new ZipFile(new File(root, "Backup/Sample_1_1.0.zip"))) {
            assertArrayEquals(bytes(apk), entry(zip, "Sample_1_1.0.apk"));
        }
    }

    @Test
    public void moveDeletesSourceAndTellsTheList() throws Exception {
        File apk = TestUtil.copyApk("sample_v1", new File(root, "Download"), "sample.apk");
        // The content is read before saving because a move deletes the source file.
        byte[] content = bytes(apk);
        // openEditor(false, true, true): the name is the file name without extension, dac set.
        Intent intent = fileIntent(apk, false);
        intent.putExtra("com.jallevia.myapk.fwa.intent.data.name", ApkInfoReader.stripApkExtension("sample.apk"));
        intent.putExtra("com.jallevia.myapk.fwa.intent.data.dac", true);
        // Collects apk_item_updated broadcasts on the local broadcast manager. Exactly one must
        // arrive, carrying type 5, the file name and the source's old path.
        List<Intent> received = new ArrayList<>();
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent i) {
                received.add(i);
            }
        }, new IntentFilter("intent.action.myapk.apk_item_updated"));
        Activity a = open(intent);
        enter(a, root.getName());
        enter(a, "Backup");
        save(a);

        assertArrayEquals(content, bytes(new File(root, "Backup/sample.apk")));
        assertFalse(apk.exists());
        assertEquals(1, received.size());
        assertEquals(5, received.get(0).getIntExtra("apk_item_updated.type", 0));
        assertEquals("sample.apk", received.get(0).getStringExtra("apk_item_updated.name"));
        assertEquals(apk.getPath(), received.get(0).getStringExtra("apk_item_updated.path"));
    }

    @Test
    public void newFolderRenameRememberedFolderAndOverwrite() throws Exception {
        File apk = TestUtil.copyApk("sample_v1", new File(root, "Download"), "sample.apk");
        AppCompatActivity a = open(fileIntent(apk, false));
        enter(a, root.getName());

        // NewFolderDialog checks its input in order: an empty name shows msg_folder_name_empty,
        // and a name over 50 characters shows the too-long message with 50 as its limit. A valid
        // name creates the folder under the one being browsed.
        a.findViewById(R.id.tv_new_folder).performClick();
        View dlg = dialogView(a, "NewFolderDialog");
        EditText folderName = dlg.findViewById(R.id.edt_folder_name);
        TextView hint = dlg.findViewById(R.id.tv_hint);
        dlg.findViewById(R.id.btn_ok).performClick();
        assertEquals(a.getString(R.string.msg_folder_name_empty), hint.getText().toString());
        // 51 NUL chars turned into 51 x's: one over the limit of 50.
        folderName.setText(new String(new char[51]).replace('\0', 'x'));
        dlg.findViewById(R.id.btn_ok).performClick();
        assertEquals(a.getString(R.string.msg_folder_name_too_long, 50), hint.getText().toString());
        folderName.setText("Apps");
        dlg.findViewById(R.id.btn_ok).performClick();
        assertTrue(new File(root, "Apps").isDirectory());
        enter(a, "Apps");

        // rename sets the file name field; the saved file is then Mine.apk.
        rename(a, "Mine");
        assertEquals("Mine", ((EditText) a.findViewById(R.id.edt_file_name)).getText().toString());
        // Tapping the row ticks the checkbox, and after saving the folder is stored as the export
        // folder in AppSettings.
        a.findViewById(R.id.layout_remember_folder).performClick();
        assertTrue(((CheckBox) a.findViewById(R.id.cb_remember_folder)).isChecked());
        save(a);
        File apps = new File(root, "Apps");
        assertArrayEquals(bytes(apk), bytes(new File(apps, "Mine.apk")));
        assertEquals(apps.getPath(), AppSettings.getInstance().getExportFolder());

        // Next time the remembered folder is chosen already; an existing file is replaced on OK.
        File old = new File(apps, "Sample_1_1.0.apk");
        // A one-byte file under the default name makes the next save ask whether to overwrite.
        Files.write(old.toPath(), new byte[]{1});
        a = open(fileIntent(apk, false));
        // Reopened, the screen starts in the remembered folder and reports it as writable, so
        // tv_select can save without browsing.
        assertEquals(View.VISIBLE, a.findViewById(R.id.layout_folder).getVisibility());
        assertEquals(a.getString(R.string.msg_folder_writable, apps.getPath()),
                ((TextView) a.findViewById(R.id.tv_folder_status)).getText().toString());
        a.findViewById(R.id.tv_select).performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestUtil.waitFor(a::isFinishing);
        // After OK, the old one-byte file holds the APK's bytes.
        assertArrayEquals(bytes(apk), bytes(old));
    }

    @Test
    public void asksForStorageAccessAndRefusesWhatCannotBeSaved() throws Exception {
        // With write permission denied and the all-files op errored, opening asks for the
        // all-files access setting for a result and lists no roots. After MODE_ALLOWED and an OK
        // result, the single root appears.
        shadowOf(app).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        allFilesAccess(AppOpsManager.MODE_ERRORED);
        File apk = TestUtil.copyApk("sample_v1", new File(root, "Download"), "sample.apk");
        AppCompatActivity a = open(fileIntent(apk, false));
        Intent ask = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, ask.getAction());
        ListView list = a.findViewById(R.id.folder_list);
        assertEquals(0, list.getCount());
        allFilesAccess(AppOpsManager.MODE_ALLOWED);
        shadowOf(a).receiveResult(ask, Activity.RESULT_OK, null);
        assertEquals(1, list.getCount());

        // Saving before a folder is chosen shows msg_choose_folder; an empty name in a chosen
        // folder shows msg_empty_input. Neither case finishes the screen.
        a.findViewById(R.id.tv_select).performClick();
        assertEquals(a.getString(R.string.msg_choose_folder), snackbar(a));
        enter(a, root.getName());
        enter(a, "Download");
        rename(a, "");
        a.findViewById(R.id.tv_select).performClick();
        assertEquals(a.getString(R.string.msg_empty_input), snackbar(a));

        // The file itself as target: after the overwrite question the export fails, the screen stays.
        rename(a, "sample");
        a.findViewById(R.id.tv_select).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        String failed = a.getString(R.string.msg_export_failed);
        TestUtil.waitFor(() -> failed.equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(a.isFinishing());
        // The source keeps its content, so the failed export left it whole.
        assertTrue(apk.length() > 0);
    }

    private void allFilesAccess(int mode) {
        // Sets the app-op that all-files access reads, for this app's uid and package.
        shadowOf(app.getSystemService(AppOpsManager.class))
                .setMode("android:manage_external_storage", Process.myUid(), app.getPackageName(), mode);
    }

    private static void rename(AppCompatActivity a, String name) {
        // Opens InputDialog, types the name and confirms; the last idle lets the new name reach
        // the screen before the caller goes on.
        a.findViewById(R.id.btn_edit_name).performClick();
        View input = dialogView(a, "InputDialog");
        ((EditText) input.findViewById(R.id.edt_input)).setText(name);
        input.findViewById(R.id.tv_ok).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String snackbar(Activity a) {
        // Idles first so the snackbar is attached; it is then found in the decor view by its text
        // id.
        shadowOf(Looper.getMainLooper()).idle();
        return ((TextView) a.getWindow().getDecorView().findViewById(R.id.snackbar_text)).getText().toString();
    }
}
