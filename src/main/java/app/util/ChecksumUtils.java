/*
 * Computes message digests and simple checksums of one file in a single read and lays the results
 * out as styled text. formatChecksums turns each requested name into a MessageDigest or a
 * java.util.zip Checksum. Where a name is unknown, it leaves null. It then hands both arrays to
 * computeChecksums, which feeds every 8 KB block to each non-null instance and returns one string
 * per instance, digests first and checksums after. formatChecksums relies on that order: it pairs
 * the strings with the names, concatenated in the same order, and shows "--" for any slot without
 * a value.
 */
package app.util;

import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;

import app.ui.actionpopup.ColorSpan;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;
import java.util.zip.Adler32;
import java.util.zip.CRC32;
import java.util.zip.Checksum;

public class ChecksumUtils {
    /**
     * Returns "--" when msgDigests is null, when the file cannot be read, or when the number of
     * results differs from the number of names. Otherwise each name is followed by a newline and
     * its value, e.g. {"MD5"} and {"CRC32"} give "MD5\n<hex>\nCRC32\n<decimal> (<hex>)". The key
     * size goes to AbsoluteSizeSpan with dip set to false, so it is in pixels.
     */
    public static CharSequence formatChecksums(int checksumKeyColor, int checksumKeySize, int checksumRowColor, int checksumValueColor, File file, String[] msgDigests, String[] checksums) {
        if (msgDigests == null) {
            return "--";
        }
        MessageDigest[] msgDs = new MessageDigest[msgDigests.length];
        int digestIndex = 0;
        for (String md : msgDigests) {
            try {
                // Hyphens are removed before lookup, so "SHA-1" is requested as "SHA1". A name the
                // platform rejects keeps a null slot, which is later shown as "--".
                msgDs[digestIndex] = MessageDigest.getInstance(md.replaceAll("-", ""));
            } catch (NoSuchAlgorithmException e) {
                msgDs[digestIndex] = null;
            }
            digestIndex++;
        }
        Checksum[] csums = new Checksum[checksums.length];
        int checksumIndex = 0;
        for (String checksum : checksums) {
            // The same hyphen removal lets "CRC-32" match the "CRC32" name in createChecksum.
            csums[checksumIndex] = createChecksum(checksum.replaceAll("-", ""));
            checksumIndex++;
        }
        CharSequence[] hashCodes = computeChecksums(file, msgDs, csums);
        if (hashCodes == null || hashCodes.length != msgDigests.length + checksums.length) {
            return "--";
        }
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        int nameIndex = 0;
        // Digest names come before checksum names here, matching the slot order of hashCodes.
        String[] names = ArrayUtils.INSTANCE.concat(msgDigests, checksums);
        for (String s : names) {
            int start = ssb.length();
            ssb.append(s);
            ssb.setSpan(new ForegroundColorSpan(checksumKeyColor), start, start + s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            ssb.setSpan(new AbsoluteSizeSpan(checksumKeySize, false), start, start + s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            ssb.setSpan(new ColorSpan(checksumRowColor), start, start + s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            ssb.append("\n");
            CharSequence hash = hashCodes[nameIndex];
            int valueStart = ssb.length();
            // Covers slots left null for unknown algorithms as well as empty results.
            if (hash == null || hash.length() < 1) {
                ssb.append("--");
            } else {
                ssb.append(hash);
            }
            // The value color span and the separating newline are added for every entry except the
            // last.
            if (nameIndex < names.length - 1) {
                ssb.setSpan(new ColorSpan(checksumValueColor), valueStart, ssb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                ssb.append("\n");
            }
            nameIndex++;
        }
        return ssb;
    }

    /**
     * Names must match exactly, case included; any other name gives null, which computeChecksums
     * skips.
     */
    private static Checksum createChecksum(String type) {
        if ("CRC32".equals(type)) {
            return new CRC32();
        }
        if ("Adler32".equals(type)) {
            return new Adler32();
        }
        return null;
    }

    /**
     * Returns null when the file cannot be opened or a read fails; formatChecksums turns that into
     * "--".
     */
    private static CharSequence[] computeChecksums(File file, MessageDigest[] msgDigests, Checksum[] checksums) {
        if (msgDigests == null) {
            return null;
        }
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            CharSequence[] hashStr = new CharSequence[(msgDigests.length + checksums.length)];
            byte[] buff = new byte[8192];
            while (true) {
                // At end of stream read returns -1, which takes the else branch and finishes every
                // instance.
                int read = in.read(buff);
                if (read > 0) {
                    for (MessageDigest digest : msgDigests) {
                        if (digest != null) {
                            digest.update(buff, 0, read);
                        }
                    }
                    for (Checksum checksum : checksums) {
                        if (checksum != null) {
                            checksum.update(buff, 0, read);
                        }
                    }
                } else {
                    // The index keeps running through both loops, so with two digests the first
                    // checksum lands in slot 2.
                    int index = 0;
                    for (MessageDigest digest : msgDigests) {
                        if (digest != null) {
                            // BigInteger drops leading zero digits. Padding to two characters per
                            // digest byte (32 for MD5, 40 for SHA-1, 64 for SHA-256) and turning
                            // spaces into '0' restores them.
                            hashStr[index] = String.format("%" + (digest.getDigestLength() * 2) + "s", new BigInteger(1, digest.digest()).toString(16)).replace(' ', '0');
                        }
                        index++;
                    }
                    for (Checksum checksum : checksums) {
                        if (checksum != null) {
                            // Shows the value in decimal with hex in parentheses, e.g. a value of
                            // 255 becomes "255 (ff)".
                            hashStr[index] = String.format(Locale.US, "%1$d (%2$s)", checksum.getValue(), String.format("%x", checksum.getValue()));
                        }
                        index++;
                    }
                    try {
                        in.close();
                    } catch (IOException e) {
                    }
                    return hashStr;
                }
            }
        } catch (FileNotFoundException e) {
            return null;
        } catch (IOException e) {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
            return null;
        } catch (Throwable th) {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
            // Any other throwable propagates after the stream is closed.
            throw th;
        }
    }
}
