/*
 * Uses the apksig library to verify APK files and read their signer certificates, and signs APK
 * copies with one RSA key that belongs to this app. On first use the key pair and a self-signed
 * certificate are built by hand in DER and stored as two files in the app's files directory; later
 * calls read them back. A sign call can also record details of the new signature in static fields.
 * The static getters expose those details until the next such call.
 */
package app.apkinfo;

import android.content.Context;
import android.content.pm.Signature;

import com.android.apksig.ApkSigner;

import app.util.ApkManifestLoader;

import com.jallevia.myapk.fwa.item.PackageDetails;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.security.spec.PKCS8EncodedKeySpec;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

/**
 * Reads the signer certificates of APK files (any scheme, also when the package manager cannot
 * parse the file) and re-signs APK files with this app's own key. The key and its self-signed
 * certificate are made on first use and kept in the app's private files.
 */
public class ApkSignatureReader {
    /**
     * The file names are fixed, so all instances share one key. loadKey makes both files again
     * when either is missing, which keeps key and certificate a matching pair.
     */
    private static final String KEY_FILE = "sign_key.pk8";
    private static final String CERT_FILE = "sign_cert.der";

    // What the last sign call with retrieveSignatures set found in its output file.
    private static String notes;
    /**
     * These fields are static, so every instance and thread sees the results of whichever call
     * wrote them last.
     */
    private static ApkManifestLoader.SignatureDigests[] signatureDigests;
    private static String signatureScheme;
    private static String signatureCreator;

    public ApkSignatureReader() {
    }

    /**
     * sign always returns one of these. success stays false and signatures stays null when any
     * step throws.
     */
    public static class SignResult {
        public boolean success;
        public Signature[] signatures;
    }

    /**
     * Details holding only the signatures of the file's verified signers, or null when the file
     * is not a signed APK.
     */
    public static PackageDetails readSignature(File file) {
        try {
            // Fully qualified because this package declares its own ApkVerifier, which would
            // otherwise hide the library class.
            List<X509Certificate> certs = new com.android.apksig.ApkVerifier.Builder(file).build().verify().getSignerCertificates();
            if (certs == null || certs.isEmpty()) return null;
            PackageDetails details = new PackageDetails();
            details.signatures = new Signature[certs.size()];
            for (int i = 0; i < certs.size(); i++) {
                // Each certificate's DER bytes become one platform Signature, in the order the
                // verifier lists the signers.
                details.signatures[i] = new Signature(certs.get(i).getEncoded());
            }
            return details;
        } catch (Exception e) {
            // Any exception thrown while reading or verifying the file ends here as null.
            return null;
        }
    }

    /**
     * Writes a copy of source signed with this app's key (schemes chosen by the file's minSdk)
     * to target. With retrieveSignatures the result carries the new signature, and the notes,
     * digests, scheme and creator of target are kept for the static getters.
     */
    public SignResult sign(Context context, File source, File target, boolean retrieveSignatures) {
        SignResult result = new SignResult();
        try {
            // loadKey runs first because it creates both files when they are missing;
            // loadCertificate alone would fail on the first run.
            PrivateKey key = loadKey(context);
            X509Certificate cert = loadCertificate(context);
            // One signer named CERT, whose chain is only the self-signed certificate.
            ApkSigner.SignerConfig config = new ApkSigner.SignerConfig.Builder("CERT", key, Collections.singletonList(cert)).build();
            new ApkSigner.Builder(Collections.singletonList(config))
                    .setInputApk(source)
                    .setOutputApk(target)
                    .build()
                    .sign();
            result.success = true;
            if (retrieveSignatures) {
                // The new signature is the certificate just used, not one read back from target.
                result.signatures = new Signature[]{new Signature(cert.getEncoded())};
                PackageDetails info = new PackageDetails();
                // Only the notes of the filled details are kept.
                ApkManifestLoader.checkSignatures(context, result.signatures, info);
                notes = info.notes;
                signatureDigests = ApkManifestLoader.toSignatureInfos(result.signatures);
                // Reads target, the signed output, so the scheme and creator describe the new
                // file. The lookups below must match readZipMetadata's keys exactly, including the
                // trailing colon and space.
                Map<String, String> data = new ApkInfoReader().readZipMetadata(target.getAbsolutePath(), null);
                signatureScheme = data.get("SIGNATURE_SCHEME: ");
                signatureCreator = data.get("SIGNATURE_CREATOR: ");
            }
        } catch (Exception e) {
            // Errors are only logged, and the caller sees them as success false. A failure before
            // the assignments leaves the static fields with the values of an earlier call.
            e.printStackTrace();
        }
        return result;
    }

    public static String getNotes() {
        return notes;
    }

    public static ApkManifestLoader.SignatureDigests[] getSignatureDigests() {
        return signatureDigests;
    }

    public static String getSignatureScheme() {
        return signatureScheme;
    }

    public static String getSignatureCreator() {
        return signatureCreator;
    }

