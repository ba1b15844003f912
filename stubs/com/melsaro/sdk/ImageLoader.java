/* Stand-in for the Mercury ad SDK's image loader of the BC views: shows an ad image (URL or cached file), keeps
 * downloaded ad pictures in the BC ad cache folder and reads them back. */
package com.melsaro.sdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.ImageView;

import java.io.File;

public final class ImageLoader {
    private ImageLoader() {
    }

    public static void loadImage(Context context, String path, ImageView view, int placeholder, int error) {
        ImageLoadUtil.loadImage(context, path, view, placeholder, error);
    }

    /** path: a URL or file path (String), as the cache manager gives it. */
    public static void loadImage(Context context, Object path, ImageView view) {
        ImageLoadUtil.loadImage(context, path == null ? null : path.toString(), view, 0, 0);
    }

    /** The picture at path when it is a downloaded file, else null (not cached yet). */
    public static Bitmap getCachedBitmap(Context context, String path) {
        if (TextUtils.isEmpty(path) || !path.startsWith("/") || !new File(path).isFile()) {
            return null;
        }
        return BitmapFactory.decodeFile(path);
    }

    /** Downloads the picture at url into the BC ad cache (call off the main thread); returns whether it is there. */
    public static boolean cacheImage(Context context, String url) {
        BCCacheManager.getInstance(context);
        FileDownloader downloader = new FileDownloader();
        downloader.setUrl(url);
        return !downloader.getLocalPath().isEmpty() || downloader.download();
    }

    /**
     * Shows the cached picture at path in view. The handler is the caller's (the splash's countdown); the picture
     * is decoded here already, so nothing is posted to it.
     */
    public static void displayImage(Context context, String path, Handler handler, ImageView view) {
        Bitmap bmp = getCachedBitmap(context, path);
        if (bmp != null) {
            view.setImageBitmap(bmp);
        } else {
            ImageLoadUtil.loadImage(context, path, view, 0, 0);
        }
    }
}
