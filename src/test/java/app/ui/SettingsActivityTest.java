/*
 * Exercises each row of the settings screen against one activity built in setUp, after storage is
 * redirected to a temporary folder and all-files access is switched off. Clicks go through helpers
 * that advance the main looper by 500 ms, so posted work, dialogs and delayed saves complete
 * before assertions run. Saved values are read back from the settings SharedPreferences and the
 * AppSettings singleton. Some of them, such as the mode and the switch, are checked only after the
 * activity pauses. PremiumHelper is a singleton as well, so tearDown clears its purchase flag to
 * keep later tests unpurchased.
 */
package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.provider.Settings;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.jallevia.myapk.fwa.R;
import com.jallevia.myapk.fwa.TestUtil;
import com.jallevia.myapk.fwa.myapk.screen.AboutActivity;
import com.jallevia.myapk.fwa.myapk.screen.SettingActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.List;

import app.apkinfo.SessionStore;
import app.settings.AppSettings;
import com.jallevia.myapk.fwa.activity.DeviceInfoActivity;
import com.jallevia.myapk.fwa.activity.TouchSampleRateActivity;
import com.jallevia.myapk.fwa.activity.dlt.DeepLinkTestActivity;
import com.jallevia.myapk.fwa.item.FileNode;
import premium.PremiumHelper;

