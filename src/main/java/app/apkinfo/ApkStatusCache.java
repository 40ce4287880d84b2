/*
 * Keeps one process-wide map from APK path to status code that any thread can read and write.
 */
package app.apkinfo;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Install status of APK files by path, so a list row does not read the same file twice.
 * 0 means not known yet.
 */
public class ApkStatusCache {
    private static final ApkStatusCache instance = new ApkStatusCache();
    private final ConcurrentHashMap<String, Integer> statuses = new ConcurrentHashMap<>();

    public static ApkStatusCache getInstance() {
        return instance;
    }

    public boolean isEnabled() {
        return true;
    }

    /**
     * A path never stored answers 0. ConcurrentHashMap rejects null, so a null path throws on both
     * get and put.
     */
    public int get(String path) {
        Integer status = statuses.get(path);
        return status == null ? 0 : status;
    }

    public void put(String path, int status) {
        statuses.put(path, status);
    }
}
