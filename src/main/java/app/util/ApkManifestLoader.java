/*
 * Reads package and APK data and turns it into display text: certificate digests and subjects, a
 * debug-or-release build type, component name lists, API level names and HTML diffs between two
 * lists. Signature checks parse each Signature as an X.509 certificate, flatten it into
 * comma-separated key=value text, and read that text back through the same key/value parser. The
 * manifest path builds an AssetManager by reflection, adds the APK file to it and reads
 * minSdkVersion from the compiled AndroidManifest.xml. The only shared state is the static API
 * level table, filled when the class loads and rebuilt on demand if it is null. The one-line
 * methods at the end only forward to these helpers.
 */
package app.util;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.FeatureInfo;
import android.content.pm.InstrumentationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.ServiceInfo;
import android.content.pm.Signature;
import android.content.res.AssetManager;
import android.content.res.XmlResourceParser;
import android.os.Build;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Base64;
import android.util.Pair;
import android.util.SparseArray;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.security.auth.x500.X500Principal;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import app.apkinfo.ApkSignatureReader;
import app.settings.AppSettings;
import app.ui.actionpopup.ColorSpan;
import com.jallevia.myapk.fwa.item.DiffStats;
import com.jallevia.myapk.fwa.item.PackageDetails;

public class ApkManifestLoader {
    /**
     * Uppercase digits indexed by a 4-bit value from 0 to 15; toColonHex looks up each half of a
     * byte here.
     */
    private static final char[] hexDigits = {
            '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D',
            'E', 'F'};
    /**
     * Table from API level to display name, built once when the class loads; getApiLevelName
     * rebuilds it if it is ever null.
     */
    private static SparseArray<String> apiLevelNames = createApiLevelNames();

    /**
     * Fingerprints one signature's raw bytes four ways, in the fixed order describe() prints them:
     * SHA-1 as Base64 under "Hash", then MD5, SHA-1 and SHA-256 as colon-separated hex. A digest
     * whose algorithm is unavailable shows "--" instead of failing the whole entry.
     */
    private static SignatureDigests toSignatureInfo(Signature signature) {
        byte[] data = signature.toByteArray();
        SignatureDigests info = new SignatureDigests();
        info.entries.add(new Pair<>("Hash", sha1Base64(data)));
        info.entries.add(new Pair<>("MD5", md5Hex(data)));
        info.entries.add(new Pair<>("SHA-1", sha1Hex(data)));
        info.entries.add(new Pair<>("SHA-256", sha256Hex(data)));
        return info;
    }

    public static String formatAppInfo(PackageDetails info) {
        if (info == null) return null;
        // Positional arguments put the separator (argument 5) between the fields, giving title,
        // package name, version code and version name. With title "Notes", package "a.b", code 12,
        // name "1.2" and separator " | ", the result is "Notes | a.b | 12 | 1.2". Locale.US keeps
        // the version code in ASCII digits whatever the device language.
        return String.format(Locale.US, "%1$s%5$s%2$s%5$s%3$d%5$s%4$s", info.title, info.packageName, info.versionCode, info.versionName, AppSettings.getInstance().getSeparator());
    }

    /**
     * Copies each provider's name into a new array in the same order. A null or empty input gives
     * null rather than an empty array, so callers must null-check.
     */
    public static String[] getProviderNames(ProviderInfo[] list) {
        if (list == null || list.length <= 0) return null;
        String[] temp = new String[list.length];
        for (int i = 0; i < list.length; i++) {
            temp[i] = list[i].name;
        }
        return temp;
    }

