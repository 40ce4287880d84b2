/*
 * Builds a split archive in setUp from two sample APKs plus an info.json entry, then drives
 * AspkManager's install, extraction and re-signing paths against it. Installs run against
 * Robolectric's package installer. RecordingSession replaces the session shadow so the test can
 * compare every byte written into a session with its source APK. Re-signing is checked by opening
 * the new archive and verifying each APK inside it with apksig.
 */
package app.apkinfo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.PackageInstaller;

import com.android.apksig.ApkVerifier;
import com.jallevia.myapk.fwa.TestUtil;
import com.jallevia.myapk.fwa.service.AspkInstallerService;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowPackageInstaller;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

/** Split archives and APK sets: install sessions, extraction to the cache, re-signing. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AspkManagerTest.RecordingSession.class)
public class AspkManagerTest {
    @Rule
    public TemporaryFolder storage = new TemporaryFolder();
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * These three files are set afresh in setUp for each test.
     */
    private File base;
    private File split;
    private File archive;

    /** The host's install session, which also keeps the bytes written under each name. */
    @Implements(PackageInstaller.Session.class)
    public static class RecordingSession extends ShadowPackageInstaller.ShadowSession {
        /**
         * Static because Robolectric, not the test, creates the shadow, and the LinkedHashMap
         * keeps names in write order. It is cleared in setUp and after each check, so one test's
         * writes never reach another.
         */
        static final Map<String, ByteArrayOutputStream> written = new LinkedHashMap<>();

        @Implementation
        @Override
        protected OutputStream openWrite(String name, long offset, long length) throws IOException {
            // The real shadow stream is opened and later closed, but no bytes reach it; they all
            // go to the map.
            OutputStream session = super.openWrite(name, offset, length);
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            written.put(name, bytes);
            return new FilterOutputStream(bytes) {
                @Override
                public void close() throws IOException {
                    // Closing the filter closes only the byte buffer, so the session stream, which
                    // the filter does not wrap, is closed by hand.
                    super.close();
                    session.close();
                }
            };
        }
    }

    @Before
    public void setUp() throws Exception {
        TestUtil.useExternalStorage(storage.getRoot());
        File dir = storage.newFolder("Download");
        base = TestUtil.copyApk("sample_v1", dir, "base.apk");
        split = TestUtil.copyApk("other", dir, "split_config.apk");
        archive = new File(dir, "sample.apks");
        // Entries are stored under bare file names, so the archive holds base.apk,
        // split_config.apk and info.json at its root.
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(archive))) {
            for (File apk : new File[]{base, split}) {
                zip.putNextEntry(new ZipEntry(apk.getName()));
                Files.copy(apk.toPath(), zip);
            }
            zip.putNextEntry(new ZipEntry("info.json"));
            // A non-APK entry, which the tests expect to be left out of installs and extraction
            // but kept through re-signing.
            zip.write("{}".getBytes());
        }
        RecordingSession.written.clear();
    }

    private void assertSessionHolds(File... apks) throws IOException {
        // The n-th APK given must have been written under the name n.apk; for example, base then
        // split means 1.apk and 2.apk.
        assertEquals(apks.length, RecordingSession.written.size());
        for (int i = 0; i < apks.length; i++) {
            assertArrayEquals(Files.readAllBytes(apks[i].toPath()), RecordingSession.written.get((i + 1) + ".apk").toByteArray());
        }
        RecordingSession.written.clear();
    }

    @Test
    public void splitArchiveOrSeveralApksInstallAsOneSession() throws Exception {
        PackageInstaller installer = app.getPackageManager().getPackageInstaller();
        AspkManager.INSTANCE.installFromPath(app, archive.getPath());
        List<PackageInstaller.SessionInfo> sessions = installer.getAllSessions();
        assertEquals(1, sessions.size());
        assertSessionHolds(base, split);
        // The label the installer service shows, and the service the result goes to.
        int first = sessions.get(0).getSessionId();
        assertEquals("sample.apks", SessionStore.getInstance().getValue(String.valueOf(first)));
        assertEquals(AspkInstallerService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

        // The list order is kept: split is written first, and the label is the first path.
        AspkManager.INSTANCE.installApks(app, Arrays.asList(split.getPath(), base.getPath()));
        // Sessions accumulate in the installer, so the second install makes two in total.
        assertEquals(2, installer.getAllSessions().size());
        assertSessionHolds(split, base);
        assertEquals(split.getPath(), SessionStore.getInstance().getValue(String.valueOf(first + 1)));
    }

    @Test
    public void archiveApksAreExtractedToCache() throws Exception {
        AspkManager.INSTANCE.extractApksFromAspk(app, archive.getPath());
        // Only the two APK entries are listed; info.json is not.
        List<String> files = AspkManager.INSTANCE.listBackupFiles(app, archive.getPath());
        assertEquals(2, files.size());
        for (String path : files) {
            // Extracted names are the entry name plus .apk, so base.apk becomes base.apk.apk.
            File source = path.endsWith("base.apk.apk") ? base : split;
            assertArrayEquals(Files.readAllBytes(source.toPath()), Files.readAllBytes(new File(path).toPath()));
        }

        // The base APK extracts to the same path that getBackupPath reports for the archive.
        File extracted = AspkManager.INSTANCE.extractBaseApk(app, archive.getPath(), null);
        assertEquals(extracted.getPath(), AspkManager.INSTANCE.getBackupPath(app, archive.getPath()));
        assertArrayEquals(Files.readAllBytes(base.toPath()), Files.readAllBytes(extracted.toPath()));
    }

    @Test
    public void splitArchiveIsResignedIntoNewArchive() throws Exception {
        File signed = new File(archive.getParent(), "sample_signed.apks");
        ApkSignatureReader.SignResult result = AspkManager.INSTANCE.repackWithSignatures(app, archive.getPath(), signed, true);
        assertTrue(result.success);
        assertNotNull(result.signatures);
        File out = storage.newFolder("out");
        try (ZipFile zip = new ZipFile(signed)) {
            // Three entries: both APKs and info.json.
            assertEquals(3, zip.size());
            for (String name : new String[]{"base.apk", "split_config.apk"}) {
                File apk = new File(out, name);
                Files.copy(zip.getInputStream(zip.getEntry(name)), apk.toPath());
                // Each APK is copied out of the zip first because ApkVerifier is built here from a
                // file.
                assertTrue(name, new ApkVerifier.Builder(apk).build().verify().isVerified());
            }
        }
        // The folder the archive was unpacked into is gone: two APKs and two archives remain.
        assertEquals(4, archive.getParentFile().list().length);
    }
}
