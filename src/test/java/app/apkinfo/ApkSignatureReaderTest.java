/*
 * Signs an unsigned sample copy twice and an empty file once, with Robolectric's application as
 * the context, and checks each result through readSignature. The temporary folder is emptied after
 * the test, so each run starts from fresh copies.
 */
package app.apkinfo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.jallevia.myapk.fwa.TestUtil;
import com.jallevia.myapk.fwa.item.PackageDetails;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import app.util.ApkManifestLoader;

/** Re-signing with the app's own key, and reading signers back from the file. */
@RunWith(RobolectricTestRunner.class)
public class ApkSignatureReaderTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void signsWithOneKeptKeyAndReadsTheSignerBack() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File unsigned = TestUtil.copyApk("sample_v1", folder.getRoot(), "a.apk");
        // The copied sample carries no signature, so reading it returns null.
        assertNull(ApkSignatureReader.readSignature(unsigned));

        File first = new File(folder.getRoot(), "a_signed.apk");
        ApkSignatureReader.SignResult result = new ApkSignatureReader().sign(app, unsigned, first, true);
        assertTrue(result.success);
        PackageDetails read = ApkSignatureReader.readSignature(first);
        assertNotNull(read);
        // The signatures that sign reports must equal those read back from the written file.
        assertArrayEquals(result.signatures, read.signatures);
        // These getters are static and are checked right after the signed file was read.
        assertNotNull(ApkSignatureReader.getSignatureScheme());
        assertTrue(ApkSignatureReader.getNotes(), ApkSignatureReader.getNotes().startsWith("CN=My APK"));
        // The app's key is not the debug key, so the build type is release (10).
        assertEquals(10, ApkManifestLoader.checkSignatures(app, read.signatures, new PackageDetails()));

        // The key is kept in the app's files: a second file gets the same signer.
        File second = new File(folder.getRoot(), "b_signed.apk");
        new ApkSignatureReader().sign(app, unsigned, second, false);
        // The second sign's result is not checked; only the signer read from its output is.
        assertArrayEquals(read.signatures, ApkSignatureReader.readSignature(second).signatures);

        // A file that is not an APK fails without output.
        File broken = folder.newFile("broken.apk");
        // newFile creates an empty file, which sign must reject.
        assertEquals(false, new ApkSignatureReader().sign(app, broken, new File(folder.getRoot(), "c.apk"), true).success);
    }
}
