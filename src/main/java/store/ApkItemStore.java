/*
 * A single eagerly built instance walks the items in order on the calling thread and checks each
 * path against SessionCache first. Only a missing or stale row causes an archive read. The new row
 * goes back into the cache, and every item that ends up with a row is filled from it.
 */
package store;

import android.content.Context;

import com.jallevia.myapk.fwa.item.AppItem;
import com.jallevia.myapk.fwa.item.PackageDetails;

import app.apkinfo.ApkInfoReader;
import helper.SessionCache;

import java.util.List;

/**
 * Fills scanned APK list items with what their archives hold (package, version, SDK levels) and
 * with their install state. An archive is read only when the apks table has no row for its path,
 * or when the file's size or time has changed since; its row is then replaced.
 */
public class ApkItemStore {
    private static ApkItemStore instance = new ApkItemStore();

    private ApkItemStore() {
    }

    public static ApkItemStore getInstance() {
        return ApkItemStore.instance;
    }

    /**
     * Runs on the load thread: it may read archives and the install state of each package.
     */
    public void loadInto(Context ctx, List<AppItem> items) {
        ApkInfoReader reader = new ApkInfoReader();
        SessionCache cache = SessionCache.getInstance();
        for (AppItem item : items) {
            String path = item.getFilePath();
            // An item without a path is left unchanged, with no install state set.
            if (path == null) {
                continue;
            }
            storage.AppItem row = cache.get(path);
            // Example: a row with size 1000 checked against a file now 1200 bytes long is stale,
            // so the archive is read again. Equal size and time reuse the row.
            if (row == null || row.getSize() != item.getSize() || row.getLastModify() != item.getTimestamp()) {
                PackageDetails details = reader.readArchiveInfo(ctx, path);
                // An archive that cannot be read gets no row, so it is tried again on the next
                // load.
                if (details == null) {
                    continue;
                }
                // The archive's values are written into the item before fromSource builds the row
                // from it.
                item.setPackageName(details.packageName);
                item.setDownloadCount(details.versionCode);
                item.setDeveloper(details.versionName);
                item.setRatings(details.minSdk);
                item.setPriority(details.targetSdk);
                row = storage.AppItem.fromSource(0, item);
                cache.put(row);
            }
            // Copies the stored fields into the item and sets its install state.
            row.fillItem(ctx, item);
        }
    }
}
