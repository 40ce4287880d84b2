/*
 * Drives the installed-apps tab of MainActivity under Robolectric against three packages that
 * setUp registers with the shadow package manager before each test: Alpha is a user app with a
 * split and a launcher entry, Beta carries the system flag, and Gamma is plain. start builds the
 * activity and takes the tab fragment from the pager. After that every test works only through
 * views: pick opens a QuickActionView popup and taps an entry by its text, select puts rows into
 * selection mode, and titles reads the adapter's current order. List changes are polled for with
 * TestUtil.waitFor rather than asserted straight away, and the assertions check the rows, the
 * settings the fragment writes back and the intents it starts.
 */
package app.apklist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.ProgressDialog;
import android.app.usage.UsageStatsManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.jallevia.myapk.fwa.R;
import com.jallevia.myapk.fwa.TestUtil;
import com.jallevia.myapk.fwa.item.AppItem2;
import com.jallevia.myapk.fwa.item.ItemRecord;
import com.jallevia.myapk.fwa.myapk.screen.MainActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowUsageStatsManager;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.dialog.ExportActivityTest;
import app.settings.AppSettings;
import app.ui.actionpopup.QuickActionView;
import model.ListItem;
import service.BaseBatchServiceTest;

/** The installed-apps tab (page 0 of the main screen) on packages installed in the test. */
@RunWith(RobolectricTestRunner.class)
public class AppListFragmentTest {
    /**
     * Holds the redirected external storage and one APK folder per installed package; JUnit
     * deletes it after every test, so no file carries over to the next.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Robolectric's application; its shadow package manager is where install and setUp register
     * packages, which must happen before start builds the activity.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Both fields are set only by start, so the helpers that use them (titles, pick, select) need
     * start to have run first.
     */
    private Activity activity;
    private AppListFragment fragment;

    @Before
    public void setUp() throws Exception {
        // External storage now points at root/sdcard inside the rule;
        // selectedAppsAreExportedByTheBatchService rebuilds that same path to find the Backup
        // folder.
        TestUtil.useExternalStorage(tmp.newFolder("sdcard"));
        // Alpha alone asks for CAMERA and has a split, which ruleFilterShowsTheAppsThatMatch
        // relies on. Beta alone carries FLAG_SYSTEM, so the system filter keeps just it. The
        // install times 1000, 3000 and 2000 put install order apart from name order.
        install("com.example.alpha", "Alpha", 0, 30, 1000, new String[]{"a/split_config.en.apk"}, "android.permission.CAMERA");
        install("com.example.beta", "Beta", ApplicationInfo.FLAG_SYSTEM, 33, 3000, null, "android.permission.INTERNET");
        install("com.example.gamma", "Gamma", 0, 24, 2000, null, "android.permission.INTERNET");
        // A MAIN/LAUNCHER entry is registered for Alpha only, so Alpha is the one installed
        // package that resolves as launchable.
        Intent launch = new Intent(Intent.ACTION_MAIN);
        launch.addCategory(Intent.CATEGORY_LAUNCHER);
        launch.setPackage("com.example.alpha");
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(launch, new android.content.pm.ResolveInfo() {{
            activityInfo = new android.content.pm.ActivityInfo();
            activityInfo.packageName = "com.example.alpha";
            activityInfo.name = "com.example.alpha.Main";
        }});
    }

