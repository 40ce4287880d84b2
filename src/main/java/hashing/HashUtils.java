/*
 * Turns any text into a fixed 32-character lower-case hex name by hashing its UTF-8 bytes with
 * MD5.
 */
package hashing;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Short stable names for cache entries derived from a text such as a file path.
 */
public class HashUtils {

    /**
     * Lower-case hex MD5 of the text's UTF-8 bytes, 32 characters, safe in a file name.
     */
    public static String hash(String text) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] digest = md.digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                // b & 0xff gives 0 to 255 instead of a signed byte, and %02x pads to two digits,
                // so byte -1 prints ff and byte 10 prints 0a.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform provides MD5.
            throw new IllegalStateException(e);
        }
    }
}
