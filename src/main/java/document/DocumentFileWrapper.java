/*
 * A thin wrapper around androidx DocumentFile. Its factory and lookup methods all pass through
 * wrap, which turns a null DocumentFile into a null wrapper, so callers test for null at each step
 * of a path walk.
 */
package document;

import android.content.Context;
import android.net.Uri;

import androidx.documentfile.provider.DocumentFile;

/**
 * A document of a granted storage-access tree (the SD card root), over androidx DocumentFile.
 */
public class DocumentFileWrapper {
    /**
     * Never null, since wrap only builds a wrapper around a non-null DocumentFile.
     */
    private final DocumentFile file;

    private DocumentFileWrapper(DocumentFile file) {
        this.file = file;
    }

    private static DocumentFileWrapper wrap(DocumentFile file) {
        return file == null ? null : new DocumentFileWrapper(file);
    }

    public static DocumentFileWrapper fromTreeUri(Context context, Uri treeUri) {
        return wrap(DocumentFile.fromTreeUri(context, treeUri));
    }

    public boolean isAvailable() {
        return file.exists();
    }

    /**
     * True when the document can be written, which the tree grant decides.
     */
    public boolean isAccessible() {
        return file.canWrite();
    }

    public Uri getUri() {
        return file.getUri();
    }

    /**
     * The direct child with this display name, or null.
     */
    public DocumentFileWrapper findFile(String name) {
        // The match is by display name among the folder's children, so each call lists the folder.
        return wrap(file.findFile(name));
    }

    public DocumentFileWrapper createFile(String mimeType, String name) {
        return wrap(file.createFile(mimeType, name));
    }

    public DocumentFileWrapper createDirectory(String name) {
        // Null when the provider cannot make the folder.
        return wrap(file.createDirectory(name));
    }

    public boolean renameTo(String name) {
        return file.renameTo(name);
    }

    public boolean delete() {
        return file.delete();
    }
}