    /**
     * Builds a PackageInfo by hand and registers it. lastUpdateTime is always 500 after
     * firstInstallTime, and requestedPermissions holds only the one permission passed in.
     * sourceDir points at a real APK copied into a folder named after the package, while splits
     * are only path strings that need not exist. newFolder throws if the folder already exists, so
     * each package name may be installed once per test.
     */
    private void install(String pkg, String label, int flags, int targetSdk, long time, String[] splits, String permission)
            throws Exception {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.versionName = "1.0";
        info.firstInstallTime = time;
        info.lastUpdateTime = time + 500;
        info.requestedPermissions = new String[]{permission};
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.nonLocalizedLabel = label;
        info.applicationInfo.flags = flags;
        info.applicationInfo.targetSdkVersion = targetSdk;
        File apk = TestUtil.copyApk("other", tmp.newFolder(pkg), "base.apk");
        info.applicationInfo.sourceDir = apk.getPath();
        info.applicationInfo.splitSourceDirs = splits;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    /**
     * setup runs the activity through create, start and resume; the item for page 0 is then cast
     * to AppListFragment. The wait for list mode 1 and a non-empty adapter keeps every test from
     * starting on a list that is still loading.
     */
    private void start() throws Exception {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewPager pager = activity.findViewById(R.id.pager);
        fragment = (AppListFragment) pager.getAdapter().instantiateItem(pager, 0);
        TestUtil.waitFor(() -> fragment.getListMode() == 1 && fragment.adapter.hasItems());
    }

    /**
     * Rebuilds the titles in display order on every call, so the waitFor lambdas that call it
     * again and again always see the latest list.
     */
    private List<String> titles() {
        List<String> titles = new ArrayList<>();
        for (ListItem item : fragment.adapter.getItems()) titles.add(item.getTitle());
        return titles;
    }

    /** Opens the popup menu of anchor and taps its entry with the given label. */
    private void pick(int anchorId, String label) {
        // The click shows a QuickActionView; idling the main looper for a second gives it time to
        // attach to the decor view before the search.
        fragment.getView().findViewById(anchorId).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        QuickActionView popup = null;
        // Every QuickActionView child of the decor view is visited and the last one found is kept.
        for (int i = 0; i < decor.getChildCount(); i++) {
            if (decor.getChildAt(i) instanceof QuickActionView) popup = (QuickActionView) decor.getChildAt(i);
        }
        assertNotNull("popup of " + label, popup);
        List<View> rows = new ArrayList<>();
        // findViewsWithText needs an ArrayList, and the raw cast lets it fill rows in place.
        // Android matches the text case-insensitively, and only the first match is tapped.
        popup.findViewsWithText((ArrayList<View>) (List) rows, label, View.FIND_VIEWS_WITH_TEXT);
        assertFalse("menu entry " + label, rows.isEmpty());
        rows.get(0).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void listsInstalledAppsThenFiltersSortsAndSearches() throws Exception {
        // Sort mode is set before start so the first load already uses it; the order checks later
        // in the test depend on that.
        AppSettings.getInstance().setSortMode(0);
        start();
        assertTrue(titles().containsAll(List.of("Alpha", "Beta", "Gamma")));
        TextView header = fragment.getView().findViewById(R.id.tv_header);
        // Before any filter is chosen, the header text starts with the actionSelect string.
        assertTrue(header.getText().toString(), header.getText().toString().startsWith(app.getString(R.string.actionSelect)));

        pick(R.id.tv_header, app.getString(R.string.actionCopy));       // system apps
        // Only Beta carries FLAG_SYSTEM, so it must be the single row left.
        TestUtil.waitFor(() -> titles().equals(List.of("Beta")));
        pick(R.id.tv_header, app.getString(R.string.actionSelect));     // all again
        // Four rows: the three packages installed here plus MyAPK, which the filter expectations
        // in eachFilterKeepsItsApps also list.
        TestUtil.waitFor(() -> titles().size() == 4);
        // Descending by name must put Gamma, Beta and Alpha next to each other in that order;
        // comparing neighbouring indexes lets other rows sit before or after them. The choice is
        // also written back as sort mode 1.
        pick(R.id.tv_subtitle, app.getString(R.string.sortByNameDesc));
        TestUtil.waitFor(() -> titles().indexOf("Gamma") == titles().indexOf("Beta") - 1
                && titles().indexOf("Beta") == titles().indexOf("Alpha") - 1);
        assertEquals(1, AppSettings.getInstance().getSortMode());

        // The query GAM finds Gamma, so the search ignores case, and the fragment reports list
        // mode 2 while searching. Leaving search must bring back more than one row.
        fragment.showSearchBar();
        fragment.setSearchQuery("GAM");
        TestUtil.waitFor(() -> fragment.getListMode() == 2 && titles().equals(List.of("Gamma")));
        fragment.exitSearchMode();
        TestUtil.waitFor(() -> titles().size() > 1);
    }

    @Test
    public void eachFilterKeepsItsApps() throws Exception {
        AppSettings.getInstance().setSortMode(0);
        start();
        // Filter modes pair by index with the expected title lists, each given in sort mode 0
        // order. Every mode is written to settings and then reloadData is called. MyAPK, which
        // setUp does not install, shows up under two of the modes.
        int[] modes = {1, 2, 200, 205};
        List<List<String>> expected = List.of(List.of("Alpha", "Gamma", "MyAPK"), List.of("Beta"), List.of("Alpha"),
                List.of("Alpha", "MyAPK"));
        for (int i = 0; i < modes.length; i++) {
            AppSettings.getInstance().setFilterMode(modes[i]);
            fragment.reloadData();
            // want is taken fresh on each pass because the waitFor lambda needs an effectively
            // final value.
            List<String> want = expected.get(i);
            TestUtil.waitFor(() -> titles().equals(want));
        }
    }

    @Test
    public void selectedAppsApkFilesAreShared() throws Exception {
        // A fake activity that accepts ACTION_SEND_MULTIPLE for any type gives the share actions a
        // target to resolve.
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND_MULTIPLE);
        filter.addDataType("*/*");
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        ComponentName sharer = new ComponentName("com.example.share", "Share");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(sharer);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(sharer, filter);
        AppSettings.getInstance().setSortMode(0);
        start();
        // Both footer actions must send two content URIs and end selection mode, which is why
        // select runs afresh on each pass.
        for (int label : new int[]{R.string.actionSendSelected, R.string.actionShareSelected}) {
            select("Alpha", "Gamma");
            pick(R.id.tv_footer, app.getString(label));

            // getNextStartedActivity removes the intent it returns, so the second pass sees only
            // its own share intent.
            Intent share = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_SEND_MULTIPLE, share.getAction());
            ArrayList<Uri> files = share.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
            assertEquals(2, files.size());
            assertEquals("content", files.get(0).getScheme());
            assertFalse(fragment.isSelectionMode());
        }
        // Select all, from the same menu, keeps the selection for the next action.
        select("Alpha");
        // After only Alpha is selected, select all must keep selection mode on and mark every row,
        // not just Alpha.
        pick(R.id.tv_footer, app.getString(R.string.actionSelectAll));
        assertTrue(fragment.isSelectionMode());
        for (ListItem item : fragment.adapter.getItems()) assertTrue(item.getTitle(), item.isSelected());
    }

