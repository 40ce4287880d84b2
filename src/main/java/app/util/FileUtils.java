/*
 * Collects file and storage helpers: write checks, stream copying, copying content URIs into a
 * temporary cache folder, turning document, content and file URIs into file-system paths, finding
 * the secondary storage root, and querying content sizes. copyUriToCache writes into "tmp_content"
 * under the external cache dir, and clearTempContent empties that same folder.
 * getExternalSdCardPath feeds isOnExternalSdCard, getStoragePaths and, through isOnExternalSdCard,
 * isWritable. Several URI branches of getPathFromUri end in getDataColumn, which reads the "_data"
 * column of the first matching row.
 */
package app.util;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import app.apkinfo.ApkInfoReader;

import document.DocumentFileWrapper;

import app.settings.AppSettings;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileFilter;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.regex.Pattern;

public class FileUtils {
    /**
     * A null or empty path gives false. A file the process can write directly gives true.
     * Otherwise, a path under the secondary storage root is checked through StorageUtils.canWrite,
     * and any other path gives false.
     */
    public static boolean isWritable(Context appContext, String path, boolean isDirectory) {
        if (path == null || path.length() < 1) {
            return false;
        }
        File file = new File(path);
        if (file.canWrite()) {
            return true;
        }
        if (isOnExternalSdCard(appContext, file)) {
            return StorageUtils.canWrite(appContext, file, isDirectory);
        }
        return false;
    }

    /**
     * Only looks for a forward slash: "a.txt" and "" pass, "dir/a.txt" does not.
     */
    public static boolean isPlainFileName(String relPath) {
        if (relPath.contains("/")) {
            return false;
        }
        return true;
    }

