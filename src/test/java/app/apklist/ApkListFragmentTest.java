/*
 * Drives the launcher screen under Robolectric against APK files copied into a temporary external
 * storage, turns to the second pager page and checks what ApkListFragment shows and does: rows,
 * filters, sorts, search, selection actions, empty states and broadcast updates. setUp points
 * storage at a fresh folder and replaces the SessionCache singleton. Each test places its files
 * before calling open(), because the scan runs when the tab first appears. The helpers find rows
 * by title, lay the RecyclerView out so view holders exist, and click popup entries by their text.
 * Every UI step is followed by idle() so that posted main-thread work runs before the next check.
 */
package app.apklist;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageInstaller;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.jallevia.myapk.fwa.R;
import com.jallevia.myapk.fwa.TestUtil;
import com.jallevia.myapk.fwa.activity.CompareApkActivity;
import com.jallevia.myapk.fwa.item.AppItem;
import com.jallevia.myapk.fwa.item.FileNode;
import com.jallevia.myapk.fwa.item.ItemRecord;
import com.jallevia.myapk.fwa.myapk.screen.MainActivity;
import com.jallevia.myapk.fwa.service.AspkInstallerService;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import app.apkinfo.SessionStore;
import app.settings.AppSettings;
import app.util.AppUtils;
import helper.SessionCache;
import model.ListItem;
import storage.AppDatabaseHolder;

