/*
 * Launches the app from the launcher intent that the package manager derives from the manifest. It
 * then checks the main screen's two tabs, the list fragment the pager creates for each, the search
 * button, and the settings screen the app icon opens. Shared storage points at a temporary folder
 * before launch, so the APK tab's scan stays inside it. NATIVE graphics mode gives real drawing,
 * which writeScreenshot needs to render the decor view into a PNG.
 */
package com.jallevia.myapk.fwa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;

import app.apklist.ApkListFragment;
import app.apklist.AppListFragment;

/**
 * Starts the app as a launcher would: the activity the manifest names for MAIN/LAUNCHER, then
 * writes a screenshot of its screen to target/screenshots/main.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest {
    @Rule
    public TemporaryFolder storage = new TemporaryFolder();

    @Test
    public void launcherShowsTwoListTabsWithSearchAndSettings() throws Exception {
        // The device's shared storage, which the APK tab scans.
        ShadowEnvironment.setExternalStorageDirectory(storage.getRoot().toPath());
        ShadowEnvironment.addExternalDir(storage.getRoot().getPath());
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertNotNull("the manifest names a launcher activity", launch);
        // The class is loaded by name, so the test follows whichever activity the manifest marks
        // as launcher.
        Class<? extends Activity> launcher =
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        // Runs work posted during setup, such as fragment transactions, before the views are
        // checked.
        shadowOf(Looper.getMainLooper()).idle();

        TabLayout tabs = activity.findViewById(R.id.tab_layout);
        assertEquals(2, tabs.getTabCount());
        assertEquals(app.getString(R.string.apps), tabs.getTabAt(0).getText());
        assertEquals(app.getString(R.string.apks), tabs.getTabAt(1).getText());
        ViewPager pager = activity.findViewById(R.id.pager);
        // instantiateItem returns the fragment the adapter supplies for each position.
        assertTrue(pager.getAdapter().instantiateItem(pager, 0) instanceof AppListFragment);
        assertTrue(pager.getAdapter().instantiateItem(pager, 1) instanceof ApkListFragment);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ib_search).getVisibility());

        activity.findViewById(R.id.ib_app_icon).performClick();
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(app.getPackageName() + ".myapk.screen.SettingActivity", settings.getComponent().getClassName());

        writeScreenshot(activity, new File("target/screenshots/main.png"));
    }

    /**
     * Draws the decor view at its laid-out size into an ARGB bitmap and writes it as a PNG;
     * createBitmap rejects a zero width or height, so the activity must already be laid out.
     */
    static void writeScreenshot(Activity activity, File file) throws Exception {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The mkdirs result is ignored; if the folder cannot be made, opening the stream below
        // throws.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