    /**
     * Calls addAssetPath(String) on the given object by reflection and returns its int result.
     * openManifestParser uses that result as the cookie that finds this file's resources. Returns
     * -1 for a null or unreadable file, a null object, or any reflective failure; the failure is
     * printed rather than thrown.
     */
    public static int addAssetPath(File file, Object assets) {
        if (file == null || !file.canRead() || assets == null) return -1;
        try {
            Method method = assets.getClass().getMethod("addAssetPath", String.class);
            // invoke returns an Object, and the cast unboxes the Integer result.
            return (int) method.invoke(assets, file.getAbsolutePath());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * Same contract as getProviderNames: names in input order, or null for a null or empty array.
     */
    public static String[] getServiceNames(ServiceInfo[] list) {
        if (list == null || list.length <= 0) return null;
        String[] temp = new String[list.length];
        for (int i = 0; i < list.length; i++) {
            temp[i] = list[i].name;
        }
        return temp;
    }

    /**
     * Same contract as getProviderNames, applied to activities.
     */
    public static String[] getActivityNames(ActivityInfo[] list) {
        if (list == null || list.length <= 0) return null;
        String[] temp = new String[list.length];
        for (int i = 0; i < list.length; i++) {
            temp[i] = list[i].name;
        }
        return temp;
    }

    /**
     * Returns true as soon as any value in any certificate's subject contains text. Only the value
     * is lower-cased before the contains check, so text must be passed in lower case for a
     * case-insensitive match. A null or empty array, or a certificate that fails to parse before a
     * match, gives false.
     */
    public static boolean hasCertificateSubject(Signature[] signatures, String text) {
        if (signatures == null || signatures.length < 1) return false;
        try {
            CertificateFactory cf = CertificateFactory.getInstance("X.509");
            for (Signature signature : signatures) {
                ByteArrayInputStream bis = new ByteArrayInputStream(signature.toByteArray());
                X509Certificate cert = (X509Certificate) cf.generateCertificate(bis);
                X500Principal subject = cert.getSubjectX500Principal();
                if (subject != null) {
                    // getName() yields the RFC 2253 form, such as "CN=Name,O=Org,C=US", which
                    // parseKeyValues splits into keys and values.
                    Map<String, String> subjKeys = parseKeyValues(subject.getName());
                    for (String key : subjKeys.keySet()) {
                        String val = subjKeys.get(key);
                        if (val != null && val.toLowerCase().contains(text)) return true;
                    }
                }
            }
            return false;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Reads the APK's signatures through PackageManager first. If the platform can't parse the
     * archive, it falls back to ApkSignatureReader on the same file. It passes null as info, so
     * only the 1/10/0 result comes back and nothing is stored. Any exception, or no details from
     * the fallback, gives 0.
     */
    public static int checkApkSignatures(Context context, String path) {
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageArchiveInfo(path, PackageManager.GET_SIGNATURES);
            if (packageInfo == null) {
                PackageDetails details = ApkSignatureReader.readSignature(new File(path));
                if (details != null) return checkSignatures(context, details.signatures, null);
                return 0;
            }
            return checkSignatures(context, packageInfo.signatures, null);
        } catch (Exception e) {
            return 0;
        }
    }

    // Returns 1 for a single debug certificate, 10 otherwise, 0 if the certificates can't be read
    public static int checkSignatures(Context context, Signature[] signatures,
                                      PackageDetails info) {
        // Starts at 0, so null or empty signatures, or a failure inside the loop, leave the result
        // at 0. Null or empty input also skips the finally block, leaving info untouched.
        int flags = 0;
        if (signatures != null && signatures.length >= 1) {
            // Collects every certificate as comma-separated key=value text. The same text drives
            // the debug check and, in the finally block, info.notes.
            StringBuilder sb = new StringBuilder();
            try {
                CertificateFactory cf = CertificateFactory.getInstance("X.509");
                for (Signature signature : signatures) {
                    // Several certificates are joined by "\n***\n", so each one forms its own
                    // block in the notes.
                    if (sb.length() > 0) sb.append("\n***\n");
                    ByteArrayInputStream bis = new ByteArrayInputStream(signature.toByteArray());
                    X509Certificate cert = (X509Certificate) cf.generateCertificate(bis);
                    X500Principal subject = cert.getSubjectX500Principal();
                    if (subject != null) {
                        // X500Principal.toString() gives a comma-and-space form such as
                        // "CN=Android Debug, O=Android, C=US". The spaces after the commas are
                        // trimmed off later by parseKeyValues and the notes rebuild.
                        sb.append(subject.toString());
                    }
                    String algo = cert.getSigAlgName();
                    if (algo != null) {
                        sb.append(",");
                        sb.append("Algo=");
                        sb.append(algo);
                    }
                    sb.append(",");
                    sb.append("From=");
                    // The start and end of the validity window are appended as From and To
                    // entries, formatted through AppUtils with the context.
                    sb.append(AppUtils.formatTimestamp(context, cert.getNotBefore().getTime()));
                    sb.append(",");
                    sb.append("To=");
                    sb.append(AppUtils.formatTimestamp(context, cert.getNotAfter().getTime()));
                }
                // Only a lone certificate can be judged debug; with two or more the result is 10,
                // even if one of them is the debug certificate. Example: one certificate whose
                // text parses to CN=Android Debug, O=Android, C=US gives 1, and the same
                // certificate plus any other gives 10.
                if (!(signatures.length > 1) && isDebugCertificate(sb.toString())) {
                    flags = 1;
                } else {
                    flags = 10;
                }
                return flags;
            } catch (Exception e) {
            } finally {
                // The finally block runs on every path, including after the return above.
                // Whatever result was reached is stored in info.flags: 1, 10, or 0 when a
                // certificate failed to parse. The notes are also rebuilt from whatever text was
                // gathered before any failure.
                if (info != null) {
                    info.flags = flags;
                    // Turns each comma-separated key=value into its own trimmed line, so
                    // "CN=Android Debug, O=Android" becomes "CN=Android Debug\nO=Android".
                    String[] lines = sb.toString().split(",");
                    if (lines != null && lines.length > 0) {
                        sb = new StringBuilder();
                        for (String line : lines) {
                            if (line != null) {
                                sb.append(line.trim());
                                sb.append("\n");
                            }
                        }
                        // Drops the final newline. When nothing was gathered, the text is a single
                        // "\n", whose length of 1 keeps it from being cut.
                        if (sb.length() > 1) sb.deleteCharAt(sb.length() - 1);
                        info.notes = sb.toString();
                    }
                }
            }
        }
        // Reached only when signatures were null or empty, or when a certificate failed and the
        // catch swallowed the error; both give 0.
        return flags;
    }

    /**
     * Matches only the exact values Android Debug, Android and US for CN, O and C. Other keys in
     * the text, such as Algo, From and To, are ignored. Any difference in case or spacing in a
     * value makes the certificate non-debug.
     */
    private static boolean isDebugCertificate(String text) {
        Map<String, String> temp = parseKeyValues(text);
        return "Android Debug".equals(temp.get("CN")) && "Android".equals(temp.get("O")) && "US".equals(temp.get("C"));
    }

    /**
     * Splits on commas, trims each piece, and keeps it only when splitting on "=" gives exactly
     * two parts. "O=Android" is kept, while "Algo=" (split drops the trailing empty part) and
     * "a=b=c" are skipped. A later duplicate key replaces an earlier one, and a comma inside a
     * value splits it into separate pieces.
     */
    private static Map<String, String> parseKeyValues(String text) {
        String[] rawLines = text.split(",");
        Map<String, String> map = new HashMap<>();
        for (String rawLine : rawLines) {
            if (rawLine == null) continue;
            rawLine = rawLine.trim();
            String[] lineItems = rawLine.split("=");
            if (lineItems.length != 2) continue;
            map.put(lineItems[0], lineItems[1]);
        }
        return map;
    }

    private static String sha1Base64(byte[] data) {
        try {
            // "SHA" is the standard Java name for SHA-1. The 20-byte digest is Base64-encoded with
            // NO_WRAP, so the result stays on one line.
            MessageDigest md = MessageDigest.getInstance("SHA");
            md.update(data);
            data = md.digest();
            return Base64.encodeToString(data, Base64.NO_WRAP);
        } catch (NoSuchAlgorithmException e) {
            return "--";
        }
    }

    /**
     * Sorts in place by name with String.compareTo and returns the same array, so the caller's
     * array is reordered. compareTo compares UTF-16 code units, so "Zebra" sorts before "alpha".
     * An entry that is null or has a null name compares as equal to whatever it is compared with.
     */
    public static ActivityInfo[] sortActivities(ActivityInfo[] array) {
        if (array == null) return null;
        Arrays.sort(array, new Comparator<ActivityInfo>() {
            @Override
            public int compare(ActivityInfo lhs, ActivityInfo rhs) {
                if (lhs != null && lhs.name != null && rhs != null && rhs.name != null)
                    return lhs.name.compareTo(rhs.name);
                return 0;
            }
        });
        return array;
    }

    /**
     * Same in-place ordering as sortActivities, applied to providers.
     */
    public static ProviderInfo[] sortProviders(ProviderInfo[] array) {
        if (array == null) return null;
        Arrays.sort(array, new Comparator<ProviderInfo>() {
            @Override
            public int compare(ProviderInfo lhs, ProviderInfo rhs) {
                if (lhs != null && lhs.name != null && rhs != null && rhs.name != null)
                    return lhs.name.compareTo(rhs.name);
                return 0;
            }
        });
        return array;
    }

    /**
     * Same in-place ordering as sortActivities, applied to instrumentations.
     */
    public static InstrumentationInfo[] sortInstrumentations(InstrumentationInfo[] array) {
        if (array == null) return null;
        Arrays.sort(array, new Comparator<InstrumentationInfo>() {
            @Override
            public int compare(InstrumentationInfo lhs, InstrumentationInfo rhs) {
                if (lhs != null && lhs.name != null && rhs != null && rhs.name != null)
                    return lhs.name.compareTo(rhs.name);
                return 0;
            }
        });
        return array;
    }

    /**
     * Natural String order, in place; the same array is returned.
     */
    public static String[] sortStrings(String[] array) {
        if (array == null) return null;
        Arrays.sort(array);
        return array;
    }

    /**
     * Same in-place ordering as sortActivities, applied to services.
     */
    public static ServiceInfo[] sortServices(ServiceInfo[] array) {
        if (array == null) return null;
        Arrays.sort(array, new Comparator<ServiceInfo>() {
            @Override
            public int compare(ServiceInfo lhs, ServiceInfo rhs) {
                if (lhs != null && lhs.name != null && rhs != null && rhs.name != null)
                    return lhs.name.compareTo(rhs.name);
                return 0;
            }
        });
        return array;
    }

    /**
     * Uses value.equals(item) and skips null elements, so a null item is never found. The scan is
     * linear, and buildHighlightedItem calls it once per selected entry.
     */
    public static boolean arrayContains(Object[] array, Object item) {
        if (array == null || array.length < 1) return false;
        for (Object value : array) {
            if (value == null) continue;
            if (value.equals(item)) return true;
        }
        return false;
    }

    /**
     * Flattens each pair into "first<br>second", so a key and its value form one comparable entry.
     * A pair whose value changed therefore counts as one removal and one addition. Entries in the
     * rendered diff are separated by "***" lines. When both lists are null or empty, the label is
     * "--" and no counts are set.
     */
    public static DiffStats buildComparisonItem(List<Pair<String, String>> comparedType, List<Pair<String, String>> selectedType) {
        if (!AppUtils.isNotEmpty(comparedType) && !AppUtils.isNotEmpty(selectedType))
            return buildItem(null, null);
        String[] comparedValue = new String[AppUtils.isNotEmpty(comparedType) ? comparedType.size() : 0];
        for (int i = 0; i < comparedValue.length; i++) {
            comparedValue[i] = comparedType.get(i).first + "<br>" + comparedType.get(i).second;
        }
        String[] selectedValue = new String[AppUtils.isNotEmpty(selectedType) ? selectedType.size() : 0];
        for (int i = 0; i < selectedValue.length; i++) {
            selectedValue[i] = selectedType.get(i).first + "<br>" + selectedType.get(i).second;
        }
        return buildHighlightedItem(comparedValue, selectedValue, "***");
    }

    public static DiffStats buildItem(String[] comparedArray, String[] selectedArray) {
        return buildHighlightedItem(comparedArray, selectedArray, null);
    }

    /**
     * Handles three cases. With no compared entries, the label is selected joined by newlines, and
     * every selected entry counts as added. With compared entries but no selected ones, an empty
     * DiffStats comes back with no label and no removed count. Otherwise the label is HTML:
     * selected entries in order, plain if also in compared and green if new, then compared entries
     * missing from selected, in red.
     */
    public static DiffStats buildHighlightedItem(String[] comparedArray, String[] selectedArray, String separatorText) {
        DiffStats info = new DiffStats();
        if (comparedArray == null || comparedArray.length < 1) {
            info.setLabel(joinLines(selectedArray));
            if (selectedArray != null) info.setAdded(selectedArray.length);
            return info;
        }
        if (selectedArray == null || selectedArray.length < 1) return info;
        int added = 0;
        StringBuilder sb = new StringBuilder();
        for (String text : selectedArray) {
            // Whole-string equality decides whether an entry is unchanged; each selected entry not
            // found raises added by one.
            if (arrayContains(comparedArray, text)) {
                sb.append(text);
                sb.append("<br>");
                if (separatorText != null) {
                    sb.append(separatorText);
                    sb.append("<br>");
                }
            } else {
                // Highlight added items with Green
                added++;
                sb.append("<font color='");
                sb.append("#43A047"); // Green
                sb.append("'>");
                sb.append(text);
                sb.append("</font>");
                sb.append("<br>");
                if (separatorText != null) {
                    sb.append(separatorText);
                    sb.append("<br>");

                }
            }
        }
        info.setAdded(added);
        // listDifference keeps every compared entry that equals none of the selected ones,
        // duplicates included, in compared order; these are the removed entries.
        List<String> removedItems = listDifference(comparedArray, selectedArray);
        if (AppUtils.isNotEmpty(removedItems)) {
            for (String item : removedItems) {
                // Highlight removed items with Red
                sb.append("<font color='");
                sb.append("#E53935"); // Red
                sb.append("'>");
                sb.append(item);
                sb.append("</font>");
                sb.append("<br>");
                if (separatorText != null) {
                    sb.append(separatorText);
                    sb.append("<br>");
                }
            }
            info.setRemoved(removedItems.size());
        }

        // Each entry ends in "<br>" (4 characters) or, with a separator, in "<br>" + separator +
        // "<br>". The cut removes either the last 4 characters or the separator plus the "<br>"
        // after it. With "***", the last 7 characters go, so "x<br>***<br>" becomes "x<br>".
        int offset = separatorText != null ? separatorText.length() + 4 : 4;
        if (sb.length() > 4) {
            sb.delete(sb.length() - offset, sb.length());
        }

        // Html.fromHtml turns the font tags into colour spans and each <br> into a line break.
        info.setLabel(Html.fromHtml(sb.toString()));
        return info;
    }

    /**
     * Joins entries with "\n" between them and no trailing newline, returning "--" for null or
     * empty input. A null element appears as "null".
     */
    public static String joinLines(String[] array) {
        StringBuilder sb = new StringBuilder();
        if (array != null && array.length > 0) {
            for (String line : array) {
                sb.append(line);
                sb.append("\n");
            }
            // Removes the newline added after the last entry.
            sb.deleteCharAt(sb.length() - 1);
            return sb.toString();
        }
        return "--";
    }

    /**
     * Turns each byte into two uppercase hex digits, separated by colons: {0x0A, (byte) 0xFF}
     * gives "0A:FF". Null gives "--".
     */
    public static String toColonHex(byte[] data) {
        if (data == null) return "--";
        StringBuilder sb = new StringBuilder(data.length * 3 - 1);
        for (int i = 0; i < data.length; i++) {
            if (i > 0) sb.append(":");
            // The & 0x0f mask undoes sign extension: (byte) 0xFF >> 4 is -1, and -1 & 0x0f is 15,
            // which indexes 'F'.
            sb.append(hexDigits[(data[i] >> 4) & 0x0f]);
            sb.append(hexDigits[data[i] & 0x0f]);
        }
        return sb.toString();
    }

    /**
     * Joins the describe() block of each digest set with newlines, one block per signature; a null
     * entry prints "***", and null or empty input gives "--".
     */
    public static String signatureInfosToString(SignatureDigests[] array) {
        StringBuilder sb = new StringBuilder();
        if (array != null && array.length > 0) {
            for (SignatureDigests item : array) {
                if (item == null) {
                    sb.append("***");
                } else {
                    sb.append(item.describe());
                }
                sb.append("\n");
            }
            sb.deleteCharAt(sb.length() - 1);
            return sb.toString();
        }
        return "--";
    }

    /**
     * Converts each Signature with toString() into a new array in the same order; null or empty
     * input gives null.
     */
    public static String[] getSignatureStrings(Signature[] array) {
        if (array == null || array.length <= 0) return null;
        String[] temp = new String[array.length];
        for (int i = 0; i < array.length; i++) {
            temp[i] = array[i].toString();
        }
        return temp;
    }

    /**
     * Lists activity names one per line, with "***" for a null entry and "--" for null or empty
     * input.
     */
    public static String activityNamesToString(ActivityInfo[] array) {
        StringBuilder sb = new StringBuilder();
        if (array != null && array.length > 0) {
            for (ActivityInfo item : array) {
                if (item == null) {
                    sb.append("***");
                } else {
                    sb.append(item.name);
                }
                sb.append("\n");
            }
            sb.deleteCharAt(sb.length() - 1);
            return sb.toString();
        }
        return "--";
    }

    /**
     * Same one-per-line format as activityNamesToString, using feature names.
     */
    public static String featureNamesToString(FeatureInfo[] array) {
        StringBuilder sb = new StringBuilder();
        if (array != null && array.length > 0) {
            for (FeatureInfo item : array) {
                if (item == null) {
                    sb.append("***");
                } else {
                    sb.append(item.name);
                }
                sb.append("\n");
            }
            sb.deleteCharAt(sb.length() - 1);
            return sb.toString();
        }
        return "--";
    }

    /**
     * Same one-per-line format as activityNamesToString, using instrumentation names.
     */
    public static String instrumentationNamesToString(InstrumentationInfo[] array) {
        StringBuilder sb = new StringBuilder();
        if (array != null && array.length > 0) {
            for (InstrumentationInfo item : array) {
                if (item == null) {
                    sb.append("***");
                } else {
                    sb.append(item.name);
                }
                sb.append("\n");
            }
            sb.deleteCharAt(sb.length() - 1);
            return sb.toString();
        }
        return "--";
    }

    /**
     * Same one-per-line format as activityNamesToString, using service names.
     */
    public static String serviceNamesToString(ServiceInfo[] array) {
        StringBuilder sb = new StringBuilder();
        if (array != null && array.length > 0) {
            for (ServiceInfo item : array) {
                if (item == null) {
                    sb.append("***");
                } else {
                    sb.append(item.name);
                }
                sb.append("\n");
            }
            sb.deleteCharAt(sb.length() - 1);
            return sb.toString();
        }
        return "--";
    }

    /**
     * Same one-per-line format as activityNamesToString, using provider names.
     */
    public static String providerNamesToString(ProviderInfo[] array) {
        StringBuilder sb = new StringBuilder();
        if (array != null && array.length > 0) {
            for (ProviderInfo item : array) {
                if (item == null) {
                    sb.append("***");
                } else {
                    sb.append(item.name);
                }
                sb.append("\n");
            }
            sb.deleteCharAt(sb.length() - 1);
            return sb.toString();
        }
        return "--";
    }

    /**
     * Same one-per-line format, with each Signature's toString() as its line.
     */
    public static String signaturesToString(Signature[] array) {
        StringBuilder sb = new StringBuilder();
        if (array != null && array.length > 0) {
            for (Signature item : array) {
                if (item == null) {
                    sb.append("***");
                } else {
                    sb.append(item.toString());
                }
                sb.append("\n");
            }
            sb.deleteCharAt(sb.length() - 1);
            return sb.toString();
        }
        return "--";
    }

    /**
     * MD5 digest of data in colon hex, or "--" if MD5 is unavailable.
     */
    private static String md5Hex(byte[] data) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(data);
            return toColonHex(md.digest());
        } catch (NoSuchAlgorithmException e) {
            return "--";
        }
    }

    /**
     * "SHA" requests SHA-1; the 20-byte digest comes back in colon hex.
     */
    private static String sha1Hex(byte[] data) {
        try {
            MessageDigest md = MessageDigest.getInstance("SHA");
            md.update(data);
            return toColonHex(md.digest());
        } catch (NoSuchAlgorithmException e) {
            return "--";
        }
    }

    /**
     * Requests the algorithm by the name "SHA256" and prints the digest in colon hex, or "--" when
     * the provider doesn't recognise that name.
     */
    private static String sha256Hex(byte[] data) {
        try {
            MessageDigest md = MessageDigest.getInstance("SHA256");
            md.update(data);
            return toColonHex(md.digest());
        } catch (NoSuchAlgorithmException e) {
            return "--";
        }
    }

    /**
     * Keys are API levels from Build.VERSION_CODES. Levels given as a constant plus one, such as
     * DONUT + 1, are the level directly after that named constant.
     */
    private static SparseArray<String> createApiLevelNames() {
        SparseArray<String> array = new SparseArray<>();
        array.put(Build.VERSION_CODES.BASE_1_1, "1.1 Petit Four");
        array.put(Build.VERSION_CODES.CUPCAKE, "1.5 Cupcake");
        array.put(Build.VERSION_CODES.DONUT, "1.6 Donut");
        array.put(Build.VERSION_CODES.DONUT + 1, "2.0 Eclair");
        array.put(Build.VERSION_CODES.ECLAIR_0_1, "2.0.1 Eclair");
        array.put(Build.VERSION_CODES.ECLAIR_MR1, "2.1 Eclair");
        array.put(Build.VERSION_CODES.FROYO, "2.2 Froyo");
        array.put(Build.VERSION_CODES.FROYO + 1, "2.3 Gingerbread");
        array.put(Build.VERSION_CODES.GINGERBREAD_MR1, "2.3.3 Gingerbread");
        array.put(Build.VERSION_CODES.HONEYCOMB, "3.0 Honeycomb");
        array.put(Build.VERSION_CODES.HONEYCOMB_MR1, "3.1 Honeycomb");
        array.put(Build.VERSION_CODES.HONEYCOMB_MR2, "3.2 Honeycomb");
        array.put(Build.VERSION_CODES.ICE_CREAM_SANDWICH, "4.0 Ice Cream Sandwich");
        array.put(Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1, "4.0.3 Ice Cream Sandwich");
        array.put(Build.VERSION_CODES.JELLY_BEAN, "4.1 Jelly Bean");
        array.put(Build.VERSION_CODES.JELLY_BEAN + 1, "4.2 Jelly Bean");
        array.put(Build.VERSION_CODES.JELLY_BEAN_MR2, "4.3 Jelly Bean");
        array.put(Build.VERSION_CODES.KITKAT, "4.4 Kitkat");
        array.put(Build.VERSION_CODES.KITKAT_WATCH, "4.4W Kitkat");
        array.put(Build.VERSION_CODES.LOLLIPOP, "5.0 Lollipop");
        array.put(Build.VERSION_CODES.LOLLIPOP_MR1, "5.1 Lollipop");
        array.put(Build.VERSION_CODES.M, "6.0 Marshmallow");
        array.put(Build.VERSION_CODES.N, "7.0 Nougat");
        array.put(Build.VERSION_CODES.N_MR1, "7.1 Nougat");
        array.put(Build.VERSION_CODES.O, "8.0 Oreo");
        array.put(Build.VERSION_CODES.O_MR1, "8.1 Oreo");
        array.put(Build.VERSION_CODES.P, "9 Pie");
        array.put(Build.VERSION_CODES.Q, "Android 10");
        array.put(Build.VERSION_CODES.R, "Android 11");
        array.put(Build.VERSION_CODES.S, "Android 12");
        array.put(Build.VERSION_CODES.S_V2, "Android 12L");
        array.put(Build.VERSION_CODES.TIRAMISU, "Android 13");
        array.put(Build.VERSION_CODES.UPSIDE_DOWN_CAKE, "Android 14");
        array.put(Build.VERSION_CODES.VANILLA_ICE_CREAM, "Android 15");
        return array;
    }

    /**
     * Returns a new mutable list of source, in source order, minus every element equal to one in
     * excluded. Null or empty excluded gives a copy of all of source. Null or empty source, with
     * excluded non-empty, gives null rather than an empty list. Example: source {a, b, a, c} and
     * excluded {a} give [b, c].
     */
    public static <T> List<T> listDifference(T[] source, T[] excluded) {
        if (excluded == null || excluded.length < 1) return new ArrayList<>(Arrays.asList(source));
        if (source == null || source.length < 1) return null;
        List<T> sourceList = new ArrayList<>(Arrays.asList(source));
        List<T> excludedList = new ArrayList<>(Arrays.asList(excluded));
        sourceList.removeAll(excludedList);
        return sourceList;
    }

    /**
     * Creates an AssetManager through its no-arg constructor, found by reflection. Lookup,
     * instantiation or access failures are printed and give null, which openManifestParser treats
     * as no parser.
     */
    private static Object newAssetManager() {
        try {
            return Class.forName("android.content.res.AssetManager").newInstance();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Short label for the checkSignatures result: 1 is "Deb", 10 is "Rel", and 0 or any other
     * value is "Ukn".
     */
    static public String getBuildTypeShortName(int val) {
        switch (val) {
            case 1:
                return "Deb";
            case 10:
                return "Rel";
            default:
                return "Ukn";
        }
    }

    /**
     * Long form of the same mapping: "Debug", "Release" or "Ukn".
     */
    static public String getBuildTypeName(int val) {
        switch (val) {
            case 1:
                return "Debug";
            case 10:
                return "Release";
            default:
                return "Ukn";
        }
    }


    /**
     * Maps an installer package name to a display name by exact, case-sensitive match. Null, or
     * any name not listed, gives null, so callers must handle a missing label.
     */
    static public String getStoreName(String name) {
        if (name == null) return null;
        switch (name) {
            case "com.android.vending":
                return "Play Store";
            case "com.huawei.appmarket":
                return "Huawei";
            case "com.dragon.android.mobomarket":
                return "Mobo";
            case "com.sec.android.app.samsungapps":
                return "SamSung Store";
            case "com.baidu.androidstore":
                return "BaiDu";
            case "cm.aptoide.pt":
                return "Aptoide";
            case "com.amazon.venezia":
                return "Amazon Store";
            case "com.jallevia.myapk.fwa":
                return "My APK Installer";
        }
        return null;
    }


    /**
     * Scans the compiled AndroidManifest.xml event by event and returns the first minSdkVersion
     * attribute found on a uses-sdk start tag. getAttributeIntValue gives -1 if the value isn't an
     * integer. No parser, no such attribute, or an IO or parse error also give -1. The finally
     * block closes the parser on every path, including the early return.
     */
    public static int getMinSdkVersion(File file) {
        XmlResourceParser parser = null;
        try {
            parser = openManifestParser(file);
            if (parser == null) return -1;
            int eventType;
            while ((eventType = parser.next()) != XmlPullParser.END_DOCUMENT) {
                if (eventType == XmlPullParser.START_TAG) {
                    // A uses-sdk tag without minSdkVersion lets the scan continue to later tags.
                    if (parser.getName().equals("uses-sdk")) {
                        for (int i = 0; i < parser.getAttributeCount(); i++) {
                            String name = parser.getAttributeName(i);
                            if (name.equals("minSdkVersion")) {
                                return parser.getAttributeIntValue(i, -1);
                            }
                        }
                    }
                }
            }
        } catch (IOException | XmlPullParserException e) {
            e.printStackTrace();
        } finally {
            if (parser != null) parser.close();
        }
        return -1;
    }

    /**
     * Looks the level up in the table, falling back to "API " plus the number, so an absent level
     * 99 gives "API 99".
     */
    public static String getApiLevelName(int apiLevel) {
        if (apiLevelNames == null) {
            apiLevelNames = createApiLevelNames();
        }
        String name = apiLevelNames.get(apiLevel);
        return name != null ? name : "API " + apiLevel;
    }

    /**
     * Returns a parser over the given APK's AndroidManifest.xml, or null when no AssetManager
     * could be made or the file couldn't be added. The cookie limits the lookup to the file just
     * added. An IOException from opening the manifest reaches the caller after the finally block
     * runs. The caller must close the returned parser, as getMinSdkVersion does.
     */
    public static XmlResourceParser openManifestParser(File file) throws IOException {
        Object assets = newAssetManager();
        if (assets == null) return null;
        int cookie = addAssetPath(file, assets);
        // The manager is closed on this failure path, since no parser will hold it.
        if (cookie == -1) {
            ((AssetManager) assets).close();
            return null;
        }
        // Closing the asset manager here frees it once the caller closes the parser, which holds
        // the last reference to it.
        try {
            return ((AssetManager) assets).openXmlResourceParser(cookie, "AndroidManifest.xml");
        } finally {
            ((AssetManager) assets).close();
        }
    }


    /**
     * Ordered label/value pairs for one signature, filled by toSignatureInfo. entries is public
     * and mutable, and describe() prints it in list order.
     */
    public static class SignatureDigests {
        public List<Pair<String, String>> entries = new ArrayList<>();

        /**
         * Prints one "label: value" line per entry with no trailing newline, for example "MD5:
         * 0A:FF"; an empty list prints "--".
         */
        String describe() {
            if (entries.isEmpty()) return "--";
            StringBuilder sb = new StringBuilder();
            for (Pair<String, String> entry : entries) {
                sb.append(entry.first);
                sb.append(": ");
                sb.append(entry.second);
                sb.append("\n");
            }
            sb.deleteCharAt(sb.length() - 1);
            return sb.toString();
        }
    }

    /**
     * Builds one digest set per signature, index for index with the input; null or empty input
     * gives null.
     */
    public static SignatureDigests[] toSignatureInfos(Signature[] signatures) {
        if (signatures == null || signatures.length < 1) return null;
        SignatureDigests[] result = new SignatureDigests[signatures.length];
        int i = 0;
        for (Signature signature : signatures) {
            result[i] = toSignatureInfo(signature);
            i++;
        }
        return result;
    }

    /**
     * Writes each non-null pair as its key on one line and its value on the next, with "--" for a
     * null or empty value. A newline goes between entries, plus a separator line when
     * separatorText is not null. Example: ("Size", "2 MB") and ("SDK", "") with "***" give
     * "Size\n2 MB\n***\nSDK\n--". A null or empty list gives "---".
     */
    public static CharSequence pairsToText(List<Pair<String, String>> list, String separatorText) {
        if (list == null || list.isEmpty()) return "---";
        int i = 0;
        StringBuilder sb = new StringBuilder();
        for (Pair<String, String> on : list) {
            if (on != null) {
                sb.append(on.first);
                sb.append("\n");
                if (on.second == null || on.second.length() < 1) sb.append("--");
                else sb.append(on.second);
                // i counts every pair, null ones included, so the last-entry test uses list
                // positions. A null final pair leaves the previous entry's separator at the end.
                if (i < list.size() - 1) {
                    sb.append("\n");
                    if (separatorText != null) {
                        sb.append(separatorText);
                        sb.append("\n");
                    }
                }
            }
            i++;
        }
        // The StringBuilder itself is returned as the CharSequence.
        return sb;
    }

    /**
     * Same key-then-value layout as pairsToText, but with no separator lines. Each key gets
     * keyColor, a keySize text size in pixels (false means not dip) and a ColorSpan built from
     * colorAlphaKey. Each value gets a ColorSpan built from colorAlphaValue. A null or empty list
     * gives "---".
     */
    public static CharSequence pairsToStyledText(int keyColor, int keySize, int colorAlphaKey, int colorAlphaValue, List<Pair<String, String>> list) {
        if (list == null || list.isEmpty()) return "---";
        int i = 0;
        SpannableStringBuilder sb = new SpannableStringBuilder();
        for (Pair<String, String> on : list) {
            if (on != null) {
                // pos marks where this key starts, so the spans cover only the text just appended.
                // SPAN_EXCLUSIVE_EXCLUSIVE keeps later appends from growing into them.
                int pos = sb.length();
                sb.append(on.first);
                sb.setSpan(new ForegroundColorSpan(keyColor), pos, pos + on.first.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                sb.setSpan(new AbsoluteSizeSpan(keySize, false), pos, pos + on.first.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                sb.setSpan(new ColorSpan(colorAlphaKey), pos, pos + on.first.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                sb.append("\n");
                pos = sb.length();
                if (on.second == null || on.second.length() < 1) sb.append("--");
                else sb.append(on.second);
                // The value span runs to the current end, so it also covers the "--" written for a
                // missing value.
                sb.setSpan(new ColorSpan(colorAlphaValue), pos, sb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                if (i < list.size() - 1) {
                    sb.append("\n");
                }
            }
            i++;
        }
        return sb;
    }

    // The names the screens, list rows and reports call these helpers by.

    public static String formatLines(String[] array) {
        // Same as joinLines: entries joined by newlines, "--" for null or empty input.
        return joinLines(array);
    }

    /**
     * Permissions are plain strings, so joinLines formats them directly.
     */
    public static String formatPermissions(String[] array) {
        return joinLines(array);
    }

    public static String formatActivities(ActivityInfo[] array) {
        return activityNamesToString(array);
    }

    /**
     * Gives the same output as formatActivities: activity names, one per line.
     */
    public static String formatComponents(ActivityInfo[] array) {
        return activityNamesToString(array);
    }

    public static String formatServices(ServiceInfo[] array) {
        return serviceNamesToString(array);
    }

    public static String formatProviders(ProviderInfo[] array) {
        return providerNamesToString(array);
    }

    public static String formatFeatures(FeatureInfo[] array) {
        return featureNamesToString(array);
    }

    public static String formatInstrumentations(InstrumentationInfo[] array) {
        return instrumentationNamesToString(array);
    }

    /**
     * Delegates to signaturesToString, one Signature.toString() per line.
     */
    public static String formatSignatures(Signature[] array) {
        return signaturesToString(array);
    }

    /**
     * Prints the four digest lines for each signature from toSignatureInfos output.
     */
    public static String formatCertificate(SignatureDigests[] array) {
        return signatureInfosToString(array);
    }

    /**
     * The build type of checkSignatures: "Debug", "Release" or "Ukn".
     */
    public static String formatFlags(int buildType) {
        return getBuildTypeName(buildType);
    }

    /**
     * Same mapping as formatFlags.
     */
    public static String formatBuildType(int buildType) {
        return getBuildTypeName(buildType);
    }

    /**
     * Short form of the build type: "Deb", "Rel" or "Ukn".
     */
    public static String formatStatus(int buildType) {
        return getBuildTypeShortName(buildType);
    }

    /**
     * Runs the full archive and certificate parsing on the calling thread and returns 1, 10 or 0,
     * ready for formatStatus or formatBuildType.
     */
    public static int loadStatus(Context context, String path) {
        return checkApkSignatures(context, path);
    }

    /**
     * Null for unlisted installers, as in getStoreName.
     */
    public static String formatInstaller(String installer) {
        return getStoreName(installer);
    }

    /**
     * formatSdk, levelName and formatApiLevel all return the same name from getApiLevelName.
     */
    public static String formatSdk(int apiLevel) {
        return getApiLevelName(apiLevel);
    }

    public static String levelName(int apiLevel) {
        return getApiLevelName(apiLevel);
    }

    public static String formatApiLevel(int apiLevel) {
        return getApiLevelName(apiLevel);
    }

    /**
     * Plain text with no styling; pairsToStyledText builds the spanned form.
     */
    public static CharSequence formatPairs(List<Pair<String, String>> list, String separatorText) {
        return pairsToText(list, separatorText);
    }

    /**
     * diffArrays and diffLists behave the same way: plain entries, with no separator lines.
     */
    public static DiffStats diffArrays(String[] comparedArray, String[] selectedArray) {
        return buildItem(comparedArray, selectedArray);
    }

    public static DiffStats diffLists(String[] comparedArray, String[] selectedArray) {
        return buildItem(comparedArray, selectedArray);
    }

    /**
     * Pairs are diffed as "key<br>value" entries, with "***" lines between them.
     */
    public static DiffStats diffPairs(List<Pair<String, String>> comparedType, List<Pair<String, String>> selectedType) {
        return buildComparisonItem(comparedType, selectedType);
    }

    /**
     * toNameList and toActivityNames both return activity names, or null for null or empty input.
     */
    public static String[] toNameList(ActivityInfo[] list) {
        return getActivityNames(list);
    }

    public static String[] toActivityNames(ActivityInfo[] list) {
        return getActivityNames(list);
    }

    public static String[] toServiceNames(ServiceInfo[] list) {
        return getServiceNames(list);
    }

    public static String[] toProviderNames(ProviderInfo[] list) {
        return getProviderNames(list);
    }

    /**
     * toSignatureLines and toSignatureNames both give one toString() per signature, or null for
     * null or empty input.
     */
    public static String[] toSignatureLines(Signature[] array) {
        return getSignatureStrings(array);
    }

    public static String[] toSignatureNames(Signature[] array) {
        return getSignatureStrings(array);
    }
}
