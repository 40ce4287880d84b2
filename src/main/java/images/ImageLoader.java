/*
 * load first cancels the view's earlier request. It then serves the icon from a memory cache keyed
 * by type and key, or else shows the placeholder, tags the view with that cache key and runs
 * loadIcon on a two-thread pool. The result is posted to the main thread and set only if the view
 * still carries the same tag, so a reused view never shows the icon of an earlier key. pending
 * ties each view to its running task and, being weak, does not keep views alive.
 */
package images;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * Loads app icons into image views off the main thread. Type 0 reads the icon of an installed
 * package (key = package name), type 10 the icon inside an APK file (key = file path).
 */
public class ImageLoader {
    private static final ImageLoader instance = new ImageLoader();

    private final ExecutorService executor = Executors.newFixedThreadPool(2);
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Counts entries, since sizeOf is not overridden, so at most 200 icons stay cached.
     */
    private final LruCache<String, Drawable> cache = new LruCache<>(200);
    private final Map<ImageView, Future<?>> pending = new WeakHashMap<>();

    public static ImageLoader getInstance() {
        return instance;
    }

    public void load(ImageView view, String key, int type, int placeholderRes) {
        load(view, key, type, placeholderRes, 1);
    }

    /** With cacheMode 1 the icon is kept in memory for the next bind of the same key. */
    public void load(final ImageView view, final String key, final int type, final int placeholderRes, final int cacheMode) {
        if (view == null) return;
        cancelLoad(view);
        // E.g. type 0 with key com.example.app gives "0:com.example.app", so the same key under
        // the two types cannot collide.
        final String cacheKey = type + ":" + key;
        Drawable cached = cache.get(cacheKey);
        if (cached != null) {
            view.setImageDrawable(cached);
            return;
        }
        if (placeholderRes != 0) view.setImageResource(placeholderRes);
        // With no key only the placeholder is shown; the tag is already null from cancelLoad.
        if (key == null) return;
        view.setTag(cacheKey);
        final Context context = view.getContext().getApplicationContext();
        pending.put(view, executor.submit(new Runnable() {
            @Override
            public void run() {
                final Drawable icon = loadIcon(context, key, type);
                if (icon == null) return;
                if (cacheMode == 1) cache.put(cacheKey, icon);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The view may have been bound to another key meanwhile.
                        if (cacheKey.equals(view.getTag())) {
                            view.setImageDrawable(icon);
                        }
                    }
                });
            }
        }));
    }

    public void cancelLoad(ImageView view) {
        if (view == null) return;
        Future<?> task = pending.remove(view);
        if (task != null) task.cancel(true);
        // Clearing the tag stops a task that has already finished from setting its icon.
        view.setTag(null);
    }

    private static Drawable loadIcon(Context context, String key, int type) {
        PackageManager pm = context.getPackageManager();
        try {
            if (type == 10) {
                PackageInfo info = pm.getPackageArchiveInfo(key, 0);
                if (info == null || info.applicationInfo == null) return null;
                ApplicationInfo appInfo = info.applicationInfo;
                // loadIcon reads the icon from the paths in ApplicationInfo, so they are pointed
                // at the archive file.
                appInfo.sourceDir = key;
                appInfo.publicSourceDir = key;
                return appInfo.loadIcon(pm);
            }
            return pm.getApplicationIcon(key);
        } catch (Exception e) {
            return null;
        }
    }
}
