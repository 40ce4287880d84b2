/*
 * Drives the detail screen through Robolectric against a package installed in the shadow package
 * manager and an APK file copied into temporary storage. Each menu or header-button action is
 * checked by the intent it starts, the file it writes or shares, the dialog it opens or the
 * broadcast it sends. setUp points storage at the temporary folder, clears SessionStore and
 * collects every item-updated broadcast in updates. install and apkFile prepare fixtures; openApp
 * and openFile build the ItemRecord extra and start the screen. menu, button, next and confirm
 * then operate it, idling the main looper so dialogs and background results settle before
 * assertions.
 */
package com.jallevia.myapk.fwa.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.ShortcutManager;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.jallevia.myapk.fwa.R;
import com.jallevia.myapk.fwa.TestUtil;
import com.jallevia.myapk.fwa.item.ItemRecord;
import com.jallevia.myapk.fwa.myapk.dialog.FileSaverActivity;
import com.jallevia.myapk.fwa.myapk.screen.CompareActivity;
import com.jallevia.myapk.fwa.myapk.screen.DetailActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipFile;

import app.apkinfo.ApkSignatureReader;
import app.apkinfo.SessionStore;
import app.broadcast.LocalBroadcast;

/**
 * The detail screen started as the two list tabs start it: an installed app (record id 0, from the
 * apps tab) and an APK file (record id 10, from the APK tab), and each action of its menus.
 */
