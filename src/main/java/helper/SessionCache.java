/*
 * Holds two maps under the instance lock: rows, every known row by file path, and changed, the
 * rows waiting to be written. onLoadStart fills rows once per process, and put updates both maps.
 * The three lifecycle hooks each queue writeChanged on a background pool; it inserts or updates
 * the waiting rows and then empties changed.
 */
package helper;

import android.content.Context;
import android.os.AsyncTask;

import storage.AppDatabaseHolder;
import storage.AppItem;
import storage.ItemDao;

import java.util.HashMap;
import java.util.Map;

/**
 * The rows of the apks table for this process, by file path. The table is read once, when the
 * first load of the APK list starts; rows that later loads add or replace are written back when a
 * scan ends, when a list is ready and when the list screen pauses.
 */
public class SessionCache {
    private static SessionCache instance = new SessionCache();

    private final Map<String, AppItem> rows = new HashMap<>();
    /**
     * Rows not written yet. Only the newest row of a path is kept, so a path is inserted once.
     */
    private final Map<String, AppItem> changed = new HashMap<>();
    private boolean loaded;

    private SessionCache() {
    }

    public static SessionCache getInstance() {
        return SessionCache.instance;
    }

    /**
     * Called on the load thread, so the table is read off the main thread.
     */
    public synchronized void onLoadStart(Context ctx) {
        // A later load start reuses the rows already in memory.
        if (loaded) {
            return;
        }
        for (AppItem row : AppDatabaseHolder.getDao().getAll()) {
            rows.put(row.getFilePath(), row);
        }
        loaded = true;
    }

    public void onLoadFinished() {
        save();
    }

    public void onListReady() {
        save();
    }

    public void onPause(Context ctx) {
        save();
    }

    public synchronized AppItem get(String filePath) {
        return rows.get(filePath);
    }

    /**
     * Replaces the row of the same file path, keeping its table id, until the next write.
     */
    public synchronized void put(AppItem row) {
        AppItem old = rows.get(row.getFilePath());
        if (old != null) {
            // Copying the id makes writeChanged update the existing table row instead of inserting
            // a duplicate.
            row.setId(old.getId());
        }
        rows.put(row.getFilePath(), row);
        changed.put(row.getFilePath(), row);
    }

    /**
     * These callers run on the main thread, so the rows are written on a background thread.
     */
    private void save() {
        // Several saves may be queued; a later one finds changed empty and writes nothing.
        AsyncTask.THREAD_POOL_EXECUTOR.execute(this::writeChanged);
    }

    /**
     * Holds the lock while writing, so put sees the id an insert has just given.
     */
    private synchronized void writeChanged() {
        ItemDao dao = AppDatabaseHolder.getDao();
        for (AppItem row : changed.values()) {
            // Id 0 marks a row that was never inserted. The id that insert returns is stored on
            // the row object, which rows also holds, so the next put for that path keeps it.
            if (row.getId() == 0) {
                row.setId(dao.insert(row));
            } else {
                dao.update(row);
            }
        }
        changed.clear();
    }
}
