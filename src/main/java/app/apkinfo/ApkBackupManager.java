/*
 * Exports app packages to a target folder, either as one file per app or as entries of a single
 * zip. An app with split APKs is first packed into a temporary zip in the app's private storage:
 * JSON metadata, an optional PNG icon, then every APK file. That zip is copied out and then
 * deleted. exportItems updates each item from SessionStore data and then picks the per-file or zip
 * path. Both paths call BackupListener in this order: shouldContinue before each selected item,
 * onItemStart for split items, onProgress per buffer, onItemDone, and onFinished when the last
 * list position is reached. Destinations on an external SD card are written through a
 * content-resolver stream, and other destinations through FileOutputStream. getStorageLocations
 * separately gathers candidate storage roots and drops roots whose top-level listing matches one
 * already found.
 */
package app.apkinfo;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.SystemClock;
import android.text.TextUtils;

import app.util.AppUtils;
import app.util.FileUtils;
import app.util.StorageUtils;
import document.DocumentFileWrapper;
import com.jallevia.myapk.fwa.item.AppItem2;
import com.jallevia.myapk.fwa.item.PackageDetails;
import com.jallevia.myapk.fwa.item.ExportInfo;
import com.jallevia.myapk.fwa.item.FileNode;
import com.google.gson.Gson;
import app.settings.AppSettings;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class ApkBackupManager implements Serializable {
    /**
     * Fixed candidate mount points. getStorageLocations adds each one that exists, is readable and
     * is not already in its list.
     */
    @SuppressLint("SdCardPath")
    private static final String[] sdCardPaths = {
            "/storage/sdcard0",
            "/storage/sdcard1",
            "/storage/extsdcard",
            "/storage/sdcard0/external_sdcard",
            "/storage/extSdcard",
            "/storage/extSdCard",
            "/mnt/extsdcard",
            "/mnt/sdcard/external_sd",
            "/mnt/external_sd",
            "/mnt/media_rw/sdcard1",
            "/removable/microsd",
            "/mnt/emmc",
            "/storage/external_SD",
            "/storage/ext_sd",
            "/storage/removable/sdcard1",
            "/data/sdext",
            "/data/sdext2",
            "/data/sdext3",
            "/data/sdext4",
            "/mnt/Removable/MicroSD",
            "/Removable/MicroSD",
    };

    /**
     * Storage roots taken from getExternalCacheDirs by cutting each path at "/Android/". Stays
     * null when the no-argument constructor is used or the context is null, and
     * getStorageLocations then skips that step.
     */
    private List<String> externalCacheRoots;

    public ApkBackupManager() {
    }

    public ApkBackupManager(Context context) {
        if (context != null) {
            loadExternalCacheRoots(context);
        }
    }


    /**
     * build an app package to archive as ASPK format
     *
     * @param apkItem the app that want to build
     * @param info    optional: extra app info
     * @return the path to the archive that has been created
     */
    public static String buildPackageArchive(Context context, AppItem2 apkItem, ExportInfo info) {
        Gson gson = new Gson();
        info = ExportInfo.fromApp(apkItem, info);
        // we'll have the meta name the same with the created time
        ZipOutputStream out = null;
        // The temporary archive lives in the private files dir under this name. Its absolute path
        // is the return value, and callers later remove it with context.deleteFile(file name).
        String meta = info.createdTime + "_tmp";
        try {
            // MODE_PRIVATE creates the file or replaces an existing file of the same name.
            FileOutputStream fos = context.openFileOutput(meta, Context.MODE_PRIVATE);
            out = new ZipOutputStream(fos);
            // write the metadata as json
            ZipEntry metaEntry = new ZipEntry("aspk_meta_inf");
            // Metadata is always the first entry. It is written as Gson JSON encoded with the
            // platform default charset.
            out.putNextEntry(metaEntry);
            out.write(gson.toJson(info).getBytes());
            out.closeEntry();

            // write the app's icon
            String iconName = info.createdTime + "_icon";
            // try to get the app icon as bitmap
            Bitmap bitmap = new ApkInfoReader().loadAppIconBitmap(context, apkItem.getDataDir());
            // The icon is optional, so with no bitmap the archive has only the metadata and APK
            // entries.
            if (bitmap != null) {
                // The bitmap goes to a private temp file first, is streamed into the zip, and the
                // temp file is deleted afterwards.
                FileOutputStream iconOut = context.openFileOutput(iconName, Context.MODE_PRIVATE);
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, iconOut);
                iconOut.close();
                // we add this icon file as `icon` in zip file
                metaEntry = new ZipEntry("icon");
                out.putNextEntry(metaEntry);
                FileInputStream fin = context.openFileInput(iconName);
                // copy to add it to zip
                FileUtils.copyStream(fin, out, false);
                out.closeEntry();
                // remove old icon file
                context.deleteFile(iconName);
            }
            // now lets write the base apk and splits
            // we will put all of them in a list to make an easy iteration
            List<File> fileItems = new ArrayList<>();
            // The base APK comes first, then the split paths in the order getSplitApks returns
            // them.
            fileItems.add(new File(apkItem.getDataDir()));
            for (String apk : apkItem.getSplitApks()) {
                fileItems.add(new File(apk));
            }
            for (File splitApk : fileItems) {
                // Entry names are sanitized file names. Two APKs with the same file name give a
                // duplicate entry, which ZipOutputStream rejects with a ZipException, so null is
                // returned.
                String entryName = sanitizeFileName(splitApk.getName());
                metaEntry = new ZipEntry(entryName);
                out.putNextEntry(metaEntry);
                FileInputStream fin = new FileInputStream(splitApk);
                FileUtils.copyStream(fin, out, false);
                out.closeEntry();
            }
            out.flush();


            // The path is evaluated before the finally block closes the zip, but close finishes
            // the file before the caller receives the path.
            return context.getFileStreamPath(meta).getAbsolutePath();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (out != null) try {
                out.close();
            } catch (IOException ignore) {
            }
        }

        // Null on any I/O failure. Both export methods then fall back to copying the base APK
        // alone.
        return null;
    }

    /**
     * Treats input as the same storage as an entry in list when both directory listings are
     * non-null and identical in order, or when the exact path string is already in list. For
     * example, two mount paths showing the same folder contents count as one.
     */
    private boolean isSameStorage(List<String> list, String input) {
        String[] reference = (new File(input)).list();
        for (String item : list) {
            File f = new File(item);
            if (sameListing(reference, f.list())) {
                return true;
            }
        }
        return list.contains(input);
    }

    /**
     * Copies fis to outputStream in 8 KB reads until read returns 0 or less. It reports progress
     * in KB by adding 8 per read, so a 16 KB file read in two full buffers reports 8/16 then
     * 16/16. Both streams are closed in every case, and false means an IOException occurred.
     */
    private boolean copyStream(OutputStream outputStream, FileInputStream fis, long fileSize, BackupListener listener) {
        // a typical size for copying file buffer
        byte[] buffer = new byte[8192];
        int bytesRead;
        int totalRead = 0;
        try {
            while ((bytesRead = fis.read(buffer)) > 0) {
                // write to output stream directly
                outputStream.write(buffer, 0, bytesRead);
                // progress is counted in KB, one buffer at a time
                totalRead += 8;

                if (listener != null) {
                    listener.onProgress(totalRead, fileSize);
                }
            }
            outputStream.flush();
            return true;
        } catch (IOException e) {
            // report the failure to the caller instead of throwing
        } finally {
            if (fis != null) try {fis.close();} catch (IOException ignore) {}
            if (outputStream != null) try {outputStream.close();} catch (IOException ignore) {}
        }

        return false;
    }

    /**
     * Returns the name at index, or null when the list check fails or index is outside 0..size-1.
     * Callers then build a default name from app name and version.
     */
    private String getNameAt(int index, List<String> list) {
        if (AppUtils.isNotEmpty(list)) {
            if (index >= 0 && index <= (list.size() - 1)) {
                return list.get(index);
            }
        }

        return null;
    }

    /**
     * Order-sensitive comparison. A null listing, for example from an unreadable or missing
     * directory, never matches.
     */
    private boolean sameListing(String[] listing1, String[] listing2) {
        if (listing1 == null || listing2 == null) return false;
        if (listing1.length != listing2.length) return false;

        for (int i = 0; i < listing1.length; i++) {
            if (!listing1[i].equals(listing2[i])) return false;
        }

        return true;
    }

    /**
     * Rejects control characters 0x00–0x1F, DEL (0x7F) and the characters " * / : < > ? \ |.
     */
    private static boolean isValidFileNameChar(char c) {
        if (c < 0x00) return false;
        if (c <= 0x1F) return false;
        switch (c) {
            case '"':
            case '*':
            case '/':
            case ':':
            case '<':
            case '\\':
            case '|':
            case 0x7F:
            case '>':
            case '?':
                return false;
        }

        return true;
    }


    // drop the characters that are not allowed in file names
    private static String sanitizeFileName(String fileName) {
        // fileName must be non-null, because length() is called before the empty check. Invalid
        // characters are removed one by one, so "a:b?.apk" becomes "ab.apk".
        StringBuilder result = new StringBuilder(fileName.length());
        if (TextUtils.isEmpty(fileName) || ".".equals(fileName) || "..".equals(fileName)) {
            result.append("invalid_filename");
            result.append("_");
            result.append(System.currentTimeMillis());
        }

        char c;
        for (int i = 0; i < fileName.length(); i++) {
            c = fileName.charAt(i);
            if (isValidFileNameChar(c)) {
                result.append(c);
            }
        }

        // When every character was removed, for example "??", the result is "invalid_filename_"
        // plus the current time in milliseconds.
        if (result.length() == 0) {
            result.append("invalid_filename");
            result.append("_");
            result.append(System.currentTimeMillis());
        }

        return result.toString();
    }

    /**
     * Builds externalCacheRoots. For example, "/storage/emulated/0/Android/data/pkg/cache" yields
     * "/storage/emulated/0". Null entries, which the platform returns for unavailable volumes, are
     * skipped.
     */
    private void loadExternalCacheRoots(Context context) {
        File[] dirs = context.getExternalCacheDirs();
        if (dirs != null && dirs.length > 0) {
            externalCacheRoots = new ArrayList<>();
            for (File file : dirs) {
                if (file == null)
                    continue;
                // When "/Android/" is absent, path[0] is the whole path and is kept as the root.
                String[] path = file.getAbsolutePath().split("/Android/");
                if (path.length > 0) {
                    String root = path[0];
                    if (root != null && root.length() > 0) {
                        externalCacheRoots.add(root);
                    }
                }
            }
        }
    }


    /**
     * export all items to separate apk files.
     */
    private boolean exportApksSeparately(Context context, String targetDir, List<? extends AppItem2> apkItems, List<String> fileNames, BackupListener listener) {
        // Writes one file per selected item to targetDir. Returns false at the first failed copy,
        // self-copy, missing output stream or FileNotFoundException. Returns true otherwise,
        // including when the listener stops the loop early.
        File dir = new File(targetDir);
        if (!dir.exists()) {
            dir.mkdirs();
        }

        // prepare to process the copying
        FileInputStream fileReader = null;
        OutputStream fileWriter = null;
        ApkInfoReader infoReader = new ApkInfoReader();

        try {
            AppItem2 apkItem;
            String fileName;
            String source;
            String target;
            File fSource;
            FileInputStream fis = null;
            DocumentFileWrapper df;
            // 1-based count of selected items reached so far, passed to shouldContinue and
            // onItemStart. The total passed alongside it is the whole list size, unselected items
            // included.
            int totalCopiedFiles = 1;
            String destFile;
            for (int i = 0; i < apkItems.size(); i++) {
                apkItem = apkItems.get(i);
                if (!apkItem.isSelected()) continue;
                if (listener != null) {
                    if (!listener.shouldContinue(totalCopiedFiles, apkItems.size())) {
                        break;
                    }
                }

                source = apkItem.getDataDir();
                // Names are matched to items by list position, not by how many items are selected.
                target = getNameAt(i, fileNames);

                if (target == null) {
                    // Default name such as "MyApp_12_1.2", before any extension is added.
                    target = String.format("%1$s_%2$s_%3$s", apkItem.getAppName(), apkItem.getVersionCode(), apkItem.getVersionName());
                }

                // 1. check if this app has split apks
                if (apkItem.getSplitCount() > 0) {
                    if (listener != null) {
                        listener.onItemStart(totalCopiedFiles);
                    }

                    // The signature scheme is filled from infoReader when absent, before the
                    // archive is built from apkItem.
                    if (apkItem.signatureScheme == null) {
                        apkItem.loadSignature(infoReader);
                    }

                    // If the archive cannot be built, only the base APK is copied for this app.
                    destFile = buildPackageArchive(context, apkItem, null);
                    if (destFile != null) {
                        fSource = new File(destFile);
                    } else {
                        fSource = new File(source);
                    }
                } else {
                    fSource = new File(source);
                    destFile = null;
                }

                // A missing or unreadable source is not an error: onItemDone receives null and the
                // loop continues.
                if (!fSource.exists() || !fSource.canRead()) {
                    fileName = null;
                } else {
                    // Size in whole KB, so 2500 bytes gives 2. This matches the KB progress units
                    // of copyStream.
                    long fileSize = (int) (fSource.length() / 1024);
                    fis = new FileInputStream(fSource);
                    fileReader = fis;

                    // Slashes become underscores before sanitizing, so "A/B" ends as "A_B" instead
                    // of "AB".
                    target = target.replace("/", "_");
                    // Extension choice: a built archive gets the default extension from settings;
                    // a data path that is already a split archive keeps its own extension;
                    // anything else gets ".apk".
                    if (apkItem.getSplitCount() > 0 && destFile != null) {
                        target = ApkInfoReader.ensureApkExtension(target, AppSettings.getInstance().getDefaultExtension());
                    } else if (ApkInfoReader.isSplitArchive(apkItem.getDataDir())) {
                        target = ApkInfoReader.ensureApkExtension(target, ApkInfoReader.getArchiveExtension(apkItem.getDataDir()));
                    } else if (!target.endsWith(".apk")) {
                        target += ".apk";
                    }

                    fileName = targetDir + "/" + sanitizeFileName(target);
                    // do not copy a file onto itself
                    if (fileName.equals(fSource.getAbsolutePath())) return false;
                    File destTest = new File(fileName);
                    // SD card destinations are written through the content resolver using the
                    // document URI from StorageUtils. Other destinations use a plain
                    // FileOutputStream.
                    if (FileUtils.isOnExternalSdCard(context, destTest)) {
                        // write through the document provider
                        df = StorageUtils.getDocumentFile(context, destTest, false);
                        if (df != null) {
                            fileWriter = context.getContentResolver().openOutputStream(df.getUri());
                        }
                    } else {
                        // local
                        fileWriter = new FileOutputStream(destTest);
                    }
                    if (fileWriter == null) return false;
                    // copyStream closes both fis and fileWriter before returning.
                    boolean copied = copyStream(fileWriter, fis, fileSize, listener);

                    // The temporary archive is deleted whether or not the copy succeeded.
                    if (destFile != null) {
                        // we should remove the old temporary ASPKs file in the private storage
                        context.deleteFile(fSource.getName());
                    }

                    if (!copied) return false;
                }

                if (listener != null) {
                    listener.onItemDone(fileName);
                }

                // onFinished fires only when the loop body reaches the last list index, so a final
                // unselected item or an early break skips it.
                if (i == (apkItems.size() - 1)) {
                    if (listener != null) listener.onFinished();
                }

                totalCopiedFiles++;
            }
        } catch (FileNotFoundException e) {
            return false;
        } finally {
            if (fileReader != null) try {fileReader.close();} catch (IOException ignore) {}
            if (fileWriter != null) try {fileWriter.close();} catch (IOException ignore) {}
        }

        return true;
    }


    /**
     * Writes all selected items as entries of one zip at targetDir/zipName. Any IOException,
     * including a ZipException for a duplicate entry name, returns false.
     */
    private boolean exportApksAsZip(Context context, String targetDir, String zipName, List<? extends AppItem2> apkItems, List<String> fileNames, BackupListener listener) {
        // prepare to process the copying
        ZipOutputStream zipWriter = null;
        OutputStream fileWriter = null;
        String fileName;
        String target;
        String source;
        String destFile;
        File fSource;
        DocumentFileWrapper df;
        FileInputStream fis = null;
        ApkInfoReader infoReader = new ApkInfoReader();

        try {
            if (zipName == null) {
                // A numeric default name from SystemClock, which gets ".zip" appended below.
                zipName = String.valueOf(SystemClock.currentThreadTimeMillis());
            }

            // For example, "backup" becomes "backup.zip", while "backup.zip" is kept as is.
            if (!zipName.endsWith(".zip")) {
                zipName = zipName + ".zip";
            }
            target = zipName;
            // This zip path is also what onItemDone reports for every item.
            fileName = targetDir + File.separatorChar + target;
            File destTest = new File(fileName);
            if (FileUtils.isOnExternalSdCard(context, destTest)) {
                df = StorageUtils.getDocumentFile(context, destTest, false);
                if (df != null) {
                    fileWriter = context.getContentResolver().openOutputStream(df.getUri());
                }
            } else {
                fileWriter = new FileOutputStream(fileName);
            }

            if (fileWriter == null) return false;
            zipWriter = new ZipOutputStream(fileWriter);

            int totalCopiedFiles = 1;
            AppItem2 apkItem;
            for (int i = 0; i < apkItems.size(); i++) {
                apkItem = apkItems.get(i);
                if (!apkItem.isSelected()) continue;
                if (listener != null) {
                    if (!listener.shouldContinue(totalCopiedFiles, apkItems.size())) {
                        break;
                    }
                }

                target = getNameAt(i, fileNames);

                if (target == null) {
                    target = String.format("%1$s_%2$s_%3$s", apkItem.getAppName(), apkItem.getVersionCode(), apkItem.getVersionName());
                }

                source = null;
                destFile = null;

                if (apkItem.getSplitCount() > 0) {
                    if (listener != null) {
                        listener.onItemStart(totalCopiedFiles);
                    }
                    // Unlike the per-file path, the signature is reloaded when either the scheme
                    // or the creator is missing.
                    if (apkItem.signatureScheme == null || apkItem.signatureCreator == null) {
                        apkItem.loadSignature(infoReader);
                    }
                    destFile = buildPackageArchive(context, apkItem, null);
                    if (destFile != null) {
                        source = destFile;
                        // The settings extension applies only when the archive was built.
                        // Otherwise the code below falls back to the base APK with ".apk".
                        target = ApkInfoReader.ensureApkExtension(target, AppSettings.getInstance().getDefaultExtension());
                    }
                }

                if (source == null) {
                    source = apkItem.getDataDir();
                    if (!target.endsWith(".apk")) {
                        target += ".apk";
                    }
                }


                target = sanitizeFileName(target);

                fSource = new File(source);
                if (fSource.exists() && fSource.canRead()) {
                    ZipEntry ze = new ZipEntry(target);
                    zipWriter.putNextEntry(ze);
                    // start writing its content
                    long fileSize = (int) (fSource.length() / 1024);
                    ze.setSize(fSource.length());

                    // copy by hand to report the progress
                    int totalRead = 0;
                    fis = new FileInputStream(fSource);
                    int bytesRead;
                    byte[] buffer = new byte[8192];
                    // Unlike copyStream, this loop stops only at end of stream (-1).
                    while ((bytesRead = fis.read(buffer)) != -1) {
                        zipWriter.write(buffer, 0, bytesRead);
                        totalRead += 8;

                        if (listener != null) {
                            listener.onProgress(totalRead, fileSize);
                        }
                    }

                    zipWriter.flush();
                    zipWriter.closeEntry();
                    // Each source is closed after its entry. The finally block closes the last one
                    // again if an exception interrupted the loop.
                    fis.close();

                    // The temporary archive has been copied into the zip, so it is removed from
                    // private storage.
                    if (destFile != null) {
                        // we should remove the old temporary ASPKs file in the private storage
                        context.deleteFile(fSource.getName());
                    }
                }

                // Called for every selected item reached, including ones whose source was missing
                // and got no entry.
                if (listener != null) {
                    listener.onItemDone(fileName);
                }

                if (i == (apkItems.size() - 1)) {
                    if (listener != null) listener.onFinished();
                }

                totalCopiedFiles++;
            }
            zipWriter.flush();
        } catch (IOException e) {
            // cancel the export, the archive may have been written partly
            return false;
        } finally {
            if (fis != null) try {fis.close();} catch (IOException ignore) {}
            // Closing the zip stream writes the central directory and also closes fileWriter.
            if (zipWriter != null) try {zipWriter.close();} catch (IOException ignore) {}
        }

        return true;
    }

    /**
     * Collects roots in this order: primary external storage, external cache roots, the fixed
     * sdCardPaths, then the mount-table result. Each root becomes a recursive FileNode.
     */
    public List<FileNode> getStorageLocations() {
        List<String> list = new ArrayList<>();
        // get the main sdcard directory
        list.add(Environment.getExternalStorageDirectory().getAbsolutePath());
        // and get its sdcard
        if (AppUtils.isNotEmpty(externalCacheRoots)) {
            for (String root : externalCacheRoots) {
                // Roots with matching listings, such as the same volume reached by two paths, are
                // kept once.
                if (!isSameStorage(list, root)) {
                    list.add(root);
                }
            }
        }
        // looking for any others storages
        for (String path : sdCardPaths) {
            File f = new File(path);
            if (f.exists() && f.canRead()) {
                if (!list.contains(path) && !isSameStorage(list, path)) {
                    list.add(path);
                }
            }

        }

        // finding external sd card
        String path = findExternalSdCard();
        if (path != null && !path.isEmpty()) {
            File f = new File(path);
            if (f.exists() && f.canRead()) {
                if (!list.contains(path) && !isSameStorage(list, path)) {
                    list.add(path);
                }
            }
        }
        // iterates and return the list
        if (AppUtils.isNotEmpty(list)) {
            List<FileNode> nodes = new ArrayList<>();
            FileNode node;
            for (String p : list) {
                node = new FileNode();
                node.setPath(p);
                node.setRecursive(true);
                nodes.add(node);
            }
            return nodes;
        }

        return null;
    }


    // look for the external sdcard in the mount table.
    // @return path of the external sdcard, or null if not found
    public String findExternalSdCard() {
        // Runs the "mount" command and skips lines starting with "/dev/root", "none" or "tmpfs".
        // On a line containing "sdfat", it returns the first field after the first one that starts
        // with "/" and is an existing directory. For example, "/dev/block/x /mnt/media_rw/ABCD
        // sdfat rw" gives "/mnt/media_rw/ABCD". Any exception yields null, and the process is
        // destroyed in every case.
        InputStream is;
        BufferedReader bufferedReader = null;
        Process pr = null;
        try {
            pr = Runtime.getRuntime().exec("mount");
            is = pr.getInputStream();
            InputStreamReader isr = new InputStreamReader(is);
            bufferedReader = new BufferedReader(isr);
            String line;
            String[] temp;
            while ((line = bufferedReader.readLine()) != null) {
                if (!line.startsWith("/dev/root") && !line.startsWith("none") && !line.startsWith("tmpfs")) {
                    if (line.contains("sdfat")) {
                        temp = line.split(" ");
                        if (temp.length > 1) {
                            for (int i = 0; i < temp.length; i++) {
                                // Field 0 is skipped; on the example line above it is the device
                                // path.
                                if (!(i <= 0) && temp[i].startsWith("/")) {
                                    String path = temp[i];
                                    File sdCard = new File(path);
                                    if (sdCard.exists() && sdCard.isDirectory()) {
                                        return temp[i];
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception ignore) {
        } finally {
            if (bufferedReader != null) try {bufferedReader.close();} catch (IOException ignore) {}
            if (pr != null) pr.destroy();
        }

        return null;
    }


    /**
     * Wraps a base path and split list into one selected AppItem2 and copies signature data from
     * info when given. It passes a one-entry name list, where a null fileName leads to the default
     * versioned name.
     */
    public boolean exportSingleApp(Context context, String targetDir, String apkPath, String[] apkFiles, String fileName, boolean zipAsArchive, String archiveFileName, ExportInfo info, BackupListener listener) {
        List apks = new ArrayList();
        AppItem2 item = new AppItem2();
        item.setDataDir(apkPath);
        item.setSplitApks(apkFiles);
        item.setSelected(true);
        if (info != null) {
            item.signatureCreator = info.signatureCreator;
            item.signatureScheme = info.signatureScheme;
        }
        apks.add(item);
        List<String> names = new ArrayList<String>();
        names.add(fileName);

        return exportItems(context, targetDir, apks, names, zipAsArchive, archiveFileName, listener);
    }

    /**
     * Cached PackageDetails from SessionStore, when found for an item's path, overwrite its name,
     * package, version, SDK levels and build flags. Signature fields are overwritten only by
     * non-null values, so ones set earlier survive. zipAsArchive then picks the zip or per-file
     * export.
     */
    public boolean exportItems(Context context, String destDir, List<? extends AppItem2> items, List<String> names, boolean zipAsArchive, String archiveFileName, BackupListener listener) {
        PackageDetails info;
        for (AppItem2 item : items) {
            // first, check if we has loaded this file info along with signature data
            info = SessionStore.getInstance().takeItem(item.getDataDir(), true);
            if (info != null) {
                item.setAppName(info.title);
                item.setPackageName(info.packageName);
                item.setVersionCode(info.versionCode);
                item.setVersionName(info.versionName);
                item.setMinSdk(info.minSdk);
                item.setTargetSdk(info.targetSdk);
                item.setBuildType(info.flags);

                if (info.signatureScheme != null) {
                    item.signatureScheme = info.signatureScheme;
                }

                if (info.signatureCreator != null) {
                    item.signatureCreator = info.signatureCreator;
                }
            }
        }

        if (zipAsArchive) {
            return exportApksAsZip(context, destDir, archiveFileName, items, names, listener);
        }

        return exportApksSeparately(context, destDir, items, names, listener);
    }

    /**
     * Callbacks run on the exporting thread. Returning false from shouldContinue ends the loop
     * before the next selected item.
     */
    public interface BackupListener {
        void onItemStart(int index);
        boolean shouldContinue(int index, int totalItems);
        void onProgress(long value, long total);
        void onItemDone(String path);
        void onFinished();
    }
}
