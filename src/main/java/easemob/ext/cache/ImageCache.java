/*
 * A singleton that stores and fetches bitmaps in ImageCacheManager's memory cache under a path
 * key.
 */
package easemob.ext.cache;

import android.graphics.Bitmap;

import com.lantemex.ImageCacheManager;

/**
 * Decoded chat images by file path, kept in the image loader's memory cache so both share one
 * budget.
 */
public class ImageCache {

    private static final ImageCache INSTANCE = new ImageCache();

    private ImageCache() {
    }

    public static ImageCache getInstance() {
        return INSTANCE;
    }

    public Bitmap get(String key) {
        // A null key returns null without touching the cache.
        return key == null ? null : ImageCacheManager.getInstance().getMemoryCache().get(key);
    }

    public void put(String key, Bitmap bitmap) {
        // Null keys and null bitmaps are dropped without any message.
        if (key != null && bitmap != null) {
            ImageCacheManager.getInstance().getMemoryCache().put(key, bitmap);
        }
    }
}
