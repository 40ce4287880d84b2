/*
 * Collects descriptive data about Android apps, both installed packages and archive files on disk:
 * plain APKs and the split archive types ending in .aspk, .apks, .xapk or .apkm. buildAppDetail is
 * the main path. It asks getPackageInfoFor once per PackageManager flag set; installed packages
 * are looked up by name, plain APKs are parsed from their path, and split archives go through the
 * base APK that AspkManager extracts. The metadata readers all fill maps keyed by label strings
 * such as "SIGNATURE_SCHEME: ". collectSignatureEntries and readManifestSignature supply the v1
 * signature keys, buildArchReport supplies the 64-bit ABI verdict, and ApkSignatureReader is the
 * v2 fallback. Alongside these are file helpers (scan, rename, delete, size) and intents to
 * launch, install or uninstall; the static scanCount is the one piece of state shared between
 * calls.
 */
package app.apkinfo;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.InstallSourceInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.AdaptiveIconDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Pair;

import androidx.core.content.FileProvider;

import app.json.JsonParser;
import model.ListItem;
import app.util.ApkManifestLoader;
import app.util.AppUtils;
import app.util.FileUtils;
import app.util.PremiumHelperUtils;
import app.util.StorageUtils;

import com.jallevia.myapk.fwa.item.ApkBundleInfo;
import com.jallevia.myapk.fwa.item.AppItem;
import com.jallevia.myapk.fwa.item.AppItem2;
import com.jallevia.myapk.fwa.item.ExportInfo;
import com.jallevia.myapk.fwa.item.ItemInfo;
import com.jallevia.myapk.fwa.item.ItemRecord;
import com.jallevia.myapk.fwa.item.LegacyExportInfo;
import com.jallevia.myapk.fwa.item.PackageDetails;
import com.jallevia.myapk.fwa.item.RemoteAppInfo;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Stack;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import kotlin.text.Charsets;

/**
 * Apart from the static scanCount, instances hold no state, so any number can be created and used
 * side by side.
 */
public class ApkInfoReader {
    /**
     * Counts the directories listed by the current findApkFiles walk and caps it. Because the
     * field is static, every instance shares it; findApkFiles puts it back to 0 when it finishes.
     */
    private static int scanCount = 0;

    public ApkInfoReader() {
    }

    /**
     * Default filter for findApkFiles. Directories pass so the walk can descend into them, but
     * hidden directories pass only when includeHidden is true. A null includeHidden fails on
     * unboxing once a hidden directory is met. Symlinks are rejected before anything else, so the
     * walk never follows a link. Regular files pass only with one of the five archive extensions;
     * hidden files are not filtered out.
     */
    private static boolean isApkCandidate(Boolean includeHidden, File candidate) {
        if (AppUtils.isSymlink(candidate)) {
            return false;
        }
        if (candidate.isDirectory()) {
            return candidate.isHidden() ? includeHidden : true;
        }
        // The path is lowercased before matching, so "/sdcard/App.APKS" is accepted just like
        // "/sdcard/app.apks".
        String path = candidate.getAbsolutePath().toLowerCase();
        if (path.endsWith(".apk")) return true;
        if (path.endsWith(".aspk")) return true;
        if (path.endsWith(".apks")) return true;
        if (path.endsWith(".xapk")) return true;
        return path.endsWith(".apkm");
    }

    /**
     * Lists a directory's direct children as absolute paths, sorted as strings and joined by
     * newlines with no trailing newline. For example, "/x" holding "b" and "a" gives "/x/a\n/x/b".
     * It returns null for a null or empty dir, or when the listing is null or empty (missing,
     * unreadable or empty directory). If the listing call throws, the dir string itself is
     * returned.
     */
    private String listChildPaths(String dir) {
        if (dir == null || dir.length() < 1)
            return null;
        StringBuilder res = new StringBuilder();
        File[] files = null;
        try {
            files = new File(dir).listFiles();
        } catch (Exception e) {
            return dir;
        }
        if (files == null || files.length < 1)
            return null;
        String[] paths = new String[files.length];
        for (int i = 0; i < files.length; i++) {
            paths[i] = files[i].getAbsolutePath();
        }
        Arrays.sort(paths);
        int i = 0;
        int len = paths.length;
        for (String path : paths) {
            res.append(path);
            // The separator goes only between entries, so a single child produces its path with no
            // newline at all.
            if (i < len - 1) {
                res.append("\n");
            }
            i++;
        }
        return res.toString();
    }

    /**
     * Removes a known archive suffix, matching case-sensitively. The four split suffixes are five
     * characters long and ".apk" is four, hence the two substring lengths. For example,
     * "game.xapk" becomes "game", while "GAME.XAPK" and "notes.txt" come back unchanged. Null
     * stays null.
     */
    public static String stripApkExtension(String filename) {
        if (filename == null) return null;
        if (filename.endsWith(".aspk")) { return filename.substring(0, filename.length() - 5); }
        if (filename.endsWith(".apks")) { return filename.substring(0, filename.length() - 5); }
        if (filename.endsWith(".xapk")) { return filename.substring(0, filename.length() - 5); }
        if (filename.endsWith(".apkm")) { return filename.substring(0, filename.length() - 5); }
        if (filename.endsWith(".apk")) {  return filename.substring(0, filename.length() - 4); }
        return filename;
    }

    /**
     * Appends the requested suffix unless the name already ends with it; matching is
     * case-sensitive. Only the four split extensions are honoured. Any other value, null included,
     * falls through to the ".apk" branch. So ("app", ".apks") gives "app.apks", ("app.apks",
     * ".apks") stays as is, and ("app", ".zip") gives "app.apk".
     */
    public static String ensureApkExtension(String filename, String extension) {
        if (filename == null) return null;
        String ext = extension;
        if (".aspk".equals(ext)) {
            if (filename.endsWith(".aspk")) {
                return filename;
            }
            return filename + extension;
        }
        if (".apks".equals(ext)) {
            if (filename.endsWith(".apks")) {
                return filename;
            }
            return filename + extension;
        }
        if (".xapk".equals(ext)) {
            if (filename.endsWith(".xapk")) {
                return filename;
            }
            return filename + extension;
        }
        if (".apkm".equals(ext)) {
            if (filename.endsWith(".apkm")) {
                return filename;
            }
            return filename + extension;
        }
        // Reached for ".apk" and for every unrecognised extension; the extension argument plays no
        // part from here on.
        if (filename.endsWith(".apk")) {
            return filename;
        }
        return filename + ".apk";
    }