/** The settings screen as the main screen's settings button opens it, row by row. */
@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {
    @Rule
    public TemporaryFolder storage = new TemporaryFolder();
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Built fresh for every test; screen() always reads the activity through it instead of keeping
     * a reference.
     */
    private ActivityController<SettingActivity> controller;

    @Before
    public void setUp() {
        TestUtil.useExternalStorage(storage.getRoot());
        // A freshly installed app has no all-files access.
        allFilesAccess(AppOpsManager.MODE_ERRORED);
        controller = Robolectric.buildActivity(SettingActivity.class, new Intent(app, SettingActivity.class)).setup();
    }

    @After
    public void tearDown() {
        // The purchase flag lives on a process-wide singleton, so a flag left on by one test would
        // hide the remove-ads row in the next.
        PremiumHelper.getInstance().setPurchasedForTest(false);
    }

    private void allFilesAccess(int mode) {
        // Keyed by the app's uid from its ApplicationInfo together with its package name.
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE,
                app.getApplicationInfo().uid, app.getPackageName(), mode);
    }

    private Activity screen() {
        return controller.get();
    }

    private String text(int id) {
        return ((TextView) screen().findViewById(id)).getText().toString();
    }

    private void click(int id) {
        screen().findViewById(id).performClick();
        // Every click idles the looper, so work the click posts has run before the caller asserts.
        idle();
    }

    private static void idle() {
        // idleFor advances the fake clock by 500 ms and runs everything due by then, including
        // delayed posts that a plain idle would leave queued.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    private SharedPreferences prefs() {
        // The screen's values are read back from the private preferences file named settings.
        return app.getSharedPreferences("settings", Context.MODE_PRIVATE);
    }

    @Test
    public void showsOutputPathAndStorageInfo() {
        // The output path is the redirected storage root plus the default folder name MyAPK.
        assertEquals("Output folder: " + storage.getRoot().getAbsolutePath() + "/MyAPK", text(R.id.outputPathText));
        // Only the shape is checked, because the free and total sizes of a temporary folder vary
        // between machines.
        assertTrue(text(R.id.storageInfoText).matches("Free space: .+ / .+"));
        assertEquals("MyAPK", text(R.id.folderNameText));
        assertEquals(".aspk", text(R.id.extensionText));
        assertEquals("Off", text(R.id.modeText));
    }

    @Test
    public void modeExtensionCycleAndSwitchAreSavedOnPause() {
        click(R.id.modeButton);
        assertEquals("On", text(R.id.modeText));
        // Starting from .aspk, each press moves to the next extension: .apks, .xapk, .apkm, back
        // to .aspk, then .apks again, so five presses end on .apks.
        String[] cycle = {".apks", ".xapk", ".apkm", ".aspk", ".apks"};
        for (String extension : cycle) {
            click(R.id.extensionButton);
            assertEquals(extension, text(R.id.extensionText));
        }
        click(R.id.optionSwitch);
        // The preference checks below are made only after the screen pauses.
        controller.pause();

        assertTrue(prefs().getBoolean("mode_enabled", false));
        assertTrue(prefs().getBoolean("option_enabled", false));
        assertEquals(".apks", prefs().getString("extension", null));
    }

    @Test
    public void folderNameDialogRejectsSlashAndSavesPlainName() {
        click(R.id.folderNameButton);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        EditText input = dialog.findViewById(R.id.nameInput);
        assertEquals("MyAPK", input.getText().toString());

        // A name containing a slash is refused: the dialog stays open, its message shows the
        // invalid-name text, and the saved name stays MyAPK.
        input.setText("a/b");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(dialog.isShowing());
        assertEquals(app.getString(R.string.invalidFolderName),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        assertEquals("MyAPK", AppSettings.getInstance().getFolderName());

        input.setText("Backups");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // After the valid name, idling lets the dialog close and the row refresh before the
        // checks.
        idle();
        assertFalse(dialog.isShowing());
        assertEquals("Backups", text(R.id.folderNameText));
        assertEquals("Backups", prefs().getString("folder_name", null));
    }

    @Test
    public void resetRestoresDefaultsOnlyAfterConfirm() {
        // Non-default values are set straight through AppSettings and then on the screen, so the
        // reset has something to restore in both places.
        AppSettings.getInstance().setFolderName(app, "Old");
        AppSettings.getInstance().setOption(app, 4, 2, true);
        click(R.id.modeButton);
        click(R.id.optionSwitch);
        click(R.id.resetButton);
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        // Opening the confirm dialog alone changes nothing.
        assertEquals("Old", AppSettings.getInstance().getFolderName());

        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        // The defaults after reset are folder MyAPK, theme option 1, mode 0 and flag off.
        assertEquals("MyAPK", prefs().getString("folder_name", null));
        assertEquals(1, prefs().getInt("theme_option", 0));
        assertEquals(0, prefs().getInt("theme_mode", -1));
        assertFalse(prefs().getBoolean("theme_flag", true));
        // The screen shows the restored settings, and leaving it keeps them.
        assertEquals("Off", text(R.id.modeText));
        assertFalse(((CompoundButton) screen().findViewById(R.id.optionSwitch)).isChecked());
        controller.pause();
        // Pausing after the reset writes option_enabled as false, so the switch turned on earlier
        // in this test does not come back.
        assertFalse(prefs().getBoolean("option_enabled", true));
    }

    @Test
    public void themeOptionIsSavedAndTheScreenShowsIt() {
        click(R.id.colorButton);
        // The theme picker is a DialogFragment, found by its tag in the support fragment manager.
        DialogFragment options = (DialogFragment) ((FragmentActivity) screen()).getSupportFragmentManager()
                .findFragmentByTag("SelectColorDialog");
        View card = options.getView();
        // The panel taps set the mode and flag that are saved below as mode 2 and flag on; the
        // first label already reads the dark mode name before anything is applied.
        card.findViewById(R.id.left_panel).performClick();
        card.findViewById(R.id.left_panel).performClick();
        card.findViewById(R.id.right_panel).performClick();
        assertEquals(app.getString(R.string.themeModeDark), ((TextView) card.findViewById(R.id.label_first)).getText());
        // action_button_5 picks option 5 and applies the choice, which saves it and rebuilds the
        // screen.
        card.findViewById(R.id.action_button_5).performClick();
        idle();

        assertEquals(5, prefs().getInt("theme_option", 0));
        assertEquals(2, prefs().getInt("theme_mode", 0));
        assertTrue(prefs().getBoolean("theme_flag", false));
        // The open screen is created again, without the dialog, in option 5's dark theme on black.
        assertNull(((FragmentActivity) screen()).getSupportFragmentManager().findFragmentByTag("SelectColorDialog"));
        Resources.Theme expected = app.getResources().newTheme();
        expected.applyStyle(R.style.Theme_MyApk_5_Dark_Flag, true);
        // The themes themselves cannot be compared, so the resolved colorPrimary of a theme built
        // from the expected style is compared with the screen's.
        assertEquals(color(expected, R.attr.colorPrimary), color(screen().getTheme(), R.attr.colorPrimary));
        View root = ((ViewGroup) screen().findViewById(android.R.id.content)).getChildAt(0);
        // 0xFF000000 is opaque black in ARGB.
        assertEquals(0xFF000000, ((ColorDrawable) root.getBackground()).getColor());
    }

    /**
     * Resolves attr in theme with references followed and fails if it is missing; for a color
     * attribute, data holds the packed ARGB value.
     */
    private static int color(Resources.Theme theme, int attr) {
        TypedValue value = new TypedValue();
        assertTrue(theme.resolveAttribute(attr, value, true));
        return value.data;
    }

    @Test
    public void scanFoldersAsksForAccessThenSavesTheCheckedFolders() throws Exception {
        // Creates a nested folder, a sibling and Download under the storage root, so the picker
        // has real folders to list.
        for (String dir : new String[]{"Music/Rock", "Music2", "Download"}) {
            assertTrue(new File(storage.getRoot(), dir).mkdirs());
        }
        click(R.id.folderPickerButton);
        ShadowActivity.IntentForResult request = shadowOf(screen()).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, request.intent.getAction());
        // The request names this package, so the system settings page opens on this app's own
        // access toggle.
        assertEquals("package:" + app.getPackageName(), request.intent.getDataString());

        allFilesAccess(AppOpsManager.MODE_ALLOWED);
        shadowOf(screen()).receiveResult(request.intent, Activity.RESULT_OK, null);
        idle();
        DialogFragment picker = (DialogFragment) ((FragmentActivity) screen()).getSupportFragmentManager()
                .findFragmentByTag("MusicFolderDialog");
        RecyclerView list = picker.getView().findViewById(R.id.recyclerView);
        String root = storage.getRoot().getAbsolutePath();
        // The folder list loads in the background; row idles the looper on every poll, so waitFor
        // sees the root row once the load has been laid out.
        TestUtil.waitFor(() -> row(list, root) != null);
        // With nothing saved, the storage root starts checked; open it, uncheck it, check two folders.
        // Tapping the second root while the first still loads cancels that load; the next tap opens it.
        View rootRow = row(list, root);
        View cacheRow = row(list, app.getExternalCacheDir().getAbsolutePath());
        rootRow.findViewById(R.id.itemContainer).performClick();
        cacheRow.findViewById(R.id.itemContainer).performClick();
        TestUtil.waitFor(() -> row(list, "Music2") == null);
        row(list, root).findViewById(R.id.itemContainer).performClick();
        TestUtil.waitFor(() -> row(list, "Music2") != null);
        row(list, root).findViewById(R.id.checkBox).performClick();
        // Robolectric's app cache folder has no Android/ part, so it shows as a second root.
        row(list, app.getExternalCacheDir().getAbsolutePath()).findViewById(R.id.checkBox).performClick();
        row(list, "Music").findViewById(R.id.checkBox).performClick();
        row(list, "Music2").findViewById(R.id.checkBox).performClick();
        picker.getView().findViewById(R.id.btnSave).performClick();
        TestUtil.waitFor(() -> !picker.isAdded());

        // Only the two checked subfolders are saved, Music before Music2, because both roots were
        // unchecked.
        List<FileNode> saved = AppSettings.getInstance().getDataFolders(app);
        assertEquals(2, saved.size());
        assertEquals(root + "/Music", saved.get(0).getPath());
        assertEquals(root + "/Music2", saved.get(1).getPath());
        assertTrue(prefs().getString("data_folders", "").contains("Music2"));
        // The change is also recorded in SessionStore under key_data_folder_changed.
        assertTrue(SessionStore.getInstance().takeBoolean("key_data_folder_changed", false));
    }

    /** The shown folder row whose name (or, for a storage root, path) is name. */
    private static View row(RecyclerView list, String name) {
        // Idles first so pending adapter updates are laid out; only rows attached to the
        // RecyclerView are searched, so an off-screen row returns null like a missing one.
        idle();
        for (int i = 0; i < list.getChildCount(); i++) {
            View child = list.getChildAt(i);
            if (name.equals(((TextView) child.findViewById(R.id.folderName)).getText().toString())) return child;
        }
        return null;
    }

    @Test
    public void allFilesAccessRowRequestsAccessAndHidesOnceGranted() {
        assertEquals("All files access", text(R.id.treeAccessTitle));
        assertEquals("Off", text(R.id.treeAccessStatus));
        click(R.id.treeAccessRow);
        ShadowActivity.IntentForResult request = shadowOf(screen()).getNextStartedActivityForResult();
        // Pinned to the request code the screen uses for this row's access request.
        assertEquals(120, request.requestCode);
        assertEquals(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, request.intent.getAction());
        assertEquals("package:" + app.getPackageName(), request.intent.getDataString());

        allFilesAccess(AppOpsManager.MODE_ALLOWED);
        shadowOf(screen()).receiveResult(request.intent, Activity.RESULT_OK, null);
        // The row is hidden while the result is handled, once the mode reads as allowed.
        assertEquals(View.GONE, screen().findViewById(R.id.treeAccessRow).getVisibility());
    }

    @Test
    public void rateHelpAndRemoveAdsGoThroughTheUnpaidBillingService() {
        click(R.id.storageButton);
        Intent rate = shadowOf(screen()).getNextStartedActivity();
        assertEquals("market://details?id=" + app.getPackageName(), rate.getDataString());
        click(R.id.helpButton);
        Intent help = shadowOf(screen()).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, help.getAction());
        assertEquals("help", help.getStringExtra(Intent.EXTRA_SUBJECT));

        assertEquals(View.VISIBLE, screen().findViewById(R.id.removeAdsRow).getVisibility());
        click(R.id.removeAdsButton);
        // With no billing service available, the purchase attempt only shows this toast, and the
        // row is still visible after a pause and resume.
        assertEquals("Purchases are not available", ShadowToast.getTextOfLatestToast());
        controller.pause().resume();
        assertEquals(View.VISIBLE, screen().findViewById(R.id.removeAdsRow).getVisibility());

        PremiumHelper.getInstance().setPurchasedForTest(true);
        // With the purchase faked, the next resume hides the remove-ads row.
        controller.pause().resume();
        assertEquals(View.GONE, screen().findViewById(R.id.removeAdsRow).getVisibility());
    }

    @Test
    public void aboutAndToolRowsOpenTheirScreens() {
        // rows and screens are parallel arrays: clicking rows[i] must start screens[i].
        int[] rows = {R.id.aboutButton, R.id.deviceInfoButton, R.id.deepLinkTestButton, R.id.touchSampleRateButton};
        Class<?>[] screens = {AboutActivity.class, DeviceInfoActivity.class, DeepLinkTestActivity.class,
                TouchSampleRateActivity.class};
        for (int i = 0; i < rows.length; i++) {
            click(rows[i]);
            // Each click's intent is popped in turn, so a row that starts nothing fails on
            // assertNotNull.
            Intent started = shadowOf(screen()).getNextStartedActivity();
            assertNotNull(started);
            assertEquals(screens[i].getName(), started.getComponent().getClassName());
        }
    }
}