    private static PrivateKey loadKey(Context context) throws Exception {
        File keyFile = new File(context.getFilesDir(), KEY_FILE);
        if (!keyFile.exists() || !new File(context.getFilesDir(), CERT_FILE).exists()) {
            createKey(context);
        }
        // The stored bytes are the private key's PKCS#8 encoding, as createKey writes them.
        return KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(readFile(keyFile)));
    }

    private static X509Certificate loadCertificate(Context context) throws Exception {
        byte[] data = readFile(new File(context.getFilesDir(), CERT_FILE));
        return (X509Certificate) CertificateFactory.getInstance("X.509").generateCertificate(new ByteArrayInputStream(data));
    }

    /**
     * A 2048-bit RSA key and a self-signed X.509 v3 certificate "CN=My APK", valid for 30 years.
     */
    private static void createKey(Context context) throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        // The same pair signs the certificate below and every APK signed later.
        generator.initialize(2048);
        KeyPair pair = generator.generateKeyPair();

        // The algorithm identifier is used twice: inside the signed part and again beside the
        // signature, and X.509 requires the two to agree.
        byte[] algorithm = der(0x30, hex("06092A864886F70D01010B"), hex("0500"));
        // Issuer and subject are the same name, which makes the certificate self-signed.
        byte[] name = der(0x30, der(0x31, der(0x30, hex("0603550403"), der(0x0C, "My APK".getBytes(StandardCharsets.UTF_8)))));
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        // Validity starts at creation time and ends 30 calendar years later, both in UTC.
        Date from = calendar.getTime();
        calendar.add(Calendar.YEAR, 30);
        Date to = calendar.getTime();
        // The fields follow certificate order: version, serial, algorithm, issuer, validity,
        // subject and public key. The public key's encoding is already a complete DER structure.
        // The serial is the creation time in milliseconds, and toByteArray gives the minimal
        // two's-complement bytes that a DER integer needs.
        byte[] tbs = der(0x30,
                der(0xA0, der(0x02, new byte[]{2})),
                der(0x02, BigInteger.valueOf(from.getTime()).toByteArray()),
                algorithm,
                name,
                der(0x30, derTime(from), derTime(to)),
                name,
                pair.getPublic().getEncoded());
        java.security.Signature signer = java.security.Signature.getInstance("SHA256withRSA");
        signer.initSign(pair.getPrivate());
        signer.update(tbs);
        byte[] signature = signer.sign();
        // The signature goes into a bit string, whose first content byte counts the unused bits.
        // The zero left at index 0 of bits says that none are unused.
        byte[] bits = new byte[signature.length + 1];
        System.arraycopy(signature, 0, bits, 1, signature.length);
        // The finished certificate: the signed part, then the algorithm again, then the signature.
        byte[] cert = der(0x30, tbs, algorithm, der(0x03, bits));

        // Both files are written here; loadKey looks for both and rebuilds them if either is
        // absent.
        writeFile(new File(context.getFilesDir(), CERT_FILE), cert);
        writeFile(new File(context.getFilesDir(), KEY_FILE), pair.getPrivate().getEncoded());
    }

    /**
     * One DER element: tag, length, then the parts one after the other.
     */
    private static byte[] der(int tag, byte[]... parts) throws IOException {
        ByteArrayOutputStream content = new ByteArrayOutputStream();
        for (byte[] part : parts) {
            content.write(part);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(tag);
        int length = content.size();
        if (length < 0x80) {
            out.write(length);
        } else {
            List<Integer> bytes = new ArrayList<>();
            // Collects the length's bytes, most significant first. For 300 content bytes this
            // gives 0x01 0x2C, and the header becomes 0x82 0x01 0x2C; for 5 bytes the header is
            // just 0x05.
            for (int l = length; l > 0; l >>= 8) {
                bytes.add(0, l & 0xFF);
            }
            out.write(0x80 | bytes.size());
            for (int b : bytes) {
                out.write(b);
            }
        }
        // The content follows the header, so the result is tag, length bytes, then content.
        content.writeTo(out);
        return out.toByteArray();
    }

    /**
     * UTCTime before 2050, GeneralizedTime from then on, as X.509 requires.
     */
    private static byte[] derTime(Date date) throws IOException {
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        calendar.setTime(date);
        // UTCTime has a two-digit year, which gives the 13-character form. GeneralizedTime writes
        // all four year digits in 15 characters.
        boolean utc = calendar.get(Calendar.YEAR) < 2050;
        SimpleDateFormat format = new SimpleDateFormat(utc ? "yyMMddHHmmss'Z'" : "yyyyMMddHHmmss'Z'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return der(utc ? 0x17 : 0x18, format.format(date).getBytes(StandardCharsets.US_ASCII));
    }

    private static byte[] hex(String text) {
        // Two hex digits make one byte, so "0A1B" gives 0x0A 0x1B; an odd trailing digit is
        // dropped.
        byte[] data = new byte[text.length() / 2];
        for (int i = 0; i < data.length; i++) {
            data[i] = (byte) Integer.parseInt(text.substring(i * 2, i * 2 + 2), 16);
        }
        return data;
    }

    private static byte[] readFile(File file) throws IOException {
        try (InputStream in = new FileInputStream(file)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int read;
            // read returns -1 at end of file, which ends the loop.
            while ((read = in.read(buffer)) > 0) {
                out.write(buffer, 0, read);
            }
            return out.toByteArray();
        }
    }

    private static void writeFile(File file, byte[] data) throws IOException {
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(data);
        }
    }
}