    /**
     * Parses a v1 signature file (.SF) inside the archive into the map. Simply having the entry
     * records scheme "v1", and an "X-Android-APK-Signed" header then replaces it with "v1, " plus
     * the header value. The keys keep their trailing ": " because other methods look them up and
     * display them with that exact text.
     */
    private void readManifestSignature(ZipFile z, ZipEntry signEntry, Map<String, String> data) {
        if (signEntry == null) return;
        data.put("SIGNATURE_SCHEME: ", "v1");
        BufferedReader bfReader = null;
        try {
            bfReader = new BufferedReader(new InputStreamReader(z.getInputStream(signEntry)));
            String line;
            // Only the first ten lines are read, since the main attributes of a .SF file sit at
            // the top, ahead of the per-entry sections.
            for (int i = 0; i < 10; i++) {
                line = bfReader.readLine();
                if (line == null) {//Stop reading
                    break;
                }
                if (line.startsWith("Created-By")) {
                    // A header is used only when it splits into exactly two parts. For example,
                    // "Created-By: 1.0 (Android)" yields "1.0 (Android)", while a value that
                    // itself contains a colon is skipped.
                    String nameValue[] = line.split(":");
                    if (nameValue.length == 2) {
                        data.put("SIGNATURE_CREATOR: ", nameValue[1].trim());
                    }
                } else if (line.startsWith("X-Android-APK-Signed")) {
                    String nameValue[] = line.split(":");
                    if (nameValue.length == 2) {
                        data.put("SIGNATURE_SCHEME: ", "v1, " + nameValue[1].trim());
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (bfReader != null) {
                    bfReader.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Builds one "NAME: True/False" line per ApplicationInfo flag bit. The names are the same
     * strings hasFlag accepts. With archiveType 0 it adds install-state lines and ends with
     * DISABLED, which is the inverse of ai.enabled. Any other type ends at EXTRACT_NATIVE_LIBS and
     * then, when signature is non-null, appends its creator and scheme. In both branches the last
     * line has no trailing newline.
     */
    private String buildFlagsText(int archiveType, ApplicationInfo ai, PackageDetails signature) {
        StringBuilder text = new StringBuilder();
        text.append("ALLOW_BACKUP: ");
        text.append((ai.flags & ApplicationInfo.FLAG_ALLOW_BACKUP) == 0 ? "False" : "True").append("\n");
        text.append("FULL_BACKUP_ONLY: ");
        text.append((ai.flags & ApplicationInfo.FLAG_FULL_BACKUP_ONLY) == 0 ? "False" : "True").append("\n");
        text.append("RESTORE_ANY_VERSION: ");
        text.append((ai.flags & ApplicationInfo.FLAG_RESTORE_ANY_VERSION) == 0 ? "False" : "True").append("\n");
        text.append("DEBUGGABLE: ");
        text.append((ai.flags & ApplicationInfo.FLAG_DEBUGGABLE) == 0 ? "False" : "True").append("\n");
        text.append("TEST_ONLY: ");
        text.append((ai.flags & ApplicationInfo.FLAG_TEST_ONLY) == 0 ? "False" : "True").append("\n");
        text.append("HARDWARE_ACCELERATED: ");
        text.append((ai.flags & ApplicationInfo.FLAG_HARDWARE_ACCELERATED) == 0 ? "False" : "True").append("\n");
        text.append("MULTIARCH: ");
        text.append((ai.flags & ApplicationInfo.FLAG_MULTIARCH) == 0 ? "False" : "True").append("\n");
        text.append("KILL_AFTER_RESTORE: ");
        text.append((ai.flags & ApplicationInfo.FLAG_KILL_AFTER_RESTORE) == 0 ? "False" : "True").append("\n");
        text.append("SUPPORTS_RTL: ");
        text.append((ai.flags & ApplicationInfo.FLAG_SUPPORTS_RTL) == 0 ? "False" : "True").append("\n");
        text.append("USES_CLEARTEXT_TRAFFIC: ");
        text.append((ai.flags & ApplicationInfo.FLAG_USES_CLEARTEXT_TRAFFIC) == 0 ? "False" : "True").append("\n");
        text.append("LARGE_HEAP: ");
        text.append((ai.flags & ApplicationInfo.FLAG_LARGE_HEAP) == 0 ? "False" : "True").append("\n");
        text.append("RESIZEABLE_FOR_SCREENS: ");
        text.append((ai.flags & ApplicationInfo.FLAG_RESIZEABLE_FOR_SCREENS) == 0 ? "False" : "True").append("\n");
        text.append("VM_SAFE_MODE: ");
        text.append((ai.flags & ApplicationInfo.FLAG_VM_SAFE_MODE) == 0 ? "False" : "True").append("\n");
        text.append("SUPPORTS_SMALL_SCREENS: ");
        text.append((ai.flags & ApplicationInfo.FLAG_SUPPORTS_SMALL_SCREENS) == 0 ? "False" : "True").append("\n");
        text.append("SUPPORTS_NORMAL_SCREENS: ");
        text.append((ai.flags & ApplicationInfo.FLAG_SUPPORTS_NORMAL_SCREENS) == 0 ? "False" : "True").append("\n");
        text.append("SUPPORTS_LARGE_SCREENS: ");
        text.append((ai.flags & ApplicationInfo.FLAG_SUPPORTS_LARGE_SCREENS) == 0 ? "False" : "True").append("\n");
        text.append("SUPPORTS_XLARGE_SCREENS: ");
        text.append((ai.flags & ApplicationInfo.FLAG_SUPPORTS_XLARGE_SCREENS) == 0 ? "False" : "True").append("\n");
        text.append("HAS_CODE: ");
        text.append((ai.flags & ApplicationInfo.FLAG_HAS_CODE) == 0 ? "False" : "True").append("\n");
        text.append("PERSISTENT: ");
        text.append((ai.flags & ApplicationInfo.FLAG_PERSISTENT) == 0 ? "False" : "True").append("\n");
        // buildAppDetail passes the record id here, so only id 0 records get the install-state
        // lines.
        if (archiveType == 0) {
            text.append("EXTRACT_NATIVE_LIBS: ");
            text.append((ai.flags & ApplicationInfo.FLAG_EXTRACT_NATIVE_LIBS) == 0 ? "False" : "True").append("\n");
            text.append("INSTALLED_FROM_SD_CARD: ");
            text.append((ai.flags & ApplicationInfo.FLAG_EXTERNAL_STORAGE) == 0 ? "False" : "True").append("\n");
            text.append("UPDATED_SYSTEM_APP: ");
            text.append((ai.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) == 0 ? "False" : "True").append("\n");
            text.append("STOPPED: ");
            text.append((ai.flags & ApplicationInfo.FLAG_STOPPED) == 0 ? "False" : "True").append("\n");
            text.append("SUSPENDED: ");
            text.append((ai.flags & ApplicationInfo.FLAG_SUSPENDED) == 0 ? "False" : "True").append("\n");
            text.append("DISABLED: ");
            text.append(ai.enabled ? "False" : "True");
        } else {
            text.append("EXTRACT_NATIVE_LIBS: ");
            text.append((ai.flags & ApplicationInfo.FLAG_EXTRACT_NATIVE_LIBS) == 0 ? "False" : "True");
            if (signature != null) {
                if (signature.signatureCreator != null) {
                    text.append("\n").append("SIGNATURE_CREATOR: ");
                    text.append(signature.signatureCreator);
                }
                if (signature.signatureScheme != null) {
                    text.append("\n").append("SIGNATURE_SCHEME: ");
                    text.append(signature.signatureScheme);
                }
            }
        }


        return text.toString();
    }

    /**
     * Judges 64-bit readiness by comparing library file names. Every armeabi-v7a name must also
     * appear under arm64-v8a, and every x86 name under x86_64. "False" means a 32-bit set has
     * libraries whose 64-bit folder is empty. "True." with a list means the 64-bit folder exists
     * but lacks some names. For example, arm32 [a.so, b.so], arm64 [a.so] and empty x86 lists give
     * "True. Missing arm64-v8a (b.so)".
     */
    private String buildArchReport(List<String> arm32, List<String> arm64, List<String> x86, List<String> x64) {
        StringBuilder missingArm64Libs = new StringBuilder();
        for (String libArm32 : arm32) {
            if (!arm64.contains(libArm32)) {
                missingArm64Libs.append(libArm32).append(",");
            }
        }
        // Drops the trailing comma, so "a.so,b.so," becomes "a.so,b.so".
        if (missingArm64Libs.length() > 1) {
            missingArm64Libs.deleteCharAt(missingArm64Libs.length() - 1);
        }

        StringBuilder missingx86_64Libs = new StringBuilder();
        for (String libArm32 : x86) {
            if (!x64.contains(libArm32)) {
                missingx86_64Libs.append(libArm32).append(",");
            }
        }
        if (missingx86_64Libs.length() > 1) {
            missingx86_64Libs.deleteCharAt(missingx86_64Libs.length() - 1);
        }

        // No gaps at all. The suffix names which 32-bit sets were present; plain "True" covers
        // input with only 64-bit libraries.
        if (missingArm64Libs.length() == 0 && missingx86_64Libs.length() == 0) {
            if ((arm32.isEmpty() == false) && (x86.isEmpty() == false)) {
                return "True (arm_x86)";
            } else if (arm32.isEmpty() == false) {
                return "True (arm_only)";
            } else if (x86.isEmpty() == false) {
                return "True (x86_only)";
            } else {
                return "True";
            }
        } else if ((missingArm64Libs.length() > 0) && (missingx86_64Libs.length() > 0)) {
            if (arm64.isEmpty() && x64.isEmpty()) {
                return "False. Missing arm64-v8a, x86_64";
            } else if ((arm64.isEmpty() == false) && (x64.isEmpty() == false)) {
                return "True. " + "Missing arm64-v8a (" + missingArm64Libs
                        + "). Missing x86_64 (" + missingx86_64Libs + ")";
            } else if (arm64.isEmpty()) {
                return "False. " + "Missing arm64-v8a. Missing x86_64 ("  + missingx86_64Libs + ")";
            } else {
                return "False. " + "Missing x86_64. Missing arm64-v8a (" + missingArm64Libs + ")";
            }
        } else if (missingArm64Libs.length() > 0) {
            if (arm64.isEmpty()) {
                return "False. Missing arm64-v8a";
            } else {
                return "True. " + "Missing arm64-v8a (" + missingArm64Libs + ")";
            }
        } else {
            // Only x86 libraries are unmatched. With arm32 [] and x86 [c.so], an empty x64 list
            // gives "False. Missing x86_64".
            if (x64.isEmpty()) {
                return "False. Missing x86_64";
            }
            return "True. " + "Missing x86_64 (" + missingx86_64Libs + ")";
        }
    }

    /**
     * Decodes percent escapes as UTF-8, and turns "+" into a space: "my%20app+1" becomes "my app
     * 1". The catch returns the input unchanged; malformed escapes raise IllegalArgumentException
     * from URLDecoder, which is not caught here.
     */
    public static String urlDecode(String encodedText) {
        String result = encodedText;
        try {
            result = URLDecoder.decode(encodedText, "UTF-8");
        } catch (UnsupportedEncodingException e) {

        }
        return result;
    }

    /**
     * Maps a path to its archive suffix, matching case-sensitively. Anything that is not one of
     * the four split suffixes, including a path with no extension, is reported as ".apk". Null
     * stays null.
     */
    public static String getArchiveExtension(String filePath) {
        if (filePath == null) return null;
        if (filePath.endsWith(".aspk")) { return ".aspk"; }
        if (filePath.endsWith(".apks")) { return ".apks"; }
        if (filePath.endsWith(".xapk")) { return ".xapk"; }
        if (filePath.endsWith(".apkm")) { return ".apkm"; }
        return ".apk";
    }

    /**
     * Returns the text from the first dot onward, not the last. So "app.v2.apks" gives ".v2.apks",
     * and "/data/x.y/app" gives ".y/app". Null input, or input with no dot, gives "".
     */
    public static String getDotExtension(String input) {
        if (input == null) return "";
        int index = input.indexOf(".");
        if (index != -1) {
            return input.substring(index, input.length());
        }
        return "";
    }

    /**
     * Obtains a PackageInfo in one of three ways, chosen by the record. Id 0 is an installed
     * package looked up by name. If that lookup throws a RuntimeException, the path argument is
     * parsed as an archive instead. NameNotFoundException is checked, so it is not caught and
     * reaches the caller. Other ids parse a file whose path is held in the record's package-name
     * field. In those branches path is not read.
     */
    private PackageInfo getPackageInfoFor(Context ctx, PackageManager pm, ItemRecord rec, String path, int flags) throws PackageManager.NameNotFoundException{
        PackageInfo pInfo = null;
        if (rec.getId() == 0) {
            try {
                pInfo = pm.getPackageInfo(rec.getPackageName(), flags);
            } catch (RuntimeException e) {
                if (path != null) {
                    pInfo = pm.getPackageArchiveInfo(path, flags);
                }
            }
        } else if (isSplitArchive(rec.getLabel())) {
            AspkManager aspkManager = AspkManager.INSTANCE;
            String localPath = aspkManager.getBackupPath(ctx, rec.getPackageName());
            if (localPath == null) {
                // Extraction runs only when no backup path exists yet. It is followed by a second
                // lookup, and if that still gives null the result stays null.
                aspkManager.extractBaseApk(ctx, rec.getPackageName(), rec.getTitle());
                localPath = aspkManager.getBackupPath(ctx, rec.getPackageName());
            }
            if (localPath != null) {
                pInfo = pm.getPackageArchiveInfo(localPath, flags);
            }
        } else {
            pInfo = pm.getPackageArchiveInfo(rec.getPackageName(), flags);
        }
        return pInfo;
    }

    /**
     * Case-sensitive suffix test for the four split types. Null and plain ".apk" paths give false.
     */
    public static boolean isSplitArchive(String filePath) {
        if (filePath == null) return false;
        return (filePath.endsWith(".aspk")
                || filePath.endsWith(".apks")
                || filePath.endsWith(".xapk")
                || filePath.endsWith(".apkm"));
    }

    /**
     * Starts the package's launcher activity. It returns false when the package has no launch
     * intent (unknown package or no launcher entry) and when startActivity throws. Premium state
     * is reloaded right before the activity is started.
     */
    public boolean launchApp(Context ctx, String packageName) {
        PackageManager pm = ctx.getPackageManager();
        Intent launchIntent = pm.getLaunchIntentForPackage(packageName);
        if (launchIntent != null) {
            try {
                PremiumHelperUtils.reloadPremiumState();
                ctx.startActivity(launchIntent);
                return true;
            } catch (Exception e) {
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * Opens the system installer for an APK path. The file is exposed as a content URI through
     * this app's FileProvider, whose authority is the app's package name plus ".provider".
     * getUriForFile throws IllegalArgumentException for files outside the provider's configured
     * roots, which gives false. NEW_TASK is set because ctx may not be an Activity.
     */
    public boolean installApk(Context ctx, String filePath) {
        if (ctx == null || TextUtils.isEmpty(filePath)) return false;
        Intent intent = new Intent();
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            intent.setDataAndType(FileProvider.getUriForFile(ctx, ctx.getPackageName() + ".provider", new File(filePath)), "application/vnd.android.package-archive");
            // Without this grant, the installer could not open the content URI.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } catch (IllegalArgumentException e) {
            return false;
        }
        // ACTION_INSTALL_PACKAGE is tried first, and only when some activity resolves it. The data
        // and grants set above carry over to the fallback below.
        intent.setAction(Intent.ACTION_INSTALL_PACKAGE);
        if (intent.resolveActivity(ctx.getPackageManager()) != null) {
            PremiumHelperUtils.reloadPremiumState();
            ctx.startActivity(intent);
            return true;
        }
        // No handler for the install action: fall back to the package installer activity
        intent.setAction(Intent.ACTION_VIEW);
        intent.setClassName("com.google.android.packageinstaller", "com.android.packageinstaller.PackageInstallerActivity");
        try {
            PremiumHelperUtils.reloadPremiumState();
            ctx.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }

    /**
     * Assembles the full detail record used by the detail screen. For id 0, rec.getPackageName()
     * is an installed package name; otherwise it is the path of an archive file, and the label is
     * its file name. A GET_META_DATA lookup fills the base fields first. Separate lookups follow
     * for permissions, activities, receivers, services, providers, signatures and instrumentation.
     * Any Throwable, including NameNotFoundException for an uninstalled package, makes the whole
     * method return null.
     */
    public PackageDetails buildAppDetail(Context ctx, ItemRecord rec) {
        if (rec == null) return null;
        PackageDetails details = new PackageDetails();
        details.title = rec.getLabel();
        details.type = rec.getId();
        PackageInfo pInfo = null;
        PackageManager pm = ctx.getPackageManager();
        try {
            pInfo = getPackageInfoFor(ctx, pm, rec, rec.getPackageName(), PackageManager.GET_META_DATA);
            if (pInfo != null) {
                details.features = pInfo.reqFeatures;
                details.versionCode = pInfo.versionCode;
                details.versionName = pInfo.versionName;
                details.packageName = pInfo.packageName;
                details.installLocation = pInfo.installLocation;
                if (pInfo.applicationInfo != null) {
                    if (pInfo.applicationInfo.metaData != null && pInfo.applicationInfo.metaData.isEmpty() == false) {
                        details.metaData = new ArrayList<>();
                        for (String key : pInfo.applicationInfo.metaData.keySet()) {
                            // Meta-data values are stored as strings, so a Bundle that holds a
                            // resource id shows the number, not what it refers to.
                            details.metaData.add(new Pair<>(key, pInfo.applicationInfo.metaData.get(key).toString()));
                        }
                    }
                    details.backupAgentName = pInfo.applicationInfo.backupAgentName;
                    details.applicationClassName = pInfo.applicationInfo.className;
                    details.targetSdk = pInfo.applicationInfo.targetSdkVersion;
                    details.dataDir = pInfo.applicationInfo.dataDir;
                    details.minSdk = pInfo.applicationInfo.minSdkVersion;
                    // The record id is passed as archiveType, so installed apps get the
                    // install-state lines. The null signature means archive details end at
                    // EXTRACT_NATIVE_LIBS.
                    details.manifestInfo = buildFlagsText(rec.getId(), pInfo.applicationInfo, null);
                    details.testOnly = (pInfo.applicationInfo.flags & ApplicationInfo.FLAG_TEST_ONLY) != 0;
                }

                if (rec.getId() == 0) { // installed app
                    details.installTime = pInfo.firstInstallTime;
                    details.updateTime = pInfo.lastUpdateTime;
                    // ApplicationInfo is fetched again by name. The package label replaces the
                    // title only when the record has none.
                    ApplicationInfo ai = pm.getApplicationInfo(rec.getPackageName(), PackageManager.GET_META_DATA);
                    if (TextUtils.isEmpty(details.title)) {
                        CharSequence cs = pm.getApplicationLabel(ai);
                        if (cs != null) { details.title = cs.toString(); }
                    }
                    // nativeLibraryDir receives the base APK path and usesLibraries the split APK
                    // paths. computeTotalSize adds those files, and the later lookups use the
                    // path.
                    details.nativeLibraryDir = ai.sourceDir;
                    details.icon = pm.getApplicationIcon(ai);
                    details.iconResId = ai.icon;
                    details.usesLibraries = ai.splitSourceDirs;
                    details.size = computeTotalSize(details.nativeLibraryDir, details.usesLibraries);
                    details.nativeLibraries = listChildPaths(ai.nativeLibraryDir);
                    // A second query is needed because sharedLibraryFiles is filled only when
                    // GET_SHARED_LIBRARY_FILES is requested.
                    ai = pm.getApplicationInfo(details.packageName, PackageManager.GET_SHARED_LIBRARY_FILES);
                    details.sharedLibraryFiles = ai.sharedLibraryFiles;
                    // Since API 30 the installer comes from InstallSourceInfo, and any failure
                    // leaves installer null. Older releases use the pre-30 call.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                        try {
                            InstallSourceInfo isi = pm.getInstallSourceInfo(details.packageName);
                            if (isi != null) {
                                details.installer = isi.getInstallingPackageName();
                            }
                        } catch (Exception e) {}
                    } else {
                        details.installer = pm.getInstallerPackageName(details.packageName);
                    }
                } else {
                    // For archives, an empty path or a missing or unreadable file ends the method
                    // with null, not with partial details.
                    if (TextUtils.isEmpty(rec.getPackageName())) return null;
                    File archiveFile = new File(rec.getPackageName());
                    if (archiveFile.exists() == false || archiveFile.canRead() == false) return null;
                    details.nativeLibraryDir = rec.getPackageName();
                    details.icon = loadAppIcon(ctx, rec.getPackageName());
                    // Size and last-modified come from record values filled in elsewhere, not from
                    // the file.
                    details.size = rec.getLastUpdated();
                    details.lastModified = rec.getFromTime();
                    // For split archives, the PackageInfo came from the extracted base APK. The
                    // archive's embedded JSON then overrides package name, version and signature
                    // fields. targetSdk is replaced only when positive. minSdk is always replaced;
                    // if it becomes 0, the minSdk step further down reads it again from the file.
                    if (isSplitArchive(details.title)) {
                        AppItem2 item = readManifestJson(ctx, details.nativeLibraryDir);
                        if (item != null) {
                            details.minSdk = item.getMinSdk();
                            if (item.getTargetSdk() > 0) {
                                details.targetSdk = item.getTargetSdk();
                            }
                            details.packageName = item.getPackageName();
                            details.versionName = item.getVersionName();
                            details.versionCode = item.getVersionCode();
                            details.signatureScheme = item.signatureScheme;
                            details.signatureCreator = item.signatureCreator;
                        }
                    }
                }
            }
            // nativeLibraryDir stays null when the first lookup returned no PackageInfo. The record
            // source is used so the lookups below still have a file to parse.
            if (details.nativeLibraryDir == null) {
                details.nativeLibraryDir = rec.getPackageName();
            }
            // Each component type is fetched with its own flag. For installed apps this path is
            // the base APK and is parsed only if the installed lookup throws a RuntimeException.
            pInfo = getPackageInfoFor(ctx, pm, rec, details.nativeLibraryDir, PackageManager.GET_PERMISSIONS);
            if (pInfo != null) details.requestedPermissions = ApkManifestLoader.sortStrings(pInfo.requestedPermissions);

            pInfo = getPackageInfoFor(ctx, pm, rec, details.nativeLibraryDir, PackageManager.GET_ACTIVITIES);
            if (pInfo != null) details.activities = ApkManifestLoader.sortActivities(pInfo.activities);

            pInfo = getPackageInfoFor(ctx, pm, rec, details.nativeLibraryDir, PackageManager.GET_RECEIVERS);
            if (pInfo != null) details.receivers = ApkManifestLoader.sortActivities(pInfo.receivers);

            pInfo = getPackageInfoFor(ctx, pm, rec, details.nativeLibraryDir, PackageManager.GET_SERVICES);
            if (pInfo != null) details.services = ApkManifestLoader.sortServices(pInfo.services);

            pInfo = getPackageInfoFor(ctx, pm, rec, details.nativeLibraryDir, PackageManager.GET_PROVIDERS);
            if (pInfo != null) details.providers = ApkManifestLoader.sortProviders(pInfo.providers);

            pInfo = getPackageInfoFor(ctx, pm, rec, details.nativeLibraryDir, PackageManager.GET_SIGNATURES);
            if (pInfo != null) {
                details.signatures = pInfo.signatures;
            } else {
                PackageDetails signature = ApkSignatureReader.readSignature(new File(details.nativeLibraryDir));
                if (signature != null) {
                    details.signatures = signature.signatures;
                    details.fallbackSignatureScheme = "v2";
                }
            }
            if (details.signatures != null) {
                // checkSignatures receives the details object and the signature array; the digests
                // are then derived from the same array.
                ApkManifestLoader.checkSignatures(ctx, details.signatures, details);
                details.signatureDigests = ApkManifestLoader.toSignatureInfos(details.signatures);
            }

            pInfo = getPackageInfoFor(ctx, pm, rec, details.nativeLibraryDir, PackageManager.GET_INSTRUMENTATION);
            if (pInfo != null) details.instrumentations = ApkManifestLoader.sortInstrumentations(pInfo.instrumentation);


            // Uses the package's theme color unless it is 0 (none found) or dark, in which case
            // this app's own colorPrimary is used.
            int statusBarColor = AppUtils.getPackageThemeColor(ctx, details.packageName);
            if (statusBarColor == 0 || AppUtils.isDarkColor(statusBarColor)) {
                statusBarColor = AppUtils.getColorFromAttr(ctx, android.R.attr.colorPrimary);
            }
            details.themeColor = statusBarColor;
            // A minSdk of 0 or less, for example from split JSON that lacks it, is read from the
            // file's manifest instead.
            if (details.minSdk <= 0) {
                details.minSdk = ApkManifestLoader.getMinSdkVersion(new File(details.nativeLibraryDir));
            }
            // Records with id 10 and a split-archive label that still have no icon take it from
            // the extracted base APK, if one exists.
            if (rec.getId() == 10 && details.icon == null) {
                if (isSplitArchive(details.title)) {
                    String aspkBase = AspkManager.INSTANCE.getBackupPath(ctx, rec.getPackageName());
                    if (aspkBase != null) {
                        details.icon = loadAppIcon(ctx, aspkBase);
                    }
                }
            }
        } catch (Throwable ex) {
            return null;
        }
        return details;
    }

    /**
     * Renames a file within its own directory and returns the new absolute path. It returns null
     * when the path or name is missing, the file does not exist, there is no parent, the target
     * name is taken, or both rename routes fail. If File.renameTo fails and the file is on an
     * external SD card, StorageUtils.rename is tried, and its result is returned as is.
     */
    public String renameFile(Context ctx, String filePath, String newName) {
        if (TextUtils.isEmpty(filePath) || newName == null) {
            return null;
        }
        File currentFile = new File(filePath);
        if (currentFile.exists() == false) return null;
        if (currentFile.getParent() == null) return null;
        File toFile = new File(currentFile.getParent(), newName);
        if (toFile.exists()) return null;
        String newPath = null;
        if (currentFile.renameTo(toFile)) {
            newPath = toFile.getAbsolutePath();
        } else if (FileUtils.isOnExternalSdCard(ctx, currentFile)) {
            newPath = StorageUtils.rename(ctx, currentFile, newName);
        }

        return newPath;
    }

    /**
     * Walks a directory tree depth-first with an explicit stack. For each accepted file it creates
     * an AppItem holding the name, parent directory, size and modification time. Directories
     * accepted by the filter are pushed, so a caller's filter must accept directories for the walk
     * to descend; with a caller's filter, includeHidden has no effect. Directories that cannot be
     * listed return null and are skipped. The result is in visiting order, not sorted.
     */
    public List<AppItem> findApkFiles(Context ctx, String dir, Boolean includeHidden, FileFilter fileFilter) {
        Stack<String> pathStack = new Stack<>();
        List<AppItem> list = new ArrayList<>();
        File[] files = null;
        pathStack.push(dir);
        if (fileFilter == null) {
            fileFilter = new FileFilter() {
                @Override
                public boolean accept(File pathname) {
                    return isApkCandidate(includeHidden, pathname);
                }
            };
        }
        // scanCount is incremented before the comparison and only while the stack is non-empty, so
        // at most 7179 directories are listed per walk. Whatever is still on the stack after that
        // is dropped.
        while (pathStack.isEmpty() == false && (++scanCount <= 7179)) {
            files = new File(pathStack.pop()).listFiles(fileFilter);
            if (files != null && files.length > 0) {
                for (File file : files) {
                    if (file.isDirectory()) {
                        pathStack.add(file.getAbsolutePath());
                    } else {
                        AppItem item = new AppItem();
                        item.setName(file.getName());
                        item.setDirPath(file.getParent());
                        item.setSize(file.length());
                        item.setTimestamp(file.lastModified());
                        list.add(item);
                    }
                }
            }
        }
        // Reset here so the next walk starts its count from zero.
        scanCount = 0;
        return list;
    }


    /**
     * Asks the system to uninstall the package through ACTION_DELETE with a "package:" URI. True
     * means the request activity was started, not that the app was removed. False means nothing
     * handles the intent.
     */
    public boolean uninstallPackage(Context ctx, String packageName) {
        Intent intent = new Intent(Intent.ACTION_DELETE, Uri.parse("package:" + packageName));
        if (intent.resolveActivity(ctx.getPackageManager()) != null) {
            PremiumHelperUtils.reloadPremiumState();
            ctx.startActivity(intent);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Finds a v1 signature entry and passes it to readManifestSignature. It tries CERT.SF,
     * BNDLTOOL.SF and GOOGPLAY.SF in order; with shouldSearchForEntry it then takes the first
     * META-INF entry ending in ".SF". closeOnFinish decides whether this call closes zipFile.
     * Callers passing false keep ownership and may go on reading it. Failures are logged, not
     * thrown.
     */
    public void collectSignatureEntries(ZipFile zipFile, Map<String, String> data, String archivePath, boolean closeOnFinish, boolean shouldSearchForEntry) {
        ZipEntry signEntry = null;
        try {
            signEntry = zipFile.getEntry("META-INF/CERT.SF");
            if (signEntry == null) {
                signEntry = zipFile.getEntry("META-INF/BNDLTOOL.SF");
            }
            if (signEntry == null) {
                signEntry = zipFile.getEntry("META-INF/GOOGPLAY.SF");
            }
            if (signEntry == null && shouldSearchForEntry) {
                Enumeration<? extends ZipEntry> zipEnum = zipFile.entries();
                while (zipEnum.hasMoreElements()) {
                    ZipEntry entry = zipEnum.nextElement();
                    String name = entry.getName();
                    // The match is case-sensitive on ".SF" and accepts any path under META-INF,
                    // nested folders included.
                    if (name.endsWith(".SF")) {
                        if (name.startsWith("META-INF")) {
                            signEntry = entry;
                            break;
                        }
                    }
                }
            }
            // The fallback opens archivePath with searching on and closing on. It passes a null
            // path, so the fallback happens at most once, and the inner call closes the file it
            // opened.
            if (signEntry == null && archivePath != null) {
                collectSignatureEntries(new ZipFile(new File(archivePath)), data, null, true, true);
            } else if (signEntry != null) {
                readManifestSignature(zipFile, signEntry, data);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (closeOnFinish) {
                try {
                    zipFile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Formats each ItemInfo entry as a numbered block, for example "1. Name (2.0): url" followed
     * by a blank line. Other item types are skipped and not counted, so the numbering has no gaps.
     * A list with no ItemInfo gives "". Null is returned when AppUtils.isNotEmpty rejects the
     * list.
     */
    public String formatItemsText(List<ListItem> items) {
        if (AppUtils.isNotEmpty(items)) {
            int id = 1;
            ItemInfo item = null;
            StringBuilder res = new StringBuilder();
            for (int i = 0; i < items.size(); i++) {
                if (items.get(i) instanceof ItemInfo) {
                    item = (ItemInfo) items.get(i);
                    // Locale.US keeps the number in ASCII digits whatever the device locale.
                    res.append(String.format(Locale.US, "%1$d. %2$s (%3$s): %4$s\n\n", id, item.getDisplayName(), item.getVersionName(), item.getStoreUrl()));
                    id++;
                }
            }
            return res.toString();
        } else {
            return null;
        }
    }

    /**
     * Reads signature and native-library data from one APK into an insertion-ordered map, which
     * callers show in that order. collectSignatureEntries checks only the fixed .SF names here and
     * does not close the file. The entry loop then collects library names per ABI and, if no
     * signature was found, reads the first META-INF .SF entry. On any failure, for example a file
     * that is not a zip, the error is logged and whatever was collected is returned, possibly an
     * empty map.
     */
    public Map<String, String> readApkMetadata(Context ctx, String filePath, boolean printFileNames) {
        Map<String, String> data = new LinkedHashMap<>();
        File file = new File(filePath);
        ZipFile zipFile = null;
        try {
            StringBuilder nativeFilesText = new StringBuilder();
            List<String> armAbis = new ArrayList<>(), arm64Abis = new ArrayList<>(),
                    x86Abis = new ArrayList<>(), x86_64Abis = new ArrayList<>();
            zipFile = new ZipFile(file);
            collectSignatureEntries(zipFile, data, null, false, false);
            // readManifestSignature always stores the scheme key, so an empty map means none of
            // the fixed signature names exist.
            boolean shouldReadManifestSignature = data.size() == 0;
            for (Enumeration entries = zipFile.entries(); entries.hasMoreElements();) {
                ZipEntry entry = (ZipEntry) entries.nextElement();
                String dirPath = entry.getName();
                if (entry.isDirectory()) {
                    continue;
                }
                // Only the file name is kept: "lib/arm64-v8a/libfoo.so" becomes "libfoo.so". ABI
                // folders other than these four, such as "lib/armeabi/", are ignored.
                if (dirPath.startsWith("lib/armeabi-v7a/")) {
                    armAbis.add(dirPath.substring(dirPath.lastIndexOf("/")+1));
                } else if (dirPath.startsWith("lib/x86/")) {
                    x86Abis.add(dirPath.substring(dirPath.lastIndexOf("/")+1));
                } else if (dirPath.startsWith("lib/arm64-v8a/")) {
                    arm64Abis.add(dirPath.substring(dirPath.lastIndexOf("/")+1));
                } else if (dirPath.startsWith("lib/x86_64/")) {
                    x86_64Abis.add(dirPath.substring(dirPath.lastIndexOf("/")+1));
                } else if (shouldReadManifestSignature && dirPath.endsWith(".SF") && dirPath.startsWith("META-INF")) {
                    readManifestSignature(zipFile, entry, data);
                    shouldReadManifestSignature = false;
                }
            }
            // An APK with no libraries in the four ABI folders counts as "True (pure_apk)".
            if (armAbis.isEmpty() && x86Abis.isEmpty() && arm64Abis.isEmpty() && x86_64Abis.isEmpty()) {
                data.put("SUPPORT_64_BIT_ARCH: ", "True (pure_apk)");
            } else {
                data.put("SUPPORT_64_BIT_ARCH: ", buildArchReport(armAbis, arm64Abis, x86Abis, x86_64Abis));
            }
            // The listing is grouped in the fixed order armeabi-v7a, x86, arm64-v8a, x86_64, with
            // each group sorted by name. With no libraries, DATA_NATIVE_LIBS is "".
            if (printFileNames) {
                if (armAbis.isEmpty() == false) {
                    Collections.sort(armAbis);
                    for (String item : armAbis) {
                        nativeFilesText.append("lib/armeabi-v7a/").append(item).append("\n");
                    }
                }
                if (x86Abis.isEmpty() == false) {
                    Collections.sort(x86Abis);
                    for (String item : x86Abis) {
                        nativeFilesText.append("lib/x86/").append(item).append("\n");
                    }
                }
                if (arm64Abis.isEmpty() == false) {
                    Collections.sort(arm64Abis);
                    for (String item : arm64Abis) {
                        nativeFilesText.append("lib/arm64-v8a/").append(item).append("\n");
                    }
                }
                if (x86_64Abis.isEmpty() == false) {
                    Collections.sort(x86_64Abis);
                    for (String item : x86_64Abis) {
                        nativeFilesText.append("lib/x86_64/").append(item).append("\n");
                    }
                }
                if (nativeFilesText.length() > 1) {
                    nativeFilesText.deleteCharAt(nativeFilesText.length()-1);
                }
                data.put("DATA_NATIVE_LIBS", nativeFilesText.toString());
            }
            // The v2 check runs only when no v1 key was stored, and it is recorded only if
            // signatures are found.
            if (data.get("SIGNATURE_CREATOR: ") == null && data.get("SIGNATURE_SCHEME: ") == null) {
                PackageDetails signature = ApkSignatureReader.readSignature(file);
                if (signature != null && signature.signatures != null) {
                    data.put("SIGNATURE_SCHEME: ", "v2");
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            try {
                if (zipFile != null) {
                    zipFile.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return data;
    }

    /**
     * Gets arch metadata for a split archive from its extracted APK files. If nothing is extracted
     * yet, extraction runs once and the list is read again. If there are still no files, the
     * result is an empty map, never null.
     */
    public Map<String, String> getArchMetadata(Context ctx, String archiveFile, boolean includeAll) {
        AspkManager manager = AspkManager.INSTANCE;
        List<String> files = manager.listBackupFiles(ctx, archiveFile);
        if (files == null || files.isEmpty()) {
            manager.extractApksFromAspk(ctx, archiveFile);
            files = manager.listBackupFiles(ctx, archiveFile);
        }
        if (files == null || files.isEmpty()) {
            return new LinkedHashMap<>();
        }
        return readSplitArchMetadata(ctx, files, includeAll);
    }

    /**
     * Merges the data of all split APKs into one map. Library names are pooled, so an arm64 split
     * can cover a library that an armeabi-v7a split contains. Signature keys come from the first
     * file that yields any, because later files are skipped once the map is non-empty. A file that
     * fails to open is logged and skipped. A null or empty list gives null.
     */
    public Map<String, String> readSplitArchMetadata(Context ctx, List<String> entries, boolean printFileNames) {
        if (entries == null || entries.isEmpty()) return null;
        File entryFile;
        ZipFile zipFile;
        Map<String, String> archChecker = new LinkedHashMap<>();
        StringBuilder nativeFilesText = new StringBuilder();
        List<String> armAbis = new ArrayList<>(), arm64Abis = new ArrayList<>(),
                x86Abis = new ArrayList<>(), x86_64Abis = new ArrayList<>();
        for (String entry : entries) {
            entryFile = new File(entry);
            zipFile = null;
            try {
                zipFile = new ZipFile(entryFile);
                // Only the fixed .SF names are checked here; unlike readApkMetadata, the entry
                // loop below does not look for other .SF entries.
                if (archChecker.isEmpty()) {
                    collectSignatureEntries(zipFile, archChecker, null, false, false);
                }
                for (Enumeration zipEntries = zipFile.entries(); zipEntries.hasMoreElements();) {
                    ZipEntry zipEntry = (ZipEntry) zipEntries.nextElement();
                    String dirPath = zipEntry.getName();
                    if (zipEntry.isDirectory()) {
                        continue;
                    }
                    if (dirPath.startsWith("lib/armeabi-v7a/")) {
                        armAbis.add(dirPath.substring(dirPath.lastIndexOf("/")+1));
                    } else if (dirPath.startsWith("lib/x86/")) {
                        x86Abis.add(dirPath.substring(dirPath.lastIndexOf("/")+1));
                    } else if (dirPath.startsWith("lib/arm64-v8a/")) {
                        arm64Abis.add(dirPath.substring(dirPath.lastIndexOf("/")+1));
                    } else if (dirPath.startsWith("lib/x86_64/")) {
                        x86_64Abis.add(dirPath.substring(dirPath.lastIndexOf("/")+1));
                    }
                }
                // The v2 check is repeated per file until one succeeds; after that the signature
                // keys are present and it stops.
                if (archChecker.get("SIGNATURE_CREATOR: ") == null && archChecker.get("SIGNATURE_SCHEME: ") == null) {
                    PackageDetails signature = ApkSignatureReader.readSignature(entryFile);
                    if (signature != null && signature.signatures != null) {
                        archChecker.put("SIGNATURE_SCHEME: ", "v2");
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            } finally {
                try {
                    if (zipFile != null) {
                        zipFile.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // The verdict and listing follow the same rules as readApkMetadata, applied to the pooled
        // lists.
        if (armAbis.isEmpty() && x86Abis.isEmpty() && arm64Abis.isEmpty() && x86_64Abis.isEmpty()) {
            archChecker.put("SUPPORT_64_BIT_ARCH: ", "True (pure_apk)");
        } else {
            archChecker.put("SUPPORT_64_BIT_ARCH: ", buildArchReport(armAbis, arm64Abis, x86Abis, x86_64Abis));
        }
        if (printFileNames) {
            if (armAbis.isEmpty() == false) {
                Collections.sort(armAbis);
                for (String item : armAbis) {
                    nativeFilesText.append("lib/armeabi-v7a/").append(item).append("\n");
                }
            }
            if (x86Abis.isEmpty() == false) {
                Collections.sort(x86Abis);
                for (String item : x86Abis) {
                    nativeFilesText.append("lib/x86/").append(item).append("\n");
                }
            }
            if (arm64Abis.isEmpty() == false) {
                Collections.sort(arm64Abis);
                for (String item : arm64Abis) {
                    nativeFilesText.append("lib/arm64-v8a/").append(item).append("\n");
                }
            }
            if (x86_64Abis.isEmpty() == false) {
                Collections.sort(x86_64Abis);
                for (String item : x86_64Abis) {
                    nativeFilesText.append("lib/x86_64/").append(item).append("\n");
                }
            }
            if (nativeFilesText.length() > 1) {
                nativeFilesText.deleteCharAt(nativeFilesText.length()-1);
            }
            archChecker.put("DATA_NATIVE_LIBS", nativeFilesText.toString());
        }
        return archChecker;
    }

    /**
     * Reads only signature data, with no ABI keys. If filePath has none of the fixed .SF names,
     * orgPath is opened and searched in full. If that also gives nothing, filePath is scanned for
     * any META-INF .SF entry, and last of all checked for v2 signatures. Errors are logged and the
     * map collected so far is returned.
     */
    public Map<String, String> readZipMetadata(String filePath, String orgPath) {
        Map<String, String> data = new LinkedHashMap<>();
        File file = new File(filePath);
        ZipFile zipFile = null;
        try {
            zipFile = new ZipFile(file);
            collectSignatureEntries(zipFile, data, orgPath, false, false);
            if (data.size() == 0) {
                for (Enumeration entries = zipFile.entries(); entries.hasMoreElements();) {
                    ZipEntry entry = (ZipEntry) entries.nextElement();
                    String dirPath = entry.getName();
                    if (entry.isDirectory()) {
                        continue;
                    }
                    if (dirPath.endsWith(".SF")) {
                        if (dirPath.startsWith("META-INF")) {
                            readManifestSignature(zipFile, entry, data);
                            break;
                        }
                    }
                }
                if (data.isEmpty()) {
                    PackageDetails signature = ApkSignatureReader.readSignature(file);
                    if (signature != null && signature.signatures != null) {
                        data.put("SIGNATURE_SCHEME: ", "v2");
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            try {
                if (zipFile != null) {
                    zipFile.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return data;
    }

    /**
     * Tests one flag by the same names buildFlagsText prints, without the ": " suffix. DISABLED is
     * true when enabled is false. Unknown names give false. flagStr must be non-null, because a
     * switch on a null String throws.
     */
    public boolean hasFlag(ApplicationInfo aInfo, String flagStr) {
        int flag = aInfo.flags;
        switch(flagStr) {
            case "ALLOW_BACKUP":
                return (flag & ApplicationInfo.FLAG_ALLOW_BACKUP) != 0;
            case "FULL_BACKUP_ONLY":
                return (flag & ApplicationInfo.FLAG_FULL_BACKUP_ONLY) != 0;
            case "RESTORE_ANY_VERSION":
                return (flag & ApplicationInfo.FLAG_RESTORE_ANY_VERSION) != 0;
            case "DEBUGGABLE":
                return (flag & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
            case "TEST_ONLY":
                return (flag & ApplicationInfo.FLAG_TEST_ONLY) != 0;
            case "HARDWARE_ACCELERATED":
                return (flag & ApplicationInfo.FLAG_HARDWARE_ACCELERATED) != 0;
            case "MULTIARCH":
                return (flag & ApplicationInfo.FLAG_MULTIARCH) != 0;
            case "KILL_AFTER_RESTORE":
                return (flag & ApplicationInfo.FLAG_KILL_AFTER_RESTORE) != 0;
            case "SUPPORTS_RTL":
                return (flag & ApplicationInfo.FLAG_SUPPORTS_RTL) != 0;
            case "USES_CLEARTEXT_TRAFFIC":
                return (flag & ApplicationInfo.FLAG_USES_CLEARTEXT_TRAFFIC) != 0;
            case "LARGE_HEAP":
                return (flag & ApplicationInfo.FLAG_LARGE_HEAP) != 0;
            case "RESIZEABLE_FOR_SCREENS":
                return (flag & ApplicationInfo.FLAG_RESIZEABLE_FOR_SCREENS) != 0;
            case "VM_SAFE_MODE":
                return (flag & ApplicationInfo.FLAG_VM_SAFE_MODE) != 0;
            case "SUPPORTS_SMALL_SCREENS":
                return (flag & ApplicationInfo.FLAG_SUPPORTS_SMALL_SCREENS) != 0;
            case "SUPPORTS_NORMAL_SCREENS":
                return (flag & ApplicationInfo.FLAG_SUPPORTS_NORMAL_SCREENS) != 0;
            case "SUPPORTS_LARGE_SCREENS":
                return (flag & ApplicationInfo.FLAG_SUPPORTS_LARGE_SCREENS) != 0;
            case "SUPPORTS_XLARGE_SCREENS":
                return (flag & ApplicationInfo.FLAG_SUPPORTS_XLARGE_SCREENS) != 0;
            case "HAS_CODE":
                return (flag & ApplicationInfo.FLAG_HAS_CODE) != 0;
            case "PERSISTENT":
                return (flag & ApplicationInfo.FLAG_PERSISTENT) != 0;
            case "EXTRACT_NATIVE_LIBS":
                return (flag & ApplicationInfo.FLAG_EXTRACT_NATIVE_LIBS) != 0;
            case "INSTALLED_FROM_SD_CARD":
                return (flag & ApplicationInfo.FLAG_EXTERNAL_STORAGE) != 0;
            case "UPDATED_SYSTEM_APP":
                return (flag & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0;
            case "STOPPED":
                return (flag & ApplicationInfo.FLAG_STOPPED) != 0;
            case "SUSPENDED":
                return (flag & ApplicationInfo.FLAG_SUSPENDED) != 0;
            case "DISABLED":
                return aInfo.enabled == false;
            default:
                return false;
        }
    }

    /**
     * Reports whether any direct child of the directory has a name containing the pattern. The
     * check is a case-sensitive substring match and does not recurse. An empty path, a listing
     * error, or an empty or missing directory gives false.
     */
    public boolean containsFileNamed(String path, String pattern) {
        if (path == null || path.length() < 1) return false;
        File[] files = null;
        try {
            files = new File(path).listFiles();
        } catch (Exception e) {
            return false;
        }
        if (files== null || files.length < 1)
            return false;
        for (File file : files) {
            if (file.getName().contains(pattern)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Deletes the file. If File.delete fails and the file is on an external SD card,
     * StorageUtils.delete is tried. An empty path gives false without touching the file system.
     */
    public boolean deleteApkFile(Context ctx, String path) {
        if (TextUtils.isEmpty(path)) return false;
        File file = new File(path);
        boolean success = file.delete();
        if (success == false && FileUtils.isOnExternalSdCard(ctx, file)) {
            success = StorageUtils.delete(ctx, file);
        }
        return success;
    }

    /**
     * Loads an icon for an archive path. Split archives use the bitmap AspkManager extracts. Plain
     * APKs are parsed, and their ApplicationInfo is pointed at the file so loadIcon reads
     * resources from it. Null is returned for a null context or empty path, an unparsable file, or
     * any Throwable while loading.
     */
    public Drawable loadAppIcon(Context ctx, String path) {
        if (ctx == null || TextUtils.isEmpty(path)) return null;
        Drawable icon = null;
        if (isSplitArchive(path)) {
            Bitmap iconBitmap = AspkManager.INSTANCE.loadIcon(ctx, path);
            if (iconBitmap != null) {
                icon = new BitmapDrawable(ctx.getResources(), iconBitmap);
            }
        } else {
            PackageInfo pInfo = ctx.getPackageManager().getPackageArchiveInfo(path, 0);
            if (pInfo != null) {
                ApplicationInfo appInfo = pInfo.applicationInfo;
                appInfo.sourceDir = path;
                appInfo.publicSourceDir = path;
                try {
                    icon = appInfo.loadIcon(ctx.getPackageManager());
                } catch (Throwable ex) {
                    return null;
                }
            }
        }
        return icon;
    }

    /**
     * Turns the icon into a Bitmap. Adaptive icons are drawn into a new ARGB_8888 bitmap at their
     * intrinsic size. Bitmap drawables hand back their own bitmap. Any other drawable type, or no
     * icon, gives null.
     */
    public Bitmap loadAppIconBitmap(Context ctx, String path) {
        Drawable icDrawable = loadAppIcon(ctx, path);
        Bitmap icBitmap = null;
        if (icDrawable instanceof AdaptiveIconDrawable) {
            icBitmap = Bitmap.createBitmap(icDrawable.getIntrinsicWidth(), icDrawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(icBitmap);
            icDrawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            icDrawable.draw(canvas);

        } else if (icDrawable instanceof BitmapDrawable) {
            icBitmap = ((BitmapDrawable) icDrawable).getBitmap();
        }
        return icBitmap;
    }

    /**
     * Check the version code to set install status.
     * Returns 900 when unknown, 0 when not installed, 500 when newer than the installed version,
     * 100 when older and 10 when the same version is installed.
     */
    public int fillVersionInfo(Context ctx, String archPath, AppItem app) {
        // Reads the archive's package name and version into app, then compares them with the
        // installed package. Note the field mapping: versionName goes into developer, minSdk into
        // ratings (split archives only) and targetSdk into priority. For example, archive
        // versionCode 42 against installed 40 gives 500.
        if (ctx == null || TextUtils.isEmpty(archPath)) return 900;
        if (isSplitArchive(archPath)) {
            AppItem2 details = readManifestJson(ctx, archPath);
            if (details != null) {
                app.setPackageName(details.getPackageName());
                app.setVersionCode(details.getVersionCode());
                app.setDeveloper(details.getVersionName());
                app.setRatings(details.getMinSdk());
                app.setPriority(details.getTargetSdk());
            }
        } else {
            try {
                PackageManager pm = ctx.getPackageManager();
                PackageInfo pInfo = pm.getPackageArchiveInfo(archPath, 0);
                if (pInfo != null) {
                    app.setPackageName(pInfo.packageName);
                    app.setVersionCode(pInfo.versionCode);
                    app.setDeveloper(pInfo.versionName);
                    if (pInfo.applicationInfo != null) {
                        app.setPriority(pInfo.applicationInfo.targetSdkVersion);
                    }
                }
            } catch (Exception ex) {
                return 900;
            }
        }
        // Without a package name or a positive versionCode, no comparison is possible, so the
        // result is unknown.
        if (app.getPackageName() == null || app.getVersionCode() <= 0) {
            return 900;
        }
        try {
            PackageInfo pInfo = ctx.getPackageManager().getPackageInfo(app.getPackageName(), 0);
            if (app.getVersionCode() > pInfo.versionCode) {
                return 500;
            } else if (app.getVersionCode() < pInfo.versionCode) {
                return 100;
            } else {
                return 10;
            }
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        } catch (Throwable ex) {
            return 900;
        }
    }

    /**
     * Sums the base file length and the lengths of the readable split files. For example, 10 MB
     * plus splits of 2 MB and 1 MB gives 13 MB. A missing base file counts as 0. A null apkPath
     * makes the File constructor throw, and the result is then 0.
     */
    public long computeTotalSize(String apkPath, String[] splitPaths) {
        long res = 0;
        try {
            File zFile = new File(apkPath);
            res = zFile.length();
            if (splitPaths != null && splitPaths.length > 0) {
                for (String path : splitPaths) {
                    File sp = new File(path);
                    if (sp.canRead()) {
                        res += sp.length();
                    }
                }
            }
        } catch (Exception ex) {

        }
        return res;
    }

    /**
     * Reads the first known metadata entry, in zip order, and maps it to an AppItem2. The four
     * JSON formats name their fields differently. Only "aspk_meta_inf" carries signature fields,
     * and "info.json" has no targetSdk. Null is returned when no known entry exists, parsing
     * yields null or I/O fails. Other exceptions reach the caller after the finally block has
     * closed the file.
     */
    public AppItem2 readManifestJson(Context ctx, String archPath) {
        ZipFile zFile = null;
        try {
            zFile = new ZipFile(new File(archPath));
            for (Enumeration entries = zFile.entries(); entries.hasMoreElements();) {
                ZipEntry entry = (ZipEntry) entries.nextElement();
                if (entry == null) continue;
                AppItem2 appItem = null;
                if ("aspk_meta_inf".equals(entry.getName())) {
                    ExportInfo exportInfo = JsonParser.INSTANCE.fromJson(new String(FileUtils.readAllBytes(zFile.getInputStream(entry)), Charsets.UTF_8), ExportInfo.class);
                    if (exportInfo == null) return null;
                    appItem = new AppItem2();
                    appItem.setPackageName(exportInfo.appPackage);
                    appItem.setAppName(exportInfo.appName);
                    appItem.setMinSdk(exportInfo.minSdk);
                    appItem.setVersionCode(exportInfo.versionCode);
                    appItem.setVersionName(exportInfo.versionName);
                    appItem.setTargetSdk(exportInfo.targetSdk);
                    appItem.signatureCreator = exportInfo.signatureCreator;
                    appItem.signatureScheme = exportInfo.signatureScheme;
                    return appItem;
                } else if ("meta.sai_v2.json".equals(entry.getName())) {
                    LegacyExportInfo exportInfo = JsonParser.INSTANCE.fromJson(new String(FileUtils.readAllBytes(zFile.getInputStream(entry)), Charsets.UTF_8), LegacyExportInfo.class);
                    if (exportInfo == null) return null;
                    appItem = new AppItem2();
                    appItem.setPackageName(exportInfo.packageName);
                    appItem.setAppName(exportInfo.label);
                    appItem.setMinSdk(exportInfo.minSdk);
                    appItem.setVersionCode(exportInfo.versionCode);
                    appItem.setVersionName(exportInfo.versionName);
                    appItem.setTargetSdk(exportInfo.targetSdk);
                    return appItem;
                } else if ("manifest.json".equals(entry.getName())) {
                    ApkBundleInfo bundleInfo = JsonParser.INSTANCE.fromJson(new String(FileUtils.readAllBytes(zFile.getInputStream(entry)), Charsets.UTF_8), ApkBundleInfo.class);
                    if (bundleInfo == null) return null;
                    appItem = new AppItem2();
                    appItem.setPackageName(bundleInfo.packageName);
                    appItem.setAppName(bundleInfo.name);
                    appItem.setMinSdk(bundleInfo.minSdk);
                    appItem.setVersionCode(bundleInfo.versionCode);
                    appItem.setVersionName(bundleInfo.versionName);
                    appItem.setTargetSdk(bundleInfo.targetSdk);
                    return appItem;
                } else if ("info.json".equals(entry.getName())) {
                    RemoteAppInfo remoteAppInfo = JsonParser.INSTANCE.fromJson(new String(FileUtils.readAllBytes(zFile.getInputStream(entry)), Charsets.UTF_8), RemoteAppInfo.class);
                    if (remoteAppInfo == null) return null;
                    appItem = new AppItem2();
                    appItem.setPackageName(remoteAppInfo.packageName);
                    appItem.setAppName(remoteAppInfo.appName);
                    appItem.setMinSdk(remoteAppInfo.minApi);
                    appItem.setVersionCode(remoteAppInfo.versionCode);
                    appItem.setVersionName(remoteAppInfo.releaseVersion);
                    return appItem;
                }
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (zFile != null) {
                    zFile.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Read package info from file
     * @param ctx App context
     * @param apkPath path of the file
     */
    public PackageDetails readArchiveInfo(Context ctx, String apkPath) {
        // Split archives use only the embedded JSON and give null without it. Plain APKs are
        // parsed by the package manager. sourceDir and publicSourceDir are set to the file so that
        // loadLabel can read the label from its resources. Null means neither source produced
        // data.
        PackageInfo pInfo = null;
        PackageManager pm = ctx.getPackageManager();
        if (isSplitArchive(apkPath)) {
            AppItem2 item = readManifestJson(ctx, apkPath);
            if (item != null) {
                PackageDetails details = new PackageDetails();
                details.title = item.getAppName();
                details.packageName = item.getPackageName();
                details.versionCode = item.getVersionCode();
                details.versionName = item.getVersionName();
                details.minSdk = item.getMinSdk();
                details.targetSdk = item.getTargetSdk();
                return details;
            }
        } else {
            pInfo = pm.getPackageArchiveInfo(apkPath, 0);
            if (pInfo != null) {
                ApplicationInfo appInfo = pInfo.applicationInfo;
                appInfo.sourceDir = apkPath;
                appInfo.publicSourceDir = apkPath;
                PackageDetails details = new PackageDetails();
                CharSequence cs = pInfo.applicationInfo.loadLabel(pm);
                if (cs != null) { details.title = cs.toString(); }
                details.packageName = pInfo.packageName;
                details.versionCode = pInfo.versionCode;
                details.versionName = pInfo.versionName;
                if (pInfo.applicationInfo != null) {
                    details.minSdk = pInfo.applicationInfo.minSdkVersion;
                    details.targetSdk = pInfo.applicationInfo.targetSdkVersion;
                }
                return details;
            }
        }
        return null;
    }

    /**
     * Null or empty lists give false, and only AppItem2 entries are inspected; other item types
     * never count.
     */
    public boolean containsSplitApp(List<? extends ListItem> listItems) {
        if (AppUtils.isNotEmpty(listItems)) {
            // Any app with split APKs among the items decides the result
            for (ListItem item : listItems) {
                if (item instanceof AppItem2 && ((AppItem2) item).hasSplitApks()) {
                    return true;
                }
            }
        }
        return false;
    }
}
