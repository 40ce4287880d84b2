/*
 * A process-wide map from package name to the last loaded app item. save replaces the whole
 * content and get looks up one entry, both under the instance lock, so a reader never sees a
 * half-filled map.
 */
package cache;

import android.content.Context;

import com.jallevia.myapk.fwa.item.AppItem2;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The installed apps as last loaded by the app list, by package name.
 */
public class ItemCache {
    private static final ItemCache instance = new ItemCache();
    private final Map<String, AppItem2> items = new HashMap<>();

    public static ItemCache getInstance() {
        return instance;
    }

    public synchronized void save(Context context, List<AppItem2> loaded) {
        items.clear();
        for (AppItem2 item : loaded) {
            items.put(item.getPackageName(), item);
        }
    }

    public synchronized AppItem2 get(String packageName) {
        return items.get(packageName);
    }
}
