/*
 * Maps a java.io.File on the SD card to a document of the storage-access tree held in the
 * settings, and does its writes through that document. Every public method goes through
 * findDocument, which reads the tree and the card root, strips the root from the file's canonical
 * path and walks the remaining names one folder at a time. getDocumentFile and canWrite create
 * what is missing along the way; rename and delete only look up. All of them give null or false
 * when there is no grant, the file lies off the card, or a step fails.
 */
package app.util;

import android.content.Context;
import android.net.Uri;
import android.provider.DocumentsContract;

import app.settings.AppSettings;
import document.DocumentFileWrapper;

import java.io.File;
import java.io.IOException;

/**
 * File operations on the external SD card, which apps may only change through the storage-access
 * tree the user granted for the card's root (stored in the settings).
 */
public class StorageUtils {

    /**
     * The document for file inside the granted tree, creating missing folders, and the file
     * itself unless it exists. Null without a grant, for a file off the card, or on a failure.
     */
    public static DocumentFileWrapper getDocumentFile(Context context, File file, boolean isDirectory) {
        return findDocument(context, file, isDirectory, true);
    }

    /**
     * Walks the tree from the card root along the file's path. Only with create set are missing
     * parts made: folders, and the last part as a folder or a file by isDirectory.
     */
    private static DocumentFileWrapper findDocument(Context context, File file, boolean isDirectory, boolean create) {
        // Both values are needed: without a granted tree or a known card path, every caller gets
        // null or false.
        Uri treeUri = AppSettings.getInstance().getTreeUri(context);
        String rootPath = FileUtils.getExternalSdCardPath(context);
        if (treeUri == null || rootPath == null) return null;
        String path;
        try {
            // The canonical path resolves ".." and symbolic links, so the prefix test below
            // compares real locations.
            path = file.getCanonicalPath();
        } catch (IOException e) {
            return null;
        }
        if (!path.startsWith(rootPath)) return null;
        DocumentFileWrapper doc = DocumentFileWrapper.fromTreeUri(context, treeUri);
        // The card root itself, or the root with only a trailing separator, maps straight to the
        // tree document without a walk.
        if (path.length() <= rootPath.length() + 1) return doc;
        // E.g. root /storage/XXXX-XXXX and file /storage/XXXX-XXXX/Music/a.mp3 give the parts
        // Music and a.mp3; Music is looked up or made as a folder, and a.mp3 as a file unless
        // isDirectory is set.
        String[] parts = path.substring(rootPath.length() + 1).split("/");
        // The loop ends as soon as a step yields null, and that null becomes the result.
        for (int i = 0; i < parts.length && doc != null; i++) {
            DocumentFileWrapper next = doc.findFile(parts[i]);
            if (next == null && create) {
                if (i < parts.length - 1 || isDirectory) {
                    next = doc.createDirectory(parts[i]);
                } else {
                    // A generic binary MIME type is passed because nothing here knows the kind of
                    // content.
                    next = doc.createFile("application/octet-stream", parts[i]);
                }
            }
            doc = next;
        }
        return doc;
    }

    /**
     * Whether the file (or folder, with isDirectory) can be written through the tree; a missing
     * one is created for the check.
     */
    public static boolean canWrite(Context context, File file, boolean isDirectory) {
        DocumentFileWrapper doc = getDocumentFile(context, file, isDirectory);
        return doc != null && doc.isAccessible();
    }

    /**
     * Makes the folder file through the tree; true when it exists afterwards.
     */
    public static boolean canCreateChild(Context context, File file, String name) {
        return getDocumentFile(context, file, true) != null;
    }

    /**
     * Renames an existing file through the tree and returns its new path, or null.
     */
    public static String rename(Context context, File file, String newName) {
        // Called with create false, so a missing file gives null and no empty file is made and
        // then renamed.
        DocumentFileWrapper doc = findDocument(context, file, false, false);
        if (doc != null && doc.renameTo(newName)) {
            // The returned path joins the old parent folder with newName.
            return new File(file.getParent(), newName).getAbsolutePath();
        }
        return null;
    }

    /**
     * Deletes an existing file through the tree.
     */
    public static boolean delete(Context context, File file) {
        // Looked up without create, so deleting a missing file returns false without making it
        // first.
        DocumentFileWrapper doc = findDocument(context, file, false, false);
        return doc != null && doc.delete();
    }

    /**
     * True for the root of a removable volume ("XXXX-XXXX:"), not a folder in it and not the
     * primary storage.
     */
    public static boolean isSdCardRoot(Uri treeUri) {
        // Examples: "XXXX-XXXX:" passes, "XXXX-XXXX:Music" fails the colon test, and "primary:"
        // fails the prefix test.
        String id = DocumentsContract.getTreeDocumentId(treeUri);
        return id != null && id.endsWith(":") && !id.startsWith("primary");
    }
}
