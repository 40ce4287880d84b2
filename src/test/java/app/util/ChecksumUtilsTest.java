/*
 * Checks ChecksumUtils.formatChecksums end to end by computing the expected digests and sums with
 * the JDK and comparing them with the text it returns. Each algorithm name sits on its own line
 * above its value. Digests are hex strings that keep their leading zeros, and CRC-32 and Adler-32
 * show as decimal followed by hex in parentheses.
 */
package app.util;

import static org.junit.Assert.assertEquals;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.zip.Adler32;
import java.util.zip.CRC32;

/** The detail screen's checksums: full-length hex digests, "dec (hex)" sums, "--" for no file. */
@RunWith(RobolectricTestRunner.class)
public class ChecksumUtilsTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private static String hex(String algorithm, byte[] data) throws Exception {
        StringBuilder sb = new StringBuilder();
        // %02x writes two digits per byte, so a byte under 0x10 keeps its leading zero.
        for (byte b : MessageDigest.getInstance(algorithm).digest(data)) sb.append(String.format("%02x", b));
        return sb.toString();
    }

    @Test
    public void digestsKeepTheirLeadingZeros() throws Exception {
        // Content whose MD5, SHA-1 and SHA-256 all start with a zero digit.
        byte[] data;
        int n = 0;
        // Tries "apk 0", "apk 1" and so on until all three digests start with '0'; about one input
        // in 4096 passes, so the loop ends quickly.
        do {
            data = ("apk " + n++).getBytes(StandardCharsets.UTF_8);
        } while (hex("MD5", data).charAt(0) != '0' || hex("SHA-1", data).charAt(0) != '0'
                || hex("SHA-256", data).charAt(0) != '0');
        File file = folder.newFile("a.apk");
        Files.write(file.toPath(), data);
        CRC32 crc = new CRC32();
        crc.update(data);
        Adler32 adler = new Adler32();
        adler.update(data);

        CharSequence text = ChecksumUtils.formatChecksums(0xff000000, 12, 2, 4, file,
                new String[]{"MD5", "SHA-1", "SHA-256"}, new String[]{"CRC-32", "Adler-32"});
        assertEquals("MD5\n" + hex("MD5", data) + "\nSHA-1\n" + hex("SHA-1", data)
                + "\nSHA-256\n" + hex("SHA-256", data)
                + "\nCRC-32\n" + crc.getValue() + " (" + Long.toHexString(crc.getValue())
                + ")\nAdler-32\n" + adler.getValue() + " (" + Long.toHexString(adler.getValue()) + ")", text.toString());

        // A file that does not exist yields only "--", even with algorithms requested.
        assertEquals("--", ChecksumUtils.formatChecksums(0, 12, 2, 4, new File(folder.getRoot(), "none.apk"),
                new String[]{"MD5"}, new String[]{"CRC-32"}).toString());
    }
}
