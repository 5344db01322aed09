/*
 * A process-wide singleton that holds decoded asset drawables in an LruCache keyed by asset path.
 * The caller hands getBitmap a path and a fresh task. On a hit, the drawable comes back at once
 * and the task never starts. On a miss, the task runs and later fills the cache through put.
 */
package com.GarneTro.CuteDollWallpaper;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.LruCache;

// Caches the drawables decoded from assets, by asset path, for the whole app.
public final class ImageLoader {
    private static ImageLoader instance;
    /**
     * With the default sizeOf, LruCache counts entries, so at most 32 drawables are kept and a
     * 33rd evicts the least recently used.
     */
    private final LruCache<String, BitmapDrawable> cache = new LruCache<>(32);

    private ImageLoader() {
    }

    /**
     * The context is neither kept nor used; synchronized ensures that lazy creation yields one
     * instance even when tasks call this from background threads.
     */
    public static synchronized ImageLoader getInstance(Context context) {
        if (instance == null) {
            instance = new ImageLoader();
        }
        return instance;
    }

    // The cached drawable for the asset, or null after starting the task that loads it.
    public BitmapDrawable getBitmap(String assetPath, ImageLoadTask task) {
        BitmapDrawable drawable = this.cache.get(assetPath);
        if (drawable == null) {
            // An AsyncTask runs only once, so each call needs a new task. Two misses for the same
            // path before the first load finishes decode it twice.
            task.execute();
        }
        return drawable;
    }

    /**
     * Package-private; ImageLoadTask calls it from its background thread after decoding.
     */
    void put(String assetPath, BitmapDrawable drawable) {
        this.cache.put(assetPath, drawable);
    }
}
