/*
 * Drives the import screen the way another app's VIEW intent would. Each test resolves the intent
 * against the manifest, builds the activity it resolves to, and reads back the detail intent that
 * activity starts before it finishes. Before each test, storage is pointed at a temporary folder
 * and all-files access is reset to its default mode. File-URI tests therefore see the access
 * request first and grant access through the shadowed AppOpsManager before delivering a result.
 * Content URIs are served by a small in-test provider whose reported size is set apart from the
 * real file, which lets one test make a small APK look too large.
 */
package app.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.os.Process;
import android.provider.OpenableColumns;
import android.provider.Settings;
import android.view.View;

import com.jallevia.myapk.fwa.R;
import com.jallevia.myapk.fwa.TestUtil;
import com.jallevia.myapk.fwa.item.ItemRecord;
import com.jallevia.myapk.fwa.myapk.screen.DetailActivity;
import com.jallevia.myapk.fwa.myapk.screen.MiniActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

/** Another app hands over an APK (VIEW intent): the import screen opens it on the detail screen. */
@RunWith(RobolectricTestRunner.class)
public class ApkImportActivityTest {
    /**
     * Both the VIEW intents and the sender provider's getType use this type, so the manifest
     * filter that matches APKs is the one exercised.
     */
    private static final String APK_TYPE = "application/vnd.android.package-archive";
    @Rule
    public TemporaryFolder storage = new TemporaryFolder();
    private final Application app = RuntimeEnvironment.getApplication();
    private File download;

    @Before
    public void setUp() {
        // Points external storage at the temporary folder, so the Download folder below lives
        // under it and is removed with it after each test.
        TestUtil.useExternalStorage(storage.getRoot());
        download = new File(storage.getRoot(), "Download");
        // With access at MODE_DEFAULT, the screen asks for all-files access before reading a file
        // URI, as the first test expects.
        setAllFilesAccess(AppOpsManager.MODE_DEFAULT);
    }

    /** The sending app's provider: one file under its own authority, with the size it reports. */
    public static class SenderProvider extends ContentProvider {
        /**
         * Set by share right after the provider is created; query reports size rather than the
         * file's real length, so a test can claim any size without writing that many bytes.
         */
        File file;
        long size;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Every query gets one row with the display name and size, whatever the projection,
            // selection or order.
            MatrixCursor cursor = new MatrixCursor(new String[]{OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE});
            cursor.addRow(new Object[]{file.getName(), size});
            return cursor;
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws java.io.FileNotFoundException {
            // The file is opened read-only, the way a sending app hands out a shared file.
            return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
        }

        @Override
        public String getType(Uri uri) {
            return APK_TYPE;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private Uri share(File file, long size) {
        // setupContentProvider registers the provider under this authority, so the content URI
        // built below reaches this instance.
        SenderProvider sender = Robolectric.setupContentProvider(SenderProvider.class, "com.example.sender");
        sender.file = file;
        sender.size = size;
        // The path segment only carries the name, because the provider ignores the URI and serves
        // the one file it was given.
        Uri uri = Uri.parse("content://com.example.sender/shared/" + file.getName());
        // The stream the provider would open for the file.
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStreamSupplier(uri, () -> {
            try {
                return new java.io.FileInputStream(file);
            } catch (java.io.FileNotFoundException e) {
                // The supplier cannot throw checked exceptions, so a missing file surfaces as
                // IllegalStateException when the stream is opened.
                throw new IllegalStateException(e);
            }
        });
        return uri;
    }

    /** Starts the screen the manifest's filters pick for a VIEW of uri, as the sending app does. */
    private Activity open(Uri uri, String type) {
        Intent view = new Intent(Intent.ACTION_VIEW).setDataAndType(uri, type);
        // resolveActivity applies the manifest's intent filters, so the next assertion fails if
        // this type stops resolving to MiniActivity.
        ResolveInfo target = app.getPackageManager().resolveActivity(view, 0);
        assertEquals(MiniActivity.class.getName(), target.activityInfo.name);
        // setClassName makes the intent explicit for the resolved activity, and setup runs it
        // through resume, so the import starts at once.
        return Robolectric.buildActivity(MiniActivity.class, view.setClassName(app, target.activityInfo.name)).setup().get();
    }

    private ItemRecord detailRecord(Activity activity) throws Exception {
        // The import screen finishes after it starts the detail screen, so waiting for isFinishing
        // means the started intent is already recorded.
        TestUtil.waitFor(activity::isFinishing);
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
        // The record arrives as a parcelable extra under this key, and both successful import
        // cases are expected to carry id 10.
        ItemRecord record = detail.getParcelableExtra("com.jallevia.myapk.fwa.intent.app_data_temp");
        assertEquals(10, record.getId());
        return record;
    }

    /** All-files access, as the settings screen the app asks for switches it. */
    private void setAllFilesAccess(int mode) {
        // The mode is keyed by this process's uid and the app's package name.
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE, Process.myUid(), app.getPackageName(), mode);
    }