/** The APK-files tab (page 1 of the main screen) on files the test puts in the device storage. */
@RunWith(RobolectricTestRunner.class)
public class ApkListFragmentTest {
    /**
     * One day in milliseconds, used to backdate files; 400 * DAY makes a file more than a year
     * old.
     */
    private static final long DAY = 24 * 3600 * 1000L;
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The Download folder under the temporary sdcard; put() and xapk() write here, and row paths
     * are checked against it.
     */
    private File dl;
    /**
     * controller, activity and fragment are set only by open(), so every helper that touches the
     * list needs open() to have run first.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private ApkListFragment fragment;

    @Before
    public void setUp() throws Exception {
        File sdcard = tmp.newFolder("sdcard");
        // Redirects external storage to the temporary folder before any screen starts, so the scan
        // sees only what the test wrote.
        TestUtil.useExternalStorage(sdcard);
        dl = new File(sdcard, "Download");
        // The table cache lives as long as the process; each test is a fresh process.
        ReflectionHelpers.setStaticField(SessionCache.class, "instance", ReflectionHelpers.callConstructor(SessionCache.class));
    }

    /** Starts the launcher screen, turns to the APK tab and waits for its first scan. */
    private void open() throws Exception {
        // setup() runs create, start and resume, so the pager and its fragments exist when the
        // page is changed.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        ((ViewPager) activity.findViewById(R.id.pager)).setCurrentItem(1);
        idle();
        // Keeps the ApkListFragment found among the activity's fragments; the other pages'
        // fragments are skipped.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof ApkListFragment) fragment = (ApkListFragment) f;
        }
        // Polls until getListMode() reports 1, which every test takes as the end of the first scan
        // before it reads rows.
        TestUtil.waitFor(() -> fragment.getListMode() == 1);
    }

    private static void idle() {
        // The main looper is paused under Robolectric; idling it for one second runs queued and
        // delayed tasks, such as popups and adapter updates, due within that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private File put(String apk, String name) throws Exception {
        // Copies the bundled test APK named apk into Download under the given file name, so two
        // names can hold the same package.
        return TestUtil.copyApk(apk, dl, name);
    }

    /** A split archive as other stores write it: manifest.json and the APKs. */
    private File xapk(String name) throws Exception {
        File f = new File(dl, name);
        // Creates Download in case nothing else has created it yet, because FileOutputStream does
        // not create parent folders.
        dl.mkdirs();
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(f));
             InputStream base = getClass().getResourceAsStream("/apks/other.apk")) {
            // The version in manifest.json (3.0) differs from that of the bundled base APK (7.1 as
            // a plain file), so a row showing 3.0 proves the version was read from the manifest.
            zip.putNextEntry(new ZipEntry("manifest.json"));
            zip.write("{\"name\":\"Split\",\"package_name\":\"com.example.split\",\"version_code\":3,\"version_name\":\"3.0\"}".getBytes());
            zip.putNextEntry(new ZipEntry("base.apk"));
            base.transferTo(zip);
        }
        // The try block has closed the zip by now, so the central directory is written before the
        // scan reads the file.
        return f;
    }

    private void install(String pkg, int versionCode) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.versionCode = versionCode;
        // Registers the package with ShadowPackageManager so the scan sees it as installed; only
        // the name and version code matter for the install state.
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    private List<String> titles() {
        List<String> out = new ArrayList<>();
        // Titles in adapter order; the lookups by name and the order assertions both read this
        // list.
        for (ListItem item : fragment.adapter.getItems()) out.add(item.getTitle());
        return out;
    }

    private void waitTitles(String... expected) throws Exception {
        // The list updates only after background work, so the exact list, order included, is
        // polled instead of checked once.
        TestUtil.waitFor(() -> titles().equals(Arrays.asList(expected)));
    }

    private View row(int position) {
        return laidOut(fragment.getView().findViewById(R.id.recycler_view), position);
    }

    private static View laidOut(RecyclerView list, int position) {
        // A detached RecyclerView has no size, so nothing binds; measuring and laying it out at
        // 1080 x 4000 makes holders exist for every row that fits within 4000 pixels.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        // Gives null for a row that was not laid out, so callers must ask only for positions that
        // fit on that tall screen.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private View row(String title) {
        // A missing title gives index -1 and therefore no view holder, so the call fails at once
        // instead of acting on a wrong row.
        return row(titles().indexOf(title));
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Long-presses the first row, then taps the others. */
    private void select(String... names) {
        for (int i = 0; i < names.length; i++) {
            View root = row(names[i]).findViewById(R.id.layout_root);
            // The long press starts selection mode with the first row; later plain clicks add rows
            // to the selection instead of opening them.
            if (i == 0) root.performLongClick();
            else root.performClick();
            idle();
        }
    }

    /** Taps a list header (filter, sort or selection footer) and then the popup entry. */
    private void menu(int anchor, String label) {
        fragment.getView().findViewById(anchor).performClick();
        idle();
        ArrayList<View> found = new ArrayList<>();
        // findViewsWithText matches parts of texts, ignoring case, so each hit is checked for an
        // exact match; this keeps, for example, "Install (MAI)" apart from longer entries that
        // contain it.
        activity.getWindow().getDecorView().findViewsWithText(found, label, View.FIND_VIEWS_WITH_TEXT);
        for (View v : found) {
            if (((TextView) v).getText().toString().equals(label)) {
                v.performClick();
                idle();
                return;
            }
        }
        // Reached only when no view in the window has exactly this text, for example when a popup
        // did not open.
        fail("no menu entry " + label);
    }

    private static AlertDialog latestAlert() {
        Dialog d = ShadowDialog.getLatestDialog();
        // Asserts the newest dialog is still showing, so a stale dialog from an earlier step is
        // not used; the cast fails if it is not an AlertDialog.
        assertTrue(d.isShowing());
        return (AlertDialog) d;
    }

    private static void confirm() {
        // Clicks OK, then idles so the work the button posts (a rename, a delete, a compare)
        // starts before the caller checks.
        latestAlert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    private DialogFragment shownDialog() {
        // The rename-by-fields and rename-by-pattern actions both show their dialog under the tag
        // "CorrectNameDialog".
        DialogFragment d = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("CorrectNameDialog");
        assertTrue(d.getDialog().isShowing());
        return d;
    }

    /** Room refuses the main thread. */
    private static <T> T onWorker(Callable<T> job) {
        try {
            // Runs the job on a new thread and blocks on its result; checked exceptions are
            // wrapped so the call fits inside the lambdas that waitFor polls.
            return Executors.newSingleThreadExecutor().submit(job).get();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    @Test
    public void scanShowsEachArchiveWithWhatItHolds() throws Exception {
        File a = put("sample_v1", "a.apk");
        // b.apk goes into a subfolder, so the scan must descend into folders and report the
        // folder, not the file, as the path.
        TestUtil.copyApk("other", new File(dl, "sub"), "b.apk");
        xapk("c.xapk");
        // Installed at code 7, the same code as other.apk carries, so b.apk reads "Installed"
        // while a.apk stays "Not installed".
        install("com.example.other", 7);
        open();
        assertEquals(3, titles().size());
        View b = row("b.apk");
        // The visible title has some prefix ending in ". " before the file name, so only the end
        // is compared.
        assertTrue(text(b, R.id.tv_title).endsWith(". b.apk"));
        assertEquals(new File(dl, "sub").getPath(), text(b, R.id.tv_path));
        assertEquals("7.1", text(b, R.id.tv_version));
        assertEquals("Installed", text(b, R.id.tv_status));
        View ra = row("a.apk");
        assertEquals("1.0", text(ra, R.id.tv_version));
        assertEquals("Not installed", text(ra, R.id.tv_status));
        // The size text is the byte length divided by 1024 and passed through formatFileSize, so
        // it is compared with the same computation rather than with a fixed string.
        assertEquals(AppUtils.formatFileSize(a.length() / 1024), text(ra, R.id.tv_size));
        assertEquals("3.0", text(row("c.xapk"), R.id.tv_version));
        // iv_flag is visible on the split archive's row.
        assertEquals(View.VISIBLE, row("c.xapk").findViewById(R.id.iv_flag).getVisibility());
        // The row item carries the package read from the archive itself, not from its file name.
        assertEquals("com.example.sample", ((AppItem) fragment.adapter.getItems().get(titles().indexOf("a.apk"))).getPackageName());
    }

    @Test
    public void cachedRowsAreUsedAndNewOnesWrittenToTheApksTable() throws Exception {
        File a = put("sample_v1", "a.apk");
        put("other", "b.apk");
        // The row an earlier run stored for a.apk as it is now on disk.
        onWorker(() -> AppDatabaseHolder.getDao().insert(new storage.AppItem(0, "a.apk", "com.example.sample", 1, "cached",
                21, 30, a.getPath(), 0, a.length(), a.lastModified(), 0)));
        open();
        // b.apk has no stored row, so it is read from the archive and shows the real 7.1.
        assertEquals("cached", text(row("a.apk"), R.id.tv_version));
        assertEquals("7.1", text(row("b.apk"), R.id.tv_version));
        // Pausing the screen leads to the new rows being written; the write is not immediate, so
        // the table is polled until b.apk's package appears.
        controller.pause();
        TestUtil.waitFor(() -> onWorker(() -> AppDatabaseHolder.getDao().findByPackage("com.example.other")) != null);
        storage.AppItem stored = onWorker(() -> AppDatabaseHolder.getDao().findByPackage("com.example.other"));
        assertEquals(new File(dl, "b.apk").getPath(), stored.getFilePath());
        assertEquals(7, stored.getVersionCode());
        assertEquals("7.1", stored.getVersionName());
        // Two rows in all means a.apk's stored row was reused and not written a second time.
        assertEquals(2, (int) onWorker(() -> AppDatabaseHolder.getDao().getAll().size()));
    }

    @Test
    public void filtersKeepATimeWindowAnInstallStateOrAnArchiveType() throws Exception {
        put("sample_v1", "new.apk");
        // Backdated 400 days, so only old.apk falls in "Older than 12 months" and it drops out of
        // "Last 24 hours".
        put("other", "old.apk").setLastModified(System.currentTimeMillis() - 400 * DAY);
        xapk("c.xapk");
        // Installed at code 1, the same as sample_v1, so new.apk matches "Same version installed";
        // other.apk's package is not installed, and the split package is absent.
        install("com.example.sample", 1);
        open();
        menu(R.id.tv_header, "Older than 12 months");
        waitTitles("old.apk");
        // The header shows the chosen filter with the count of files it kept.
        assertEquals("Older than 12 months (1 file)", text(fragment.getView(), R.id.tv_header));
        menu(R.id.tv_header, "Same version installed");
        waitTitles("new.apk");
        menu(R.id.tv_header, "XAPK files");
        waitTitles("c.xapk");
        menu(R.id.tv_header, "Last 24 hours");
        // The 24-hour window keeps new.apk and c.xapk; the order is not fixed, so only the size
        // and membership are checked.
        TestUtil.waitFor(() -> titles().size() == 2 && !titles().contains("old.apk"));
    }

    @Test
    public void sortsIncludingGroupsByPackage() throws Exception {
        put("sample_v1", "a.apk");
        put("sample_v2", "b.apk");
        put("other", "c.apk");
        open();
        // Groups by package: com.example.other (c.apk) sorts before com.example.sample, and within
        // the sample group b.apk (v2) comes before a.apk (v1).
        menu(R.id.tv_subtitle, "By package, highest version first");
        waitTitles("c.apk", "b.apk", "a.apk");
        assertEquals("By package, highest version first", text(fragment.getView(), R.id.tv_subtitle));
        assertEquals("com.example.sample", text(row("a.apk"), R.id.tv_package));
        // In the grouped mode rows show the package and add the version code in brackets.
        assertEquals("1.0 (1)", text(row("a.apk"), R.id.tv_version));
        menu(R.id.tv_subtitle, "By package, lowest version first");
        waitTitles("c.apk", "a.apk", "b.apk");
        menu(R.id.tv_subtitle, "Name (A–Z)");
        waitTitles("a.apk", "b.apk", "c.apk");
        // Outside the grouped mode the package line is hidden again.
        assertEquals(View.GONE, row("a.apk").findViewById(R.id.tv_package).getVisibility());
    }

    @Test
    public void searchFindsByFolderOrFileName() throws Exception {
        put("sample_v1", "a.apk");
        TestUtil.copyApk("other", new File(dl, "games"), "b.apk");
        open();
        activity.findViewById(R.id.ib_search).performClick();
        idle();
        SearchView search = fragment.getView().findViewById(R.id.search_view);
        // Upper-case "GAMES" finds b.apk through its folder name, so the match ignores case and
        // covers the folder as well as the file name.
        search.setQuery("GAMES", true);
        waitTitles("b.apk");
        // A part of a file name is enough to match.
        search.setQuery("a.ap", true);
        waitTitles("a.apk");
        // The same button closes the search and brings the whole list back.
        activity.findViewById(R.id.ib_search).performClick();
        TestUtil.waitFor(() -> titles().size() == 2);
    }

    @Test
    public void advancedFilterKeepsFilesMatchingARule() throws Exception {
        put("sample_v1", "a.apk");
        put("sample_v2", "b.apk");
        open();
        // Opens the advanced filter dialog, found under the tag "ItemListDialog"; its rule list is
        // laid out like the main list so that its first row exists.
        fragment.getView().findViewById(R.id.btn_more).performClick();
        idle();
        View dialog = ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("ItemListDialog")).requireView();
        // The dialog opens with one "contains" rule, which looks at the requested permissions.
        ((EditText) laidOut(dialog.findViewById(R.id.filter_list), 0).findViewById(R.id.actv_pattern)).setText("camera");
        dialog.findViewById(R.id.confirm).performClick();
        // Only b.apk (sample_v2) requests a permission containing "camera", so it alone remains
        // after confirming.
        waitTitles("b.apk");
    }

    @Test
    public void tappingARowOpensTheDetailScreen() throws Exception {
        File a = put("sample_v1", "a.apk");
        install("com.example.sample", 1);
        open();
        // A click outside selection mode opens the details instead of selecting the row.
        row("a.apk").findViewById(R.id.layout_root).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(app.getPackageName() + ".myapk.screen.DetailActivity", next.getComponent().getClassName());
        ItemRecord record = next.getParcelableExtra("com.jallevia.myapk.fwa.intent.app_data_temp");
        // The parcelled record holds the file name in getLabel, the file path in getPackageName,
        // the package in getTitle and the file size in getLastUpdated, with 10 in both id and
        // score.
        assertEquals(10, record.getId());
        assertEquals("a.apk", record.getLabel());
        assertEquals(a.getPath(), record.getPackageName());
        assertEquals("com.example.sample", record.getTitle());
        assertEquals(10, record.getScore());
        assertEquals(a.length(), record.getLastUpdated());
    }

    @Test
    public void installsOnePlainApkThroughTheSystemInstaller() throws Exception {
        put("sample_v1", "a.apk");
        // Declares a system installer activity that accepts ACTION_INSTALL_PACKAGE for content
        // URIs of the APK MIME type, so the install intent has somewhere to resolve.
        ComponentName installer = new ComponentName("com.android.packageinstaller", "InstallStart");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(installer);
        IntentFilter filter = new IntentFilter(Intent.ACTION_INSTALL_PACKAGE);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("content");
        filter.addDataType("application/vnd.android.package-archive");
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(installer, filter);
        open();
        select("a.apk");
        // A single plain APK goes to the system installer as an intent, not through a
        // PackageInstaller session.
        menu(R.id.tv_footer, "Install (MAI)");
        TestUtil.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_INSTALL_PACKAGE, intent.getAction());
        assertEquals("application/vnd.android.package-archive", intent.getType());
        // FileProvider keeps the storage root of its first use in this JVM, so only the end is fixed.
        assertEquals("com.jallevia.myapk.fwa.provider", intent.getData().getAuthority());
        // The path is given as the message, so a failure shows the URI that was actually built.
        assertTrue(intent.getData().getPath(), intent.getData().getPath().endsWith("/Download/a.apk"));
    }

    @Test
    public void installsASplitArchiveOrSeveralFilesAsOneSession() throws Exception {
        xapk("c.xapk");
        File a = put("sample_v1", "a.apk");
        File b = put("sample_v2", "b.apk");
        open();
        PackageInstaller installer = app.getPackageManager().getPackageInstaller();
        select("c.xapk");
        // A split archive goes through a PackageInstaller session; a progress dialog stays open
        // while the session is prepared.
        menu(R.id.tv_footer, "Install (MAI)");
        Dialog progress = ShadowDialog.getLatestDialog();
        TestUtil.waitFor(() -> !progress.isShowing());
        int split = installer.getAllSessions().get(0).getSessionId();
        // SessionStore maps the session id, as a string, to the archive's file name, so the later
        // result can be tied to the file.
        assertEquals("c.xapk", SessionStore.getInstance().getValue(String.valueOf(split)));
        shadowOf(installer).setSessionSucceeds(split);
        // Marking the session as succeeded starts AspkInstallerService, which handles the result.
        assertEquals(AspkInstallerService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

        // Installing keeps the selection; the user closes it before choosing two others.
        fragment.getView().findViewById(R.id.btn_close_selection).performClick();
        select("a.apk", "b.apk");
        // Several selected APKs go into one new session, the second in the installer's list.
        menu(R.id.tv_footer, "Install together");
        Dialog progress2 = ShadowDialog.getLatestDialog();
        TestUtil.waitFor(() -> !progress2.isShowing());
        assertEquals(2, installer.getAllSessions().size());
        int both = installer.getAllSessions().get(1).getSessionId();
        // The largest file leads the session.
        assertEquals((a.length() > b.length() ? a : b).getPath(), SessionStore.getInstance().getValue(String.valueOf(both)));
        shadowOf(installer).setSessionSucceeds(both);
        // Success of the combined session again starts a service.
        assertNotNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void comparesTwoFilesAskingFirstWhenTheAppsDiffer() throws Exception {
        put("sample_v1", "a.apk");
        put("sample_v2", "b.apk");
        put("other", "c.apk");
        open();
        // a.apk and b.apk share com.example.sample, so Compare opens CompareApkActivity at once.
        select("a.apk", "b.apk");
        menu(R.id.tv_footer, "Compare");
        Intent compare = shadowOf(activity).getNextStartedActivity();
        assertEquals(CompareApkActivity.class.getName(), compare.getComponent().getClassName());
        List<String> names = Arrays.asList(((AppItem) compare.getParcelableExtra("com.jallevia.myapk.fwa.intent.data.apk_1")).getTitle(),
                ((AppItem) compare.getParcelableExtra("com.jallevia.myapk.fwa.intent.data.apk_2")).getTitle());
        // The two extras may come in either order, so the titles are sorted before comparing.
        Collections.sort(names);
        assertEquals(Arrays.asList("a.apk", "b.apk"), names);

        // The previous selection has ended, so a new long press starts one with a.apk and c.apk,
        // whose packages differ.
        select("a.apk", "c.apk");
        menu(R.id.tv_footer, "Compare");
        // With different packages nothing starts until the warning is confirmed.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(app.getString(R.string.comparePackageMismatch), ((TextView) latestAlert().findViewById(android.R.id.message)).getText().toString());
        confirm();
        assertEquals(CompareApkActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void renamesToATypedName() throws Exception {
        put("sample_v1", "a.apk");
        xapk("c.xapk");
        open();
        select("a.apk");
        menu(R.id.tv_footer, "Rename");
        EditText input = latestAlert().findViewById(R.id.nameInput);
        // The name field starts with the file name without its extension.
        assertEquals("a", input.getText().toString());
        input.setText("mine");
        confirm();
        // Only the base name is typed; the .apk extension is added back, so the row becomes
        // mine.apk.
        TestUtil.waitFor(() -> titles().contains("mine.apk"));
        assertTrue(new File(dl, "mine.apk").exists());
        assertFalse(new File(dl, "a.apk").exists());
        // A rename replaces the row instead of adding one.
        assertEquals(2, titles().size());

        select("mine.apk", "c.xapk");
        menu(R.id.tv_footer, "Rename");
        ((EditText) latestAlert().findViewById(R.id.nameInput)).setText("set");
        confirm();
        // Renaming several files gives each the typed name plus _0 or _1; which file gets which
        // index is not fixed, so either is accepted.
        TestUtil.waitFor(() -> new File(dl, "set_0.apk").exists() || new File(dl, "set_1.apk").exists());
        // Each file keeps its own extension, so the split archive becomes .xapk, not .apk.
        assertTrue(new File(dl, "set_0.xapk").exists() || new File(dl, "set_1.xapk").exists());
    }

    /** Selects a.apk, picks a rename entry, answers what it shows and waits for the new name. */
    private void renameA(String action, Runnable answer, String expected) throws Exception {
        put("sample_v1", "a.apk");
        open();
        select("a.apk");
        menu(R.id.tv_footer, action);
        answer.run();
        TestUtil.waitFor(() -> titles().contains(expected));
        // The file itself is moved on disk, not just relabelled in the list.
        assertTrue(new File(dl, expected).exists());
        assertFalse(new File(dl, "a.apk").exists());
    }

    @Test
    public void renamesFromTheManifest() throws Exception {
        // Taking the manifest default gives title, package, version code and version name joined
        // by underscores.
        renameA("Rename from manifest", ApkListFragmentTest::confirm, "Sample_com.example.sample_1_1.0.apk");
    }

    @Test
    public void renamesByChosenFields() throws Exception {
        // Accepting the preselected fields leaves out the package: title, version code and version
        // name.
        renameA("Rename by fields", () -> shownDialog().requireView().findViewById(R.id.tv_ok).performClick(), "Sample_1_1.0.apk");
    }

    @Test
    public void renamesByPattern() throws Exception {
        renameA("Rename by pattern", () -> {
            View dialog = shownDialog().requireView();
            ((EditText) dialog.findViewById(R.id.edt_custom_name)).setText("{i3}-{i5}");
            dialog.findViewById(R.id.tv_done).performClick();
        }, "com.example.sample-1.0.apk");
    }

    @Test
    public void deletesAfterConfirmation() throws Exception {
        File a = put("sample_v1", "a.apk");
        put("other", "b.apk");
        open();
        select("a.apk");
        menu(R.id.tv_footer, "Delete");
        // Choosing Delete only asks; the file stays until the dialog is confirmed.
        assertTrue(a.exists());
        confirm();
        waitTitles("b.apk");
        assertFalse(a.exists());
    }

    private void allFilesAccess(int mode) {
        // Sets, for this app's uid, the app-op behind Android's all-files access, which decides
        // whether the scan may read storage.
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE,
                app.getApplicationInfo().uid, app.getPackageName(), mode);
    }

    @Test
    public void emptyListAsksForAccessThenOpensSettings() throws Exception {
        allFilesAccess(AppOpsManager.MODE_IGNORED);
        open();
        // Without access the list holds a single explanatory row instead of files.
        View empty = row(0);
        assertEquals("All-files access is needed to find APK files", text(empty, R.id.tv_item_title));
        empty.findViewById(R.id.tv_item_value).performClick();
        Intent ask = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, ask.getAction());
        // The settings request names this app through a package: URI, so the system page opens for
        // it.
        assertEquals("package:" + app.getPackageName(), ask.getData().toString());

        // The user grants access and comes back.
        allFilesAccess(AppOpsManager.MODE_ALLOWED);
        // Resuming after access is granted scans again; the list mode returns to 1 once that scan
        // ends.
        controller.pause().resume();
        TestUtil.waitFor(() -> fragment.getListMode() == 1);
        // With access but no files, the row changes to an empty notice whose action opens the
        // app's own settings.
        assertEquals("No APK files in the scan folders", text(row(0), R.id.tv_item_title));
        assertEquals("Open settings", text(row(0), R.id.tv_item_value));
        row(0).findViewById(R.id.tv_item_value).performClick();
        assertEquals(app.getPackageName() + ".myapk.screen.SettingActivity",
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        put("sample_v1", "a.apk");
        // After the file is added, another resume brings it into the list.
        controller.pause().resume();
        waitTitles("a.apk");
    }

    @Test
    public void rowsFollowUpdatesFromOtherScreens() throws Exception {
        File a = put("sample_v1", "a.apk");
        File b = put("other", "b.apk");
        open();
        LocalBroadcastManager broadcasts = LocalBroadcastManager.getInstance(app);
        // Type 1 renames: the row matching the old name and path takes the new name.
        broadcasts.sendBroadcast(new Intent("intent.action.myapk.apk_item_updated").putExtra("apk_item_updated.type", 1)
                .putExtra("apk_item_old.name", "a.apk").putExtra("apk_item_old.path", a.getPath())
                .putExtra("apk_item_updated.name", "x.apk"));
        idle();
        assertTrue(titles().contains("x.apk"));
        assertFalse(titles().contains("a.apk"));
        // Type 5 removes the row matching the name and path.
        broadcasts.sendBroadcast(new Intent("intent.action.myapk.apk_item_updated").putExtra("apk_item_updated.type", 5)
                .putExtra("apk_item_updated.name", "b.apk").putExtra("apk_item_updated.path", b.getPath()));
        idle();
        assertEquals(Arrays.asList("x.apk"), titles());
        // Type 10 adds a copy with the given name and size, placed before the row it came from.
        broadcasts.sendBroadcast(new Intent("intent.action.myapk.apk_item_updated").putExtra("apk_item_updated.type", 10)
                .putExtra("apk_item_old.name", "x.apk").putExtra("apk_item_old.path", new File(dl, "x.apk").getPath())
                .putExtra("apk_item_updated.name", "copy.apk").putExtra("apk_item_updated.size", 5L));
        idle();
        assertEquals(Arrays.asList("copy.apk", "x.apk"), titles());
        // A sort builds the rows again from everything loaded, which holds the same changes.
        menu(R.id.tv_subtitle, "Name (Z–A)");
        waitTitles("x.apk", "copy.apk");
    }

    @Test
    public void changingTheScanFoldersRescans() throws Exception {
        put("sample_v1", "a.apk");
        File elsewhere = tmp.newFolder("elsewhere");
        TestUtil.copyApk("other", elsewhere, "c.apk");
        open();
        assertEquals(Arrays.asList("a.apk"), titles());
        // What the folder picker in the settings does on save, before the user comes back.
        FileNode folder = new FileNode();
        folder.setPath(elsewhere.getPath());
        AppSettings.getInstance().setDataFolders(app, Collections.singletonList(folder));
        // The flag tells the screen on resume that the folders changed; without it the rescan of
        // the new folder is not expected.
        SessionStore.getInstance().putBoolean("key_data_folder_changed", true);
        controller.pause().resume();
        // Only the new folder is scanned now, so a.apk in Download drops out.
        waitTitles("c.apk");
        // A pull to refresh (what the swipe layout calls) scans again.
        TestUtil.copyApk("sample_v1", elsewhere, "d.apk");
        // Called directly because the refresh gesture is not simulated; the new scan picks up
        // d.apk.
        fragment.onRefresh();
        TestUtil.waitFor(() -> titles().size() == 2 && titles().contains("d.apk"));
    }
}
