/*
 * Keeps two in-memory maps behind one eagerly created instance: a general map of string-keyed
 * values and a map of PackageDetails keyed by id. Callers store entries with the put methods, and
 * the take methods can remove an entry as they read it, so it is consumed once.
 */
package app.apkinfo;

import com.jallevia.myapk.fwa.item.PackageDetails;
import com.jallevia.myapk.fwa.item.ApkInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * Process-wide key-value store for values and items shared between screens.
 */
public class SessionStore {
    private static SessionStore instance = new SessionStore();
    private Map<String, Object> values;
    private Map<String, PackageDetails> items;

    private SessionStore() {
        values = new HashMap<>();
        items = new HashMap<>();
    }

    public static SessionStore getInstance() {
        return SessionStore.instance;
    }

    public ApkInfo getApkDataItem() {
        return values == null ? null : (ApkInfo) values.get("apk_data_item");
    }

    /**
     * Returns null for an unknown id; with remove true the entry is gone afterwards.
     */
    public PackageDetails takeItem(String id, boolean remove) {
        PackageDetails result = items.get(id);
        if (remove) {
            items.remove(id);
        }

        return result;
    }

    /**
     * The cast is unchecked, so a mismatched T fails with ClassCastException where the caller
     * assigns the result.
     */
    public <T> T getValue(String key) {
        return (T) values.get(key);
    }

    /**
     * The key is removed on every call, so a second call returns defValue; a stored non-Boolean
     * value throws ClassCastException.
     */
    public boolean takeBoolean(String key, boolean defValue) {
        boolean result = defValue;

        if (values != null) {
            Object value = values.get(key);
            values.remove(key);
            if (value != null) {
                result = (boolean) value;
            }
        }

        return result;
    }

    public void setApkDataItem(ApkInfo item) {
        values.put("apk_data_item", item);
    }

    public void putItem(String id, PackageDetails details) {
        items.put(id, details);
    }

    public void putBoolean(String key, boolean value) {
        values.put(key, value);
    }

    public void putValue(String key, Object value) {
        values.put(key, value);
    }

    public void clearValues() {
        if (values != null) {
            values.clear();
        }
    }

    /**
     * True only when the key held a non-null value.
     */
    public boolean removeValue(String key) {
        return values.remove(key) != null;
    }
}