    private void grantStorage() {
        setAllFilesAccess(AppOpsManager.MODE_ALLOWED);
    }

    @Test
    public void fileUriAsksForStorageThenOpensDetailWithInstallState() throws Exception {
        PackageInfo installed = new PackageInfo();
        installed.packageName = "com.example.sample";
        installed.versionCode = 1;
        installed.applicationInfo = new ApplicationInfo();
        installed.applicationInfo.packageName = installed.packageName;
        // Installs version 1 of the package that the sample_v2 archive declares, so the import has
        // an installed version to compare against.
        shadowOf(app.getPackageManager()).installPackage(installed);
        File apk = TestUtil.copyApk("sample_v2", download, "sample.apk");

        Activity activity = open(Uri.fromFile(apk), APK_TYPE);
        ShadowActivity.IntentForResult ask = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, ask.intent.getAction());
        // Pinned to the request code the screen uses when it asks for all-files access.
        assertEquals(10111, ask.requestCode);
        // Access is switched on before the result is delivered, as it would be by the time the
        // user returns from the system settings page.
        grantStorage();
        shadowOf(activity).receiveResult(ask.intent, Activity.RESULT_OK, null);

        // The same record the APK list sends for this file: score is the install state (500:
        // newer than the installed version 1), title the package name.
        ItemRecord record = detailRecord(activity);
        assertEquals("sample.apk", record.getLabel());
        // For a file, the record reuses fields: package name carries the file path, last-updated
        // the size in bytes, and from-time the modification time.
        assertEquals(apk.getPath(), record.getPackageName());
        assertEquals(apk.length(), record.getLastUpdated());
        assertEquals(apk.lastModified(), record.getFromTime());
        assertEquals(500, record.getScore());
        assertEquals("com.example.sample", record.getTitle());
        // A file import leaves the query empty; only the content case below stores the handed-over
        // URI there.
        assertNull(record.getQuery());
    }

    @Test
    public void contentUriIsCopiedToCacheThenOpensDetail() throws Exception {
        // Granted up front, so the content import goes on without a permission request.
        grantStorage();
        File apk = TestUtil.copyApk("other", download, "other.apk");
        // Reports the file's real length, which keeps it under the size limit tested next.
        Uri uri = share(apk, apk.length());

        ItemRecord record = detailRecord(open(uri, APK_TYPE));
        File copy = new File(record.getPackageName());
        // The content is copied into a tmp_content folder in the external cache directory, and the
        // record points at that copy.
        assertEquals(new File(app.getExternalCacheDir(), "tmp_content"), copy.getParentFile());
        assertArrayEquals(Files.readAllBytes(apk.toPath()), Files.readAllBytes(copy.toPath()));
        assertEquals(copy.getName(), record.getLabel());
        // The detail screen shows the handed-over name instead of the cache path.
        assertEquals(uri.toString(), record.getQuery());
        // No package is installed in this test, and the expected install state is 0.
        assertEquals(0, record.getScore());
        assertEquals("com.example.other", record.getTitle());
    }

    @Test
    public void contentOver250MbShowsTooLargeScreen() throws Exception {
        grantStorage();
        // 262144001 is 250 × 1024 × 1024 + 1 bytes, one byte past 250 MiB; the file itself is
        // small, and only the provider's reported size is that large.
        Activity activity = open(share(TestUtil.copyApk("other", download, "big.apk"), 262144001L), APK_TYPE);

        // The size check can finish after setup returns, so the test waits for the too-large text
        // instead of asserting at once.
        TestUtil.waitFor(() -> activity.findViewById(R.id.tooLargeText).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, activity.findViewById(R.id.loadingIndicator).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.loadingText).getVisibility());
        assertTrue(activity.findViewById(R.id.closeButton).performClick());
        assertTrue(activity.isFinishing());
        // Closing starts no other screen, so no detail screen opens for an oversized archive.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void deniedStorageOrUnreadableArchiveCloses() throws Exception {
        // Access is still at its default mode, so the screen asks first, and a cancelled result
        // closes it.
        Activity denied = open(Uri.fromFile(new File(download, "a.apk")), APK_TYPE);
        shadowOf(denied).receiveResult(shadowOf(denied).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertTrue(denied.isFinishing());

        // A split archive by its name (second filter), which cannot be read.
        grantStorage();
        Activity missing = open(Uri.fromFile(new File(download, "gone.apks")), "application/octet-stream");
        TestUtil.waitFor(missing::isFinishing);
        // A file that cannot be read is reported with the cannotOpenFile toast as the screen
        // closes.
        assertEquals(app.getString(R.string.cannotOpenFile), ShadowToast.getTextOfLatestToast());
    }
}