@RunWith(RobolectricTestRunner.class)
public class ApkDetailActivityTest {
    /**
     * Package name of the sample fixtures. Installs, resolve entries and expected intents all key
     * on it.
     */
    private static final String PKG = "com.example.sample";
    /**
     * A fresh folder for each test serves as shared storage and holds every copied APK, so files
     * from one test never reach another.
     */
    @Rule
    public TemporaryFolder storage = new TemporaryFolder();
    private Application app;
    private ShadowPackageManager spm;
    /**
     * Filled by the receiver registered in setUp. Tests clear it between two actions when they
     * need to see only the later broadcast.
     */
    private final List<Intent> updates = new ArrayList<>();

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        spm = shadowOf(app.getPackageManager());
        TestUtil.useExternalStorage(storage.getRoot());
        // SessionStore is a singleton that outlives a single test, so values left by an earlier
        // test (session ids, stored items) are cleared first.
        SessionStore.getInstance().clearValues();
        // Registered before any screen opens, so sign, rename and delete broadcasts are caught
        // however early they fire.
        LocalBroadcast.getInstance(app).register(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                updates.add(intent);
            }
        }, new IntentFilter("intent.action.myapk.apk_item_updated"));
    }

    /** Installs sample_v1 as com.example.sample (label "Sample"), with a launcher activity. */
    private File install(String... splits) throws Exception {
        // The APKs are real files under data/app in the temporary folder, so the paths the screen
        // shows, exports or shares can be read back by the test.
        File dir = new File(storage.getRoot(), "data/app");
        File apk = TestUtil.copyApk("sample_v1", dir, "base.apk");
        // Parsing the copied file gives the fixture's own version, activities, metadata and
        // permissions. Only the source path, the label and any splits are patched in.
        PackageInfo info = app.getPackageManager().getPackageArchiveInfo(apk.getPath(),
                PackageManager.GET_ACTIVITIES | PackageManager.GET_META_DATA | PackageManager.GET_PERMISSIONS);
        // sourceDir is the path the screen shows as the folder and exports, as
        // showsInstalledAppAndApkFile and exportStartsFileSaverWithExtras check.
        info.applicationInfo.sourceDir = apk.getPath();
        info.applicationInfo.nonLocalizedLabel = "Sample";
        // Each split is a copy of the other fixture under the given name. For example,
        // install("split_config.en.apk") gives one base and one split, which is what makes the
        // share and manifest actions treat the app as split.
        if (splits.length > 0) {
            info.applicationInfo.splitSourceDirs = new String[splits.length];
            for (int i = 0; i < splits.length; i++) {
                info.applicationInfo.splitSourceDirs[i] = TestUtil.copyApk("other", dir, splits[i]).getPath();
            }
        }
        spm.installPackage(info);
        // The launcher entry is what the icon tap and the pinned shortcut resolve to
        // PKG.MainActivity.
        handles(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(PKG), PKG, PKG + ".MainActivity");
        return apk;
    }

    /** As the apps tab starts it. */
    private DetailActivity openApp(boolean systemApp) throws Exception {
        // Record id 0 marks an installed app. Only the label, the package name and the enabled
        // flag are filled in.
        ItemRecord record = new ItemRecord();
        record.setId(0);
        record.setLabel("Sample");
        record.setPackageName(PKG);
        // setEnabled carries the systemApp argument. uninstallReturnsThePackageOnRemoval relies on
        // true hiding the uninstall entry.
        record.setEnabled(systemApp);
        return start(record);
    }

    /** As the APK tab starts it; score is the row's install state (0 not installed, 500 newer, ...). */
    private DetailActivity openFile(File apk, int score) throws Exception {
        ItemRecord record = new ItemRecord();
        // Id 10 marks a file row. The path goes in both packageName and url, the real package name
        // goes in title, and score carries the install state.
        record.setId(10);
        record.setScore(score);
        record.setLabel(apk.getName());
        record.setPackageName(apk.getPath());
        // setLastUpdated receives the file length and setFromTime its modification time, so both
        // match the copied file.
        record.setLastUpdated(apk.length());
        record.setFromTime(apk.lastModified());
        record.setTitle(PKG);
        record.setUrl(apk.getPath());
        return start(record);
    }

    private File apkFile() throws Exception {
        // sample_v2 is copied to Download/sample.apk. Alongside install() it gives a file one
        // version above the installed app: 2.0 (2) against 1.0 (1).
        return TestUtil.copyApk("sample_v2", new File(storage.getRoot(), "Download"), "sample.apk");
    }

    private DetailActivity start(ItemRecord record) throws Exception {
        Intent intent = new Intent(app, DetailActivity.class)
                .putExtra("com.jallevia.myapk.fwa.intent.app_data_temp", record);
        // setup() takes the activity through create, start, resume and visible, so the first load
        // is already under way when it returns.
        DetailActivity activity = Robolectric.buildActivity(DetailActivity.class, intent).setup().get();
        // Both conditions must hold, so the tests see a fully bound screen: the package name is
        // filled in and the first progress bar is gone.
        TestUtil.waitFor(() -> ((TextView) activity.findViewById(R.id.packageNameText)).length() > 0
                && activity.findViewById(R.id.progressBarFirst).getVisibility() == View.GONE);
        return activity;
    }

    private void idle() {
        // Advances the paused main looper by one second of virtual time, running posted and
        // delayed tasks such as popups and dialogs. It does not wait for real background threads;
        // next and TestUtil.waitFor poll for those.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** Opens the screen's menu and taps the entry with that label. */
    private void menu(Activity activity, int label) {
        // actionButtonTwo opens the screen's menu. The entry is then found by its visible text
        // anywhere under the decor view.
        activity.findViewById(R.id.actionButtonTwo).performClick();
        idle();
        TextView entry = find(activity.getWindow().getDecorView(), activity.getString(label));
        // Fails with the label's text when the entry is not offered.
        // uninstallReturnsThePackageOnRemoval checks for an absent entry with find directly
        // instead.
        assertNotNull("menu entry " + activity.getString(label), entry);
        entry.performClick();
        idle();
    }

    /**
     * Depth-first search that returns the first TextView whose text equals text exactly, or null.
     * contentEquals compares the CharSequence, so styled text still matches.
     */
    private static TextView find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return (TextView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Taps the n-th button of the row under the header. */
    private void button(Activity activity, int n) {
        ((ViewGroup) activity.findViewById(R.id.linearLayoutSecond)).getChildAt(n).performClick();
        // n counts children of the row in layout order. In these tests, 0 exports (or compares,
        // for a newer file), 1 shares, 2 opens app settings and 3 uninstalls an installed app.
        idle();
    }

    /** The next activity the screen started, waiting for background tasks. */
    private Intent next() throws InterruptedException {
        // Starts come from background tasks, so this polls until Robolectric has recorded one.
        // peek leaves it queued and getNext consumes it, so successive calls return successive
        // starts in order.
        TestUtil.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        return shadowOf(app).getNextStartedActivity();
    }

    /**
     * Default handler for intents whose target the tests do not check.
     */
    private void handles(Intent intent) {
        handles(intent, "com.example.handler", "com.example.handler.Main");
    }

    private void handles(Intent intent, String pkg, String name) {
        // Registers an activity for exactly this intent (action, data, type and categories must
        // all match) in the shadow package manager, so resolving that intent on the emulated
        // device finds a target.
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = pkg;
        info.activityInfo.name = name;
        spm.addResolveInfoForIntent(intent, info);
    }

    /**
     * Taps the positive button of whichever dialog was shown last, so it must follow directly the
     * action that opened the confirmation.
     */
    private void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /**
     * Text of the first item of the current primary clip. It throws if nothing has been put on the
     * clipboard.
     */
    private String clip() {
        return ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText().toString();
    }

    /**
     * Maps a shared content URI back to a file. The first path segment picks the root and the rest
     * is the relative path; for example, segments external, Download, sample.apk give storage
     * root/Download/sample.apk.
     */
    private File shared(Intent intent) throws Exception {
        assertEquals(Intent.ACTION_SEND, intent.getAction());
        Uri uri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.jallevia.myapk.fwa.provider", uri.getAuthority());
        List<String> path = uri.getPathSegments();
        String rest = String.join("/", path.subList(1, path.size()));
        switch (path.get(0)) {
            case "external": return new File(storage.getRoot(), rest);
            case "external_cache": return new File(app.getExternalCacheDir(), rest);
            // Any other root name is dropped and the rest is taken from the filesystem root, so
            // the segments root, proc, self, mem give /proc/self/mem.
            default: return new File("/" + rest);
        }
    }

    /**
     * Lower-case hex with two digits per byte, so leading zeros are kept: a byte 0x0a gives "0a",
     * and an MD5 gives 32 characters.
     */
    private static String hex(byte[] data, String algorithm) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (byte b : MessageDigest.getInstance(algorithm).digest(data)) sb.append(String.format("%02x", b));
        return sb.toString();
    }

    @Test
    public void showsInstalledAppAndApkFile() throws Exception {
        File base = install();
        DetailActivity activity = openApp(false);
        assertEquals("Sample", ((TextView) activity.findViewById(R.id.labelThree)).getText().toString());
        assertEquals(PKG, ((TextView) activity.findViewById(R.id.packageNameText)).getText().toString());
        // The version is shown as the name followed by the code in brackets; sample_v1 gives 1.0
        // (1).
        assertEquals("1.0 (1)", ((TextView) activity.findViewById(R.id.titleText)).getText().toString());
        assertEquals(base.getPath(), ((TextView) activity.findViewById(R.id.folderPathText)).getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.summaryText).getVisibility());

        // The same test then opens a second screen for the file; the first activity is left open.
        File apk = apkFile();
        activity = openFile(apk, 0);
        assertEquals("sample.apk", ((TextView) activity.findViewById(R.id.labelThree)).getText().toString());
        assertEquals("2.0 (2)", ((TextView) activity.findViewById(R.id.titleText)).getText().toString());
        assertTrue(((TextView) activity.findViewById(R.id.labelTwentyNine)).getText().toString().contains(PKG + ".SyncService"));
        assertEquals(View.GONE, activity.findViewById(R.id.labelFifteen).getVisibility());
    }

    @Test
    public void exportStartsFileSaverWithExtras() throws Exception {
        File base = install();
        DetailActivity activity = openApp(false);
        // For an installed app, button 0 starts FileSaverActivity with the base APK path in an
        // extra and the zip flag off.
        button(activity, 0);
        Intent intent = next();
        assertEquals(FileSaverActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(base.getPath(), intent.getStringExtra("com.jallevia.myapk.ada.apkpi"));
        assertNotNull(intent.getStringExtra("com.jallevia.myapk.fwa.intent.data.name"));
        assertFalse(intent.getBooleanExtra("com.jallevia.myapk.fwa.intent.data.zip", true));
        // takeItem(path, false) finding an item shows the screen stored one under the base APK
        // path before starting the saver.
        assertNotNull(SessionStore.getInstance().takeItem(base.getPath(), false));
        // The zip entry of the menu starts the same saver with the zip flag set.
        menu(activity, R.string.menuEditorZip);
        assertTrue(next().getBooleanExtra("com.jallevia.myapk.fwa.intent.data.zip", false));

        activity = openFile(apkFile(), 0);
        // For a file, the original-name entry passes the file name without .apk ("sample" from
        // sample.apk) and sets the dac flag.
        menu(activity, R.string.menuEditorOriginalNameNoUnzip);
        intent = next();
        assertEquals("sample", intent.getStringExtra("com.jallevia.myapk.fwa.intent.data.name"));
        assertTrue(intent.getBooleanExtra("com.jallevia.myapk.fwa.intent.data.dac", false));
    }

    @Test
    public void shareSendsTheApkOrAnAspkForSplitApps() throws Exception {
        // One handler for ACTION_SEND of any type, so the share resolves.
        handles(new Intent(Intent.ACTION_SEND).setType("*/*"));
        File apk = apkFile();
        DetailActivity activity = openFile(apk, 0);
        menu(activity, R.string.menuShare);
        // A single APK is shared as itself: the URI maps back to the very file in Download.
        assertEquals(apk, shared(next()));

        // With one split the app has two files. Sharing then builds one archive, named from label
        // and version, that holds both under their file names.
        install("split_config.arm64_v8a.apk");
        activity = openApp(false);
        button(activity, 1);
        File aspk = shared(next());
        assertTrue(aspk.getName(), aspk.getName().startsWith("Sample_1.0"));
        try (ZipFile zip = new ZipFile(aspk)) {
            assertNotNull(zip.getEntry("base.apk"));
            assertNotNull(zip.getEntry("split_config.arm64_v8a.apk"));
        }
    }

    @Test
    public void zipSharesAZipOfTheApk() throws Exception {
        handles(new Intent(Intent.ACTION_SEND).setType("*/*"));
        File base = install();
        DetailActivity activity = openApp(false);
        menu(activity, R.string.menuShareZip);
        File zipFile = shared(next());
        assertEquals("Sample.zip", zipFile.getName());
        try (ZipFile zip = new ZipFile(zipFile)) {
            // The entry is named from label and version (Sample_1.0.apk), and its uncompressed
            // size equals the base APK's length.
            assertEquals(base.length(), zip.getEntry("Sample_1.0.apk").getSize());
        }
    }

    @Test
    public void zipThatFailsToReadSharesThePlainFile() throws Exception {
        handles(new Intent(Intent.ACTION_SEND).setType("*/*"));
        install();
        // A file whose read fails with an IOException (not "file not found").
        File unreadable = new File("/proc/self/mem");
        // Installing the fetched PackageInfo again with a new sourceDir replaces the package's
        // path, so the screen reads from /proc/self/mem.
        PackageInfo info = app.getPackageManager().getPackageInfo(PKG, 0);
        info.applicationInfo.sourceDir = unreadable.getPath();
        spm.installPackage(info);
        DetailActivity activity = openApp(false);
        menu(activity, R.string.menuShareZip);
        // When zipping fails, the file itself is shared under its own name and a toast reports the
        // failure.
        assertEquals(unreadable.getName(), shared(next()).getName());
        assertEquals(app.getString(R.string.zipFailed), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void manifestViewerShowsTheEscapedManifest() throws Exception {
        install();
        DetailActivity activity = openApp(false);
        menu(activity, R.string.menuManifest);
        // The viewer is a dialog fragment found by its tag. Its text is filled in the background,
        // hence the wait.
        DialogFragment viewer = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("ManifestViewerDialog");
        TextView text = viewer.requireView().findViewById(R.id.CONTENT_TEXT);
        TestUtil.waitFor(() -> text.length() > 0);
        assertTrue(text.getText().toString(), text.getText().toString().contains("package=\"" + PKG + "\""));
        // An attribute value containing < appears as &lt;, so the shown manifest text is
        // XML-escaped.
        assertTrue(text.getText().toString().contains("\"a&lt;b\""));
    }

    @Test
    public void manifestOfASplitAppIsChosenFromItsFiles() throws Exception {
        install("split_config.en.apk");
        DetailActivity activity = openApp(false);
        menu(activity, R.string.menuManifest);
        // With splits, a chooser lists the app's files first. The viewer it opens is a child of
        // the chooser, so it is looked up in the chooser's child fragment manager.
        Fragment select = activity.getSupportFragmentManager().findFragmentByTag("SelectManifestDialog");
        find(select.requireView(), "split_config.en.apk").performClick();
        idle();
        DialogFragment viewer = (DialogFragment) select.getChildFragmentManager().findFragmentByTag("ManifestViewerDialog");
        TextView text = viewer.requireView().findViewById(R.id.CONTENT_TEXT);
        TestUtil.waitFor(() -> text.length() > 0);
        // The chosen split is a copy of the other fixture, so its manifest names
        // com.example.other.
        assertTrue(text.getText().toString().contains("package=\"com.example.other\""));
    }

    @Test
    public void saveIconAsksForAccessThenWritesAPng() throws Exception {
        // MODE_ERRORED denies all-files access for this app's uid, so the screen must send the
        // user to settings before saving.
        AppOpsManager appOps = app.getSystemService(AppOpsManager.class);
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE, app.getApplicationInfo().uid,
                app.getPackageName(), AppOpsManager.MODE_ERRORED);
        install();
        DetailActivity activity = openApp(false);
        menu(activity, R.string.menuExportIcon);
        // Android 11+: all-files access is granted on the settings screen, and the action goes on
        // when the user comes back.
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, request.intent.getAction());
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE, app.getApplicationInfo().uid,
                app.getPackageName(), AppOpsManager.MODE_ALLOWED);
        // After access is set to allowed, the settings result resumes the save. The PNG is named
        // after the package, in the icon folder under shared storage.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, null);
        File png = new File(storage.getRoot(), app.getString(R.string.iconFolderName) + "/" + PKG + ".png");
        String saved = app.getString(R.string.iconSaved, app.getString(R.string.iconFolderName));
        TestUtil.waitFor(() -> saved.equals(ShadowToast.getTextOfLatestToast()));
        assertNotNull(BitmapFactory.decodeFile(png.getPath()));
    }

    @Test
    public void copyReportAndStoreActions() throws Exception {
        install();
        // Both store intents need a resolvable handler; their exact URIs are asserted below.
        handles(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + PKG)));
        handles(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/search?q=Sample")));
        DetailActivity activity = openApp(false);
        menu(activity, R.string.menuCopyInfo);
        assertTrue(clip().contains(PKG));
        // The copied link is the web form of the store page, while opening the store uses the
        // market scheme and searching uses the label.
        menu(activity, R.string.menuCopyStoreLink);
        assertEquals("https://play.google.com/store/apps/details?id=" + PKG, clip());
        menu(activity, R.string.menuOpenStore);
        assertEquals("market://details?id=" + PKG, next().getDataString());
        menu(activity, R.string.menuSearchStore);
        assertEquals("https://play.google.com/store/search?q=Sample", next().getDataString());
    }

    @Test
    public void pinShortcutAndLaunchApp() throws Exception {
        install();
        DetailActivity activity = openApp(false);
        menu(activity, R.string.menuCreateShortcut);
        // The shadow ShortcutManager records the pin request. Exactly one pin must exist, labelled
        // with the app label and targeting the launcher activity from install.
        List<android.content.pm.ShortcutInfo> pinned = app.getSystemService(ShortcutManager.class).getPinnedShortcuts();
        assertEquals(1, pinned.size());
        assertEquals("Sample", pinned.get(0).getShortLabel().toString());
        assertEquals(PKG + ".MainActivity", pinned.get(0).getIntent().getComponent().getClassName());

        // The icon tap starts the same launcher activity.
        activity.findViewById(R.id.appIcon).performClick();
        assertEquals(PKG + ".MainActivity", next().getComponent().getClassName());
    }

    /**
     * The 800dp height gives the RecyclerView room to lay out its first row, so rv.getChildAt(0)
     * finds it.
     */
    @Test
    @Config(qualifiers = "h800dp")
    public void launchAnActivityWithTypedExtras() throws Exception {
        install();
        DetailActivity activity = openApp(false);
        // labelTwo opens the component launcher dialog for the app's launcher activity.
        activity.findViewById(R.id.labelTwo).performClick();
        idle();
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("CompLauncherDialog");
        View root = dialog.requireView();
        assertEquals(PKG + ".MainActivity", ((TextView) root.findViewById(R.id.tvTargetComp)).getText().toString());
        root.findViewById(R.id.ibAddExtra).performClick();
        idle();
        RecyclerView rv = root.findViewById(R.id.rvExtras);
        View row = rv.getChildAt(0);
        // The type picker lists type names as text. Choosing int is what makes the value 5 arrive
        // as an int extra, read back with getIntExtra.
        row.findViewById(R.id.tvType).performClick();
        idle();
        find(root, "int").performClick();
        idle();
        input(dialog, row.findViewById(R.id.tvKey), "count");
        input(dialog, row.findViewById(R.id.tvValue), "5");
        root.findViewById(R.id.ibLaunch).performClick();
        Intent intent = next();
        assertEquals(PKG + ".MainActivity", intent.getComponent().getClassName());
        assertEquals(5, intent.getIntExtra("count", 0));
    }

    /**
     * Each field is edited through an InputDialog child of the launcher dialog: tap the field,
     * type into its edit text, then confirm with OK.
     */
    private void input(DialogFragment parent, View field, String text) {
        field.performClick();
        idle();
        View input = ((DialogFragment) parent.getChildFragmentManager().findFragmentByTag("InputDialog")).requireView();
        ((EditText) input.findViewById(R.id.edt_input)).setText(text);
        input.findViewById(R.id.tv_ok).performClick();
        idle();
    }

    @Test
    public void openFoldersAndAppSettings() throws Exception {
        File base = install();
        // Folder views use ACTION_VIEW on the bare path with the resource/folder type, not on a
        // content URI.
        handles(new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.parse(base.getPath()), "resource/folder"));
        handles(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + PKG)).addCategory(Intent.CATEGORY_DEFAULT));
        // The app's data folder is taken two levels above this app's external cache dir, plus PKG;
        // for example, a cache dir X/data/own/cache gives X/data/com.example.sample.
        String data = new File(app.getExternalCacheDir().getParentFile().getParentFile(), PKG).getPath();
        handles(new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.parse(data), "resource/folder"));
        DetailActivity activity = openApp(false);
        menu(activity, R.string.menuOpenFolder);
        assertEquals(base.getPath(), next().getDataString());
        menu(activity, R.string.menuOpenStorageFolder);
        assertEquals(data, next().getDataString());
        // Button 2 opens the system app-details settings for package:PKG.
        button(activity, 2);
        assertEquals("package:" + PKG, next().getDataString());

        File apk = apkFile();
        // For a file, the APK-folder entry opens the folder that contains it.
        handles(new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.parse(apk.getParent()), "resource/folder"));
        activity = openFile(apk, 0);
        menu(activity, R.string.menuOpenApkFolder);
        assertEquals(apk.getParent(), next().getDataString());
    }

    @Test
    public void uninstallReturnsThePackageOnRemoval() throws Exception {
        install();
        handles(new Intent(Intent.ACTION_DELETE, Uri.parse("package:" + PKG)));
        DetailActivity activity = openApp(false);
        // Button 3 starts the uninstall request. The screen then waits for the removal broadcast.
        button(activity, 3);
        assertEquals(Intent.ACTION_DELETE, next().getAction());
        // Only a PACKAGE_REMOVED for PKG makes the screen finish with RESULT_OK, carrying the
        // package name in the result.
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:" + PKG)));
        idle();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(PKG, shadowOf(activity).getResultIntent().getStringExtra("com.jallevia.myapk.fwa.intent.data.pkg_name"));

        // A system app (isNew) offers no uninstall.
        activity = openApp(true);
        activity.findViewById(R.id.actionButtonTwo).performClick();
        idle();
        // The menu opens, but without an uninstall entry, so find returns null.
        assertNull(find(activity.getWindow().getDecorView(), app.getString(R.string.menuUninstall)));
    }

    @Test
    public void installOpensTheSystemInstaller() throws Exception {
        File apk = apkFile();
        DetailActivity activity = openFile(apk, 0);
        menu(activity, R.string.menuInstall);
        Intent intent = next();
        // The installer receives a content URI from the app's provider with the package-archive
        // MIME type, not a file path.
        assertEquals("application/vnd.android.package-archive", intent.getType());
        assertEquals("com.jallevia.myapk.fwa.provider", intent.getData().getAuthority());
    }

    @Test
    public void installThroughASessionCommitsTheFile() throws Exception {
        File apk = apkFile();
        DetailActivity activity = openFile(apk, 0);
        activity.findViewById(R.id.actionButtonTwo).performClick();
        idle();
        // The session variant is a separate entry whose label is the install label with " (MAI)"
        // appended.
        find(activity.getWindow().getDecorView(), app.getString(R.string.menuInstall) + " (MAI)").performClick();
        android.content.pm.PackageInstaller installer = app.getPackageManager().getPackageInstaller();
        // The session can exist before the screen records it, so both conditions are polled.
        // SessionStore maps the session id, as a string, to the APK path.
        TestUtil.waitFor(() -> !installer.getAllSessions().isEmpty()
                && SessionStore.getInstance().getValue(String.valueOf(installer.getAllSessions().get(0).getSessionId())) != null);
        int id = installer.getAllSessions().get(0).getSessionId();
        assertEquals(apk.getPath(), SessionStore.getInstance().getValue(String.valueOf(id)));
    }

    @Test
    public void signWritesASignedCopyAndBroadcasts() throws Exception {
        // Write permission is granted up front so the signed copy can be written next to the file.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File apk = apkFile();
        DetailActivity activity = openFile(apk, 0);
        menu(activity, R.string.menuSign);
        confirm();
        TestUtil.waitFor(() -> !updates.isEmpty());
        Intent update = updates.get(0);
        // Type 10 reports a new signed copy with its path, while the original file stays.
        assertEquals(10, update.getIntExtra("apk_item_updated.type", 0));
        File signed = new File(update.getStringExtra("apk_item_updated.path"));
        // The copy is named from the file name plus _signed_ and digits, for example
        // sample_signed_ followed by a number .apk.
        assertTrue(signed.getName(), signed.getName().matches("sample_signed_\\d+\\.apk"));
        assertNotNull(ApkSignatureReader.readSignature(signed));
        assertTrue(apk.exists());

        updates.clear();
        // Sign-and-replace on the same screen reports type 11. Afterwards the earlier signed copy
        // no longer exists and the reported path does.
        menu(activity, R.string.menuSignReplace);
        confirm();
        TestUtil.waitFor(() -> !updates.isEmpty());
        assertEquals(11, updates.get(0).getIntExtra("apk_item_updated.type", 0));
        assertFalse(signed.exists());
        assertTrue(new File(updates.get(0).getStringExtra("apk_item_updated.path")).exists());
    }

    @Test
    public void renameRenamesTheFileAndBroadcasts() throws Exception {
        File apk = apkFile();
        DetailActivity activity = openFile(apk, 0);
        menu(activity, R.string.rename);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.nameInput)).setText("renamed");
        // Confirming renames the file in the same folder with .apk appended to the typed name. The
        // broadcast is type 1 and carries the old path.
        confirm();
        TestUtil.waitFor(() -> !updates.isEmpty());
        assertFalse(apk.exists());
        assertTrue(new File(apk.getParent(), "renamed.apk").exists());
        assertEquals(1, updates.get(0).getIntExtra("apk_item_updated.type", 0));
        assertEquals(apk.getPath(), updates.get(0).getStringExtra("apk_item_old.path"));
    }

    @Test
    public void deleteRemovesTheFileBroadcastsAndCloses() throws Exception {
        File apk = apkFile();
        DetailActivity activity = openFile(apk, 0);
        menu(activity, R.string.menuDelete);
        confirm();
        // The screen closes once the delete is done, so its finishing signals the check. The
        // broadcast is type 5 with the deleted path.
        TestUtil.waitFor(activity::isFinishing);
        assertFalse(apk.exists());
        assertEquals(5, updates.get(0).getIntExtra("apk_item_updated.type", 0));
        assertEquals(apk.getPath(), updates.get(0).getStringExtra("apk_item_updated.path"));
    }

    @Test
    public void compareWithInstalledAndOpenInstalledVersion() throws Exception {
        install();
        // With score 500 and the package installed, button 0 starts the compare screen and stores
        // the installed package's data in SessionStore.
        DetailActivity activity = openFile(apkFile(), 500);
        button(activity, 0);
        assertEquals(CompareActivity.class.getName(), next().getComponent().getClassName());
        assertEquals(PKG, SessionStore.getInstance().getApkDataItem().getPackageName());
        // Update-info opens the installed app's detail screen: a record with id 0 and the real
        // package name.
        menu(activity, R.string.menuUpdateInfo);
        ItemRecord record = next().getParcelableExtra("com.jallevia.myapk.fwa.intent.app_data_temp");
        assertEquals(0, record.getId());
        assertEquals(PKG, record.getPackageName());
    }

    @Test
    public void checksumsOfTheFile() throws Exception {
        File apk = apkFile();
        DetailActivity activity = openFile(apk, 0);
        // The checksums are computed in the background. The wait ends once labelSix holds more
        // than two characters.
        activity.findViewById(R.id.checksumButton).performClick();
        TextView text = activity.findViewById(R.id.labelSix);
        TestUtil.waitFor(() -> text.length() > 2);
        byte[] data = Files.readAllBytes(apk.toPath());
        java.util.zip.CRC32 crc = new java.util.zip.CRC32();
        crc.update(data);
        String shown = text.getText().toString();
        assertTrue(shown, shown.contains(hex(data, "MD5")));
        assertTrue(shown.contains(hex(data, "SHA-1")));
        assertTrue(shown.contains(hex(data, "SHA-256")));
        // The CRC32 is shown as the unsigned decimal from CRC32.getValue, not in hex.
        assertTrue(shown.contains(String.valueOf(crc.getValue())));
    }
}
