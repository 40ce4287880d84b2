/*
 * Helpers the Robolectric tests share: pointing emulated shared storage at a temporary folder,
 * copying APK fixtures from the test classpath into place, and polling a condition while draining
 * the main looper, so that work posted back from background threads gets to run.
 */
package com.jallevia.myapk.fwa;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.function.BooleanSupplier;

/** Shared set-up for the Robolectric tests: device storage, test APK files, waiting for tasks. */
public final class TestUtil {
    private TestUtil() {
    }

    /** Makes folder the device's shared storage, as a phone always has one. */
    public static void useExternalStorage(File folder) {
        ShadowEnvironment.setExternalStorageDirectory(folder.toPath());
        ShadowEnvironment.addExternalDir(folder.getPath());
    }

    /** Copies the test APK packaged from src/test/apks/name into folder under fileName. */
    public static File copyApk(String name, File folder, String fileName) throws Exception {
        folder.mkdirs();
        File out = new File(folder, fileName);
        // The fixture is looked up at the classpath root under apks/. A missing one yields a null
        // stream, and Files.copy then throws instead of writing an empty file. REPLACE_EXISTING
        // lets the same target name be copied again.
        try (InputStream in = TestUtil.class.getResourceAsStream("/apks/" + name + ".apk")) {
            Files.copy(in, out.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        return out;
    }

    /** Runs the main looper until condition holds, while background tasks finish (10 s at most). */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // Idling runs whatever background tasks have posted to the main thread, so the
            // condition sees their results. The check also runs once before any sleep, so a
            // condition that already holds returns at once.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("condition not met in time");
            Thread.sleep(20);
        }
    }
}