    /** Long-presses the first app's row, then taps the others. */
    private void select(String... names) {
        // The RecyclerView has no real size under Robolectric. Measuring it and laying it out at
        // 1000 by 4000 binds every row, so findViewHolderForAdapterPosition returns a holder. A
        // name not in the list gives index -1 and a null holder, and the call fails.
        RecyclerView list = fragment.getView().findViewById(R.id.recycler_view);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 4000);
        // A long press on the first name starts selection mode; plain clicks then add the other
        // names.
        list.findViewHolderForAdapterPosition(titles().indexOf(names[0])).itemView.findViewById(R.id.layout_root).performLongClick();
        assertTrue(fragment.isSelectionMode());
        for (int i = 1; i < names.length; i++) {
            list.findViewHolderForAdapterPosition(titles().indexOf(names[i])).itemView.findViewById(R.id.layout_root).performClick();
        }
    }

    @Test
    public void selectedAppsAreExportedByTheBatchService() throws Exception {
        // The same root/sdcard folder that setUp gave to useExternalStorage, with the Backup
        // folder the batch export saves into.
        File sdcard = new File(tmp.getRoot(), "sdcard");
        new File(sdcard, "Backup").mkdirs();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        AppSettings.getInstance().setSortMode(0);
        start();
        select("Beta", "Gamma");
        // The zip entry must start an activity whose zip extra is true. That intent is only
        // inspected and never run, and the rows are selected again before the plain editor entry.
        pick(R.id.tv_footer, app.getString(R.string.menuEditorZip));
        assertTrue(shadowOf(activity).getNextStartedActivity().getBooleanExtra("com.jallevia.myapk.fwa.intent.data.zip", false));
        select("Beta", "Gamma");
        pick(R.id.tv_footer, app.getString(R.string.menuEditor));

        Intent batch = shadowOf(activity).getNextStartedActivity();
        // The AppItem2 rows arrive in selection order, Beta first and then Gamma.
        ArrayList<AppItem2> apps = batch.getParcelableArrayListExtra("com.jallevia.myapk.fwa.intent.data.app_items");
        assertEquals(List.of("Beta", "Gamma"), List.of(apps.get(0).getTitle(), apps.get(1).getTitle()));
        // A device copies the extras in startActivity, before the list leaves selection mode;
        // Robolectric hands over the list's own rows, which that has since unselected.
        for (AppItem2 item : apps) item.setSelected(true);
        // The batch intent is opened as an activity and saved into Backup through the shared
        // helper. Success gives the saved_successfully notification text and two files in Backup,
        // one per app.
        Notification done = BaseBatchServiceTest.saveIntoBackup(ExportActivityTest.open(batch), sdcard);
        assertEquals(app.getString(R.string.saved_successfully), shadowOf(done).getContentText().toString());
        assertEquals(2, new File(sdcard, "Backup").list().length);
    }

    @Test
    public void tapOpensDetailAndAnUninstallResultDropsTheApp() throws Exception {
        start();
        // No sort mode is set here, so Beta's position is looked up by title rather than assumed;
        // the layout step binds the rows, as in select.
        RecyclerView list = fragment.getView().findViewById(R.id.recycler_view);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 4000);
        list.findViewHolderForAdapterPosition(titles().indexOf("Beta")).itemView.findViewById(R.id.layout_root).performClick();

        // A plain tap on a row opens DetailActivity and passes an ItemRecord built from Beta's
        // package, id and label.
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.jallevia.myapk.fwa.myapk.screen.DetailActivity", detail.getComponent().getClassName());
        ItemRecord record = detail.getParcelableExtra("com.jallevia.myapk.fwa.intent.app_data_temp");
        assertEquals(0, record.getId());
        assertEquals("com.example.beta", record.getPackageName());
        assertEquals("Beta", record.getLabel());
        assertTrue("a system app is marked so that it is not offered for uninstall", record.isEnabled());

        // The package is removed from the shadow manager before the result arrives, so the reload
        // that follows no longer finds it. The result names the package in the pkg_name extra.
        // Alpha still being there shows the rest of the list stays.
        shadowOf(app.getPackageManager()).deletePackage("com.example.beta");
        Intent result = new Intent().putExtra("com.jallevia.myapk.fwa.intent.data.pkg_name", "com.example.beta");
        shadowOf(activity).receiveResult(detail, Activity.RESULT_OK, result);
        TestUtil.waitFor(() -> !titles().contains("Beta") && titles().contains("Alpha"));
    }

    @Test
    public void ruleFilterShowsTheAppsThatMatch() throws Exception {
        start();
        // btn_more opens ItemListDialog, tagged with its simple class name; idling the looper lets
        // that fragment transaction commit before the lookup.
        fragment.getView().findViewById(R.id.btn_more).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        app.dialog.ItemListDialog dialog = (app.dialog.ItemListDialog) fragment.getFragmentManager()
                .findFragmentByTag(app.dialog.ItemListDialog.class.getSimpleName());
        View rules = dialog.getView();
        RecyclerView rows = rules.findViewById(R.id.filter_list);
        // Laid out for the same reason as in select, so the first rule row has a view holder.
        rows.measure(0, 0);
        rows.layout(0, 0, 1000, 2000);
        // The first rule is "permission contains": its text field takes the pattern.
        ((TextView) rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.actv_pattern)).setText("camera");
        // A second confirm before the first load ends: the first load's progress dialog closes too.
        rules.findViewById(R.id.confirm).performClick();
        rules.findViewById(R.id.confirm).performClick();
        // Only Alpha requests android.permission.CAMERA, so the lowercase pattern matching it
        // shows the rule ignores case.
        TestUtil.waitFor(() -> titles().equals(List.of("Alpha")));
        // Every ProgressDialog shown during the two loads must be closed by the end.
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            if (shown instanceof ProgressDialog) assertFalse(shown.isShowing());
        }
    }

    @Test
    public void recentFilterNeedsUsageAccessThenKeepsAppsUsedInTwelveHours() throws Exception {
        // A resolvable usage-access settings activity is registered so the intent that asks for
        // access has a target.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS),
                new android.content.pm.ResolveInfo() {{
                    activityInfo = new android.content.pm.ActivityInfo();
                    activityInfo.packageName = "com.android.settings";
                    activityInfo.name = "Usage";
                }});
        AppOpsManager ops = app.getSystemService(AppOpsManager.class);
        // With the usage-stats op at MODE_DEFAULT, picking the entry only opens the settings
        // screen and leaves filter mode at 0.
        shadowOf(ops).setMode("android:get_usage_stats", Process.myUid(), app.getPackageName(), AppOpsManager.MODE_DEFAULT);
        start();
        pick(R.id.tv_header, app.getString(R.string.actionUsageAccess));
        assertEquals(Settings.ACTION_USAGE_ACCESS_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
        assertEquals(0, AppSettings.getInstance().getFilterMode());

        // Once the op is MODE_ALLOWED, the same entry applies the filter. Gamma's stats span from
        // two hours ago (7200000 ms) to one hour ago (3600000 ms), inside twelve hours. Alpha and
        // Beta have no stats, so only Gamma stays. The filter and sort modes the fragment stores
        // are checked as 206 and 1042.
        shadowOf(ops).setMode("android:get_usage_stats", Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ALLOWED);
        long now = System.currentTimeMillis();
        shadowOf(app.getSystemService(UsageStatsManager.class)).addUsageStats(UsageStatsManager.INTERVAL_BEST,
                ShadowUsageStatsManager.UsageStatsBuilder.newBuilder().setPackageName("com.example.gamma")
                        .setFirstTimeStamp(now - 7200000).setLastTimeStamp(now - 3600000).setLastTimeUsed(now - 3600000).build());
        pick(R.id.tv_header, app.getString(R.string.actionUsageAccess));
        TestUtil.waitFor(() -> titles().equals(List.of("Gamma")));
        assertEquals(206, AppSettings.getInstance().getFilterMode());
        assertEquals(1042, AppSettings.getInstance().getSortMode());
    }
}