    /**
     * Copies until end of stream and always closes the input, closing the output only when
     * closeOut is set. Returns true on success and false on an IOException, after the same
     * cleanup; other throwables are rethrown once the streams are closed.
     */
    public static boolean copyStream(InputStream in, OutputStream out, boolean closeOut) {
        try {
            byte[] buff = new byte[8192];
            while (true) {
                int read = in.read(buff);
                if (read > 0) {
                    out.write(buff, 0, read);
                } else {
                    // Flushing first pushes buffered bytes out even when the caller keeps the
                    // output open.
                    out.flush();
                    try {
                        in.close();
                    } catch (IOException e) {
                    }
                    if (closeOut) {
                        try {
                            out.close();
                        } catch (IOException e) {
                        }
                    }
                    return true;
                }
            }
        } catch (IOException ex) {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                }
            }
            if (closeOut && out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                }
            }
            return false;
        } catch (Throwable th) {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                }
            }
            if (closeOut && out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                }
            }
            throw th;
        }
    }

    /**
     * Uses a 1 MB buffer and leaves both streams open, and an IOException reaches the caller. The
     * loop ends through the return once read reports end of stream.
     */
    public static void copyAll(InputStream input, OutputStream output) throws IOException {
        int i;
        byte[] buffer = new byte[1048576];
        do {
            i = input.read(buffer);
            if (i > 0) {
                output.write(buffer, 0, i);
            } else {
                return;
            }
        } while (i > 0);
    }

    /**
     * Returns the absolute path of the copy, or null when the context or external cache dir is
     * missing, the scheme is not "content", the provider returns no stream, or the copy fails.
     */
    public static String copyUriToCache(Context context, Uri uri) {
        if (context == null || context.getExternalCacheDir() == null || !"content".equalsIgnoreCase(uri.getScheme())) {
            return null;
        }
        String cacheDir = context.getExternalCacheDir().getAbsolutePath() + "/tmp_content/";
        File dir = new File(cacheDir);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // The name is the current time in milliseconds plus the extension taken from the URI's
        // last path segment, e.g. "<millis>.pdf".
        File tempFile = new File(dir.getAbsolutePath() + "/" + System.currentTimeMillis() + ApkInfoReader.getDotExtension(uri.getLastPathSegment()));
        InputStream in = null;
        try {
            in = context.getContentResolver().openInputStream(uri);
            if (in != null) {
                OutputStream out = new FileOutputStream(tempFile);
                if (copyStream(in, out, true)) {
                    return tempFile.getAbsolutePath();
                }
            }
            return null;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * The authority is the package name plus ".provider". getUriForFile throws when the file lies
     * outside the provider's configured paths, and any exception here yields null.
     */
    public static Uri getFileProviderUri(Context context, String filePath) {
        try {
            return FileProvider.getUriForFile(context, context.getPackageName() + ".provider", new File(filePath));
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Deletes only direct children of the folder used by copyUriToCache; File.delete fails on
     * non-empty subfolders, and errors are ignored.
     */
    public static void clearTempContent(Context context) {
        if (context != null && context.getExternalCacheDir() != null) {
            try {
                String cacheDir = context.getExternalCacheDir().getAbsolutePath() + "/tmp_content/";
                File dir = new File(cacheDir);
                File[] files = dir.listFiles();
                if (files != null) {
                    for (File c : files) {
                        c.delete();
                    }
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Decodes the URI's path and returns it when it names a readable file. Otherwise it hands the
     * path to resolveExistingPath, which may return null. URIs with a scheme other than "content"
     * give null.
     */
    public static String getRealPathFromUri(Uri uri) {
        String decodedPathFromUri = null;
        if (!"content".equalsIgnoreCase(uri.getScheme()) || uri.getEncodedPath() == null) {
            return null;
        }
        try {
            // URLDecoder turns "%20" into a space, and also turns '+' into a space.
            decodedPathFromUri = URLDecoder.decode(uri.getEncodedPath(), "UTF-8");
        } catch (UnsupportedEncodingException e) {
        }
        if (decodedPathFromUri == null) {
            return null;
        }
        File test = new File(decodedPathFromUri);
        if (!test.exists() || !test.canRead()) {
            decodedPathFromUri = resolveExistingPath(decodedPathFromUri);
            return decodedPathFromUri;
        }
        return decodedPathFromUri;
    }

    // Strips the leading path segment repeatedly until a readable file is found.
    private static String resolveExistingPath(String str) {
        // Strings under five characters end the recursion with null.
        if (str.length() < 5) {
            return null;
        }
        int firstSlash = str.indexOf("/");
        int secondSlash = str.indexOf("/", firstSlash + 1);
        if (firstSlash == -1 || secondSlash == -1) {
            return null;
        }
        // The segment runs from the first slash up to but not including the second. For example,
        // "/root/sdcard/a.txt" gives "/root" and leaves "/sdcard/a.txt"; if that is unreadable,
        // the next call tries "/a.txt"; then, with no second slash, the result is null.
        String firstSegment = str.substring(firstSlash, secondSlash);
        String stripped = str.replaceFirst(Pattern.quote(firstSegment), "");
        // Stops when nothing was removed, so each recursive call works on a shorter string.
        if (str.equals(stripped)) {
            return null;
        }
        File file = new File(stripped);
        return file.exists() && file.canRead() ? stripped : resolveExistingPath(stripped);
    }

    /**
     * Returns the "_data" value of the first row, or null when the context is null, no row
     * matches, or the query throws. The cursor is closed on every path.
     */
    private static String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
        Cursor cursor = null;
        if (context == null) {
            return null;
        }
        String[] projection = {"_data"};
        try {
            cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs, null);
            if (cursor != null && cursor.moveToFirst()) {
                String string = cursor.getString(cursor.getColumnIndexOrThrow("_data"));
                if (cursor != null) {
                    cursor.close();
                }
                return string;
            }
            if (cursor != null) {
                cursor.close();
            }
            return null;
        } catch (Exception e) {
            e.printStackTrace();
            if (cursor != null) {
                cursor.close();
            }
            return null;
        } catch (Throwable th) {
            if (cursor != null) {
                cursor.close();
            }
            throw th;
        }
    }

    /**
     * Document URIs are resolved by provider authority; other content URIs query "_data" directly,
     * and file URIs return their path. Anything else, including document URIs from other
     * providers, gives null.
     */
    public static String getPathFromUri(Context context, Uri uri) {
        Uri contentUri;
        if (context == null) {
            return null;
        }
        if (DocumentsContract.isDocumentUri(context, uri)) {
            if ("com.android.externalstorage.documents".equals(uri.getAuthority())) {
                String docId = DocumentsContract.getDocumentId(uri);
                String[] split = docId.split(":");
                String type = split[0];
                // Only the "primary" volume is resolved, e.g. "primary:Download/a.pdf" gives
                // "<external storage>/Download/a.pdf". Other volume ids fall through to null.
                if ("primary".equalsIgnoreCase(type)) {
                    // The root of the volume, "primary:", has nothing after the colon.
                    return Environment.getExternalStorageDirectory() + "/" + (split.length > 1 ? split[1] : "");
                }
            } else if ("com.android.providers.downloads.documents".equals(uri.getAuthority())) {
                String id = DocumentsContract.getDocumentId(uri);
                String[] split = id.split(":");
                // "x:42" keeps "42", and an id without a colon is used whole. The result must
                // parse as a long or null is returned.
                if (split.length == 2) {
                    id = split[1];
                }
                Long fileId = AppUtils.parseLongOrNull(id);
                if (fileId == null) {
                    return null;
                }
                // The numeric id is appended to the public downloads URI, and that row is queried
                // for "_data".
                return getDataColumn(context, ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), fileId.longValue()), null, null);
            } else if ("com.android.providers.media.documents".equals(uri.getAuthority())) {
                String docId = DocumentsContract.getDocumentId(uri);
                String[] split = docId.split(":");
                String type = split[0];
                if ("image".equals(type)) {
                    contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                } else if ("video".equals(type)) {
                    contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                } else if ("audio".equals(type)) {
                    contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                } else {
                    contentUri = null;
                }
                // The prefix picks the MediaStore table and the part after the colon is the row
                // id, e.g. "image:15" queries Images with _id 15.
                return getDataColumn(context, contentUri, "_id=?", new String[]{split[1]});
            }
        } else if ("content".equalsIgnoreCase(uri.getScheme())) {
            return getDataColumn(context, uri, null, null);
        } else {
            if ("file".equalsIgnoreCase(uri.getScheme())) {
                return uri.getPath();
            }
        }
        return null;
    }

    // Root of the secondary external storage (SD card), taken from its app files dir.
    public static String getExternalSdCardPath(Context context) {
        // Index 0 of the external files dirs is primary storage and index 1 the first secondary
        // volume. The path is cut before "/Android", e.g.
        // "/storage/1234-ABCD/Android/data/<pkg>/files" gives "/storage/1234-ABCD". With fewer
        // than two dirs, or a null entry, the result is null.
        File[] files = ContextCompat.getExternalFilesDirs(context, null);
        if ((files.length > 1) && files[0] != null && files[1] != null) {
            String[] path = files[1].getAbsolutePath().split("/Android");
            // split can return an empty array when nothing precedes or follows the separator,
            // hence this check.
            if (path.length > 0) {
                return path[0];
            }
            return null;
        }
        return null;
    }

    /**
     * Returns the secondary storage root both as a full path and with "/storage/" removed, e.g.
     * {"/storage/1234-ABCD", "1234-ABCD"}; null without a secondary volume.
     */
    public static String[] getStoragePaths(Context context) {
        String extPath = getExternalSdCardPath(context);
        if (extPath != null) {
            return new String[]{extPath, extPath.replace("/storage/", "")};
        }

        return null;
    }

    /**
     * Returns 0 for a null context, a non-content scheme, no matching row or any query error, so 0
     * does not tell empty content from failure.
     */
    public static long getContentSize(Context context, Uri uri) {
        if (context == null) {
            return 0;
        }
        if (!"content".equalsIgnoreCase(uri.getScheme())) {
            return 0;
        }
        Cursor cursor = null;
        String[] projection = {"_size"};
        try {
            cursor = context.getContentResolver().query(uri, projection, null, null, null);
            if (cursor == null || !cursor.moveToFirst()) {
                if (cursor != null) {
                    cursor.close();
                }
                return 0;
            }
            long size = cursor.getLong(cursor.getColumnIndexOrThrow("_size"));
            if (cursor != null) {
                cursor.close();
            }
            return size;
        } catch (Exception e) {
            e.printStackTrace();
            if (cursor != null) {
                cursor.close();
            }
            return 0;
        } catch (Throwable th) {
            if (cursor != null) {
                cursor.close();
            }
            throw th;
        }
    }

    /**
     * True only when a tree URI is stored in AppSettings and the document wrapper reports it both
     * available and accessible.
     */
    public static boolean hasDocumentTreeAccess(Context context) {
        boolean validAccess = false;
        Uri treeUri = AppSettings.getInstance().getTreeUri(context);
        if (treeUri != null) {
            DocumentFileWrapper docFile = DocumentFileWrapper.fromTreeUri(context, treeUri);
            if (docFile.isAvailable() && docFile.isAccessible()) {
                validAccess = true;
            }
        }
        return validAccess;
    }

    /**
     * Uses the same test as getExternalSdCardPath: a non-null second external files dir.
     */
    public static boolean hasExternalSdCard(Context context) {
        File[] dirList = ContextCompat.getExternalFilesDirs(context, null);
        if (dirList.length <= 1 || dirList[0] == null || dirList[1] == null) {
            return false;
        }
        return true;
    }

    /**
     * Compares absolute paths as strings. For example, ("/x/y/z", "/x/y") is true but ("/x/y/z",
     * "/x") is false. A root path has no parent and gives false.
     */
    public static boolean isDirectChildOf(String path, String dirPath) {
        File parent = new File(path).getParentFile();
        if (parent == null) {
            return false;
        }
        return parent.getAbsolutePath().equals(new File(dirPath).getAbsolutePath());
    }

    /**
     * True when at least one child is a directory. A null or unreadable dir, or a failed listing,
     * gives false.
     */
    public static boolean hasSubdirectories(File dir) {
        if (dir != null && dir.canRead()) {
            File[] dirList = dir.listFiles(new FileFilter() {
                @Override
                public boolean accept(File file) {
                    return file.isDirectory();
                }
            });
            return dirList != null && dirList.length > 0;
        }
        return false;
    }

    /**
     * The canonical path resolves "." and ".." segments and symbolic links before the prefix test
     * against the secondary storage root. An IOException gives false.
     */
    public static boolean isOnExternalSdCard(Context context, File file) {
        String extPath = getExternalSdCardPath(context);
        if (extPath == null || extPath.length() < 1) {
            return false;
        }
        try {
            return file.getCanonicalPath().startsWith(extPath);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Reads the whole input into memory without closing it.
     */
    public static byte[] readAllBytes(InputStream input) throws IOException {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        copyAll(input, output);
        return output.toByteArray();
    }

    /**
     * Skips null or empty paths. MediaScannerConnection.scanFile runs asynchronously, and no
     * callback is passed.
     */
    public static void scanMediaFile(Context c, String path) {
        if (!TextUtils.isEmpty(path)) {
            MediaScannerConnection.scanFile(c, new String[]{path}, null, null);
        }
    }
}
