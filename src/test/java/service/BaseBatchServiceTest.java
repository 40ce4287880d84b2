/*
 * Runs the batch export end to end against temporary external storage. setUp points external
 * storage at the temporary folder, grants write access, makes Backup and registers two copied APKs
 * as installed apps. runBatch selects those two apps, opens the batch export screen with them and
 * hands it to saveIntoBackup. saveIntoBackup browses into root/Backup, saves, and runs the
 * MyAPKBatchService the screen started until notification 1010 appears. The tests compare the
 * saved files byte for byte with the copies and read the final notification's text.
 */
package service;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import app.dialog.ExportActivityTest;

import apkinfo.AppInfoLoader;

import com.jallevia.myapk.fwa.MyApkApplication;
import com.jallevia.myapk.fwa.R;
import com.jallevia.myapk.fwa.TestUtil;
import com.jallevia.myapk.fwa.item.AppItem2;
import com.jallevia.myapk.fwa.myapk.service.MyAPKBatchService;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.zip.ZipFile;

/** A batch from the installed-apps list: the export screen hands it to the service (command 100). */
@RunWith(RobolectricTestRunner.class)
public class BaseBatchServiceTest {
    @Rule
    public TemporaryFolder storage = new TemporaryFolder();
    private Application app;
    private File root;
    private File sample;
    private File other;

    @Before
    public void setUp() throws Exception {
        root = storage.getRoot();
        TestUtil.useExternalStorage(root);
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Created up front so that saveIntoBackup can enter it by name.
        new File(root, "Backup").mkdirs();
        File dir = storage.newFolder("app");
        sample = TestUtil.copyApk("sample_v1", dir, "sample.apk");
        other = TestUtil.copyApk("other", dir, "other.apk");
        // The label, version code and version name make the saved names: Sample, 1 and 1.0 give
        // Sample_1_1.0.apk.
        ExportActivityTest.install("com.example.sample", "Sample", 1, "1.0", sample);
        ExportActivityTest.install("com.example.other", "Other", 7, "7.1", other);
    }

    /** Starts the export screen as ListFragment.startBatchActivity does with both apps selected,
     *  and saves into Backup. */
    private Notification runBatch(boolean zip) throws Exception {
        ArrayList<AppItem2> selected = new ArrayList<>();
        for (AppItem2 item : new AppInfoLoader().loadAll(app)) {
            // Only the two apps registered in setUp are selected; any other installed package
            // stays out of the batch.
            if (item.getPackageName().startsWith("com.example.")) {
                item.setSelected(true);
                selected.add(item);
            }
        }
        // Sorted by title, Other comes before Sample; the zip test expects the archive named after
        // the first title plus the count of the rest, Other_and_1_more_app.zip for two apps.
        selected.sort(Comparator.comparing(AppItem2::getTitle));
        Intent intent = new Intent(app, ((MyApkApplication) app).getActivityProvider().getBatchActivityClass());
        intent.putExtra("com.jallevia.myapk.fwa.intent.data.zip", zip);
        intent.putExtra("com.jallevia.myapk.fwa.intent.data.is_batch", true);
        intent.putParcelableArrayListExtra("com.jallevia.myapk.fwa.intent.data.app_items", selected);
        Activity a = ExportActivityTest.open(intent);
        // The file name field, checked through its parent, is offered only for a zip, which gets a
        // single name.
        assertEquals(zip ? View.VISIBLE : View.GONE,
                ((View) a.findViewById(R.id.edt_file_name).getParent()).getVisibility());
        return saveIntoBackup(a, root);
    }

    /** Saves the batch that the export screen a shows into root/Backup and runs the service the
     *  screen asked for until it posts its last note. */
    public static Notification saveIntoBackup(Activity a, File root) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Enters the folder named like root and then Backup inside it, so the save lands in
        // root/Backup.
        ExportActivityTest.enter(a, root.getName());
        ExportActivityTest.enter(a, "Backup");
        ExportActivityTest.save(a);

        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(MyAPKBatchService.class.getName(), started.getComponent().getClassName());
        // The save must start MyAPKBatchService with command 100 in the service_cmd extra;
        // anything else fails here, before the service runs.
        assertEquals(100, started.getIntExtra("com.jallevia.myapk.fwa.intent.data.service_cmd", 0));
        Robolectric.buildService(MyAPKBatchService.class, started).create().startCommand(0, 1);
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Polls because the service may post its last notification after startCommand returns;
        // 1010 is the id that notification is read under.
        TestUtil.waitFor(() -> shadowOf(nm).getNotification(1010) != null);
        return shadowOf(nm).getNotification(1010);
    }

    @Test
    public void savesEachAppAsApk() throws Exception {
        Notification done = runBatch(false);

        // Compared byte for byte, so each saved file must be the installed APK unchanged.
        assertArrayEquals(Files.readAllBytes(sample.toPath()),
                Files.readAllBytes(new File(root, "Backup/Sample_1_1.0.apk").toPath()));
        assertArrayEquals(Files.readAllBytes(other.toPath()),
                Files.readAllBytes(new File(root, "Backup/Other_7_7.1.apk").toPath()));
        assertEquals(app.getString(R.string.saved_successfully),
                shadowOf(done).getContentText().toString());
    }

    @Test
    public void zipsAllAppsIntoOneArchive() throws Exception {
        Notification done = runBatch(true);

        try (ZipFile zip = new ZipFile(new File(root, "Backup/Other_and_1_more_app.zip"))) {
            assertArrayEquals(Files.readAllBytes(sample.toPath()),
                    zip.getInputStream(zip.getEntry("Sample_1_1.0.apk")).readAllBytes());
            assertArrayEquals(Files.readAllBytes(other.toPath()),
                    zip.getInputStream(zip.getEntry("Other_7_7.1.apk")).readAllBytes());
        }
        // The final notification's text tells the two modes apart: zipped_successfully here,
        // saved_successfully for separate APKs.
        assertEquals(app.getString(R.string.zipped_successfully),
                shadowOf(done).getContentText().toString());
    }
}
