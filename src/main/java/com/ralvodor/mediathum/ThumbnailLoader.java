/*
 * Produces thumbnails for images and videos on background threads and keeps them in a memory cache
 * keyed by file path. display shows a cached bitmap at once. Otherwise it shows a loading drawable
 * and starts a thread that decodes either a downsampled, EXIF-rotated square image or a video
 * frame, posts the result back through the singleton's Handler and caches it. The ImageView's tag
 * must equal the image path both before decoding and before the bitmap is set, which stops a
 * recycled view from showing a stale picture, so callers must set that tag first.
 */
package com.ralvodor.mediathum;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.media.ThumbnailUtils;
import android.os.Handler;
import android.provider.MediaStore.Images;
import android.support.v4.util.LruCache;
import android.text.TextUtils;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.ralvodor.R;
import com.ralvodor.bean.Image;
import com.ralvodor.util.AppLog;
import com.ralvodor.util.ImageCompressUtils;

public class ThumbnailLoader {
    /**
     * Created eagerly at class load, so the Handler below binds to the looper of the thread that
     * first touches this class.
     */
    private static ThumbnailLoader instance = new ThumbnailLoader();

    private Handler handler = new Handler();
    private LruCache<String, Bitmap> bitmapCache;

    public static ThumbnailLoader getInstance() {
        return instance;
    }

    private ThumbnailLoader() {
        // The capacity is an eighth of the maximum heap in bytes, and each entry counts its pixel
        // bytes; for example, a 200 x 200 ARGB_8888 bitmap counts 800 x 200 = 160000.
        bitmapCache = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 8)) {
            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                return sizeOfBitmap(key, bitmap);
            }

            protected int sizeOfBitmap(String key, Bitmap bitmap) {
                return bitmap.getRowBytes() * bitmap.getHeight();
            }
        };
    }

    public void put(String path, Bitmap bitmap) {
        // Empty paths and null bitmaps are ignored, so neither ever becomes a key or a value.
        if (!TextUtils.isEmpty(path) && bitmap != null) {
            bitmapCache.put(path, bitmap);
        }
    }

    public Bitmap get(String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        return bitmapCache.get(path);
    }

    private Drawable loadingDrawable = null;

    public void setLoadingDrawable(Drawable drawable) {
        loadingDrawable = drawable;
    }

    public void display(final Activity activity, final ImageView iv, final Image imgBean) {
        if (activity == null || iv == null || imgBean == null) {
            AppLog.logError("null param, activity=" + activity + ",iv=" + iv + ",imgBean=" + imgBean);
            return;
        }
        if (TextUtils.isEmpty(imgBean.thumbnailPath) && TextUtils.isEmpty(imgBean.path)) {
            AppLog.logError("no paths pass in");
            return;
        }
        final String path = imgBean.path;

        // The cache key is the original path, not the thumbnail path.
        Bitmap bitmap = get(path);
        if (bitmap != null) {
            setBitmapIfMatch(activity, iv, imgBean.path, bitmap);
            return;
        }
        // The placeholder also lets setBitmapIfMatch detect a first load and fade it in.
        iv.setImageDrawable(loadingDrawable);
        new Thread() {
            private Bitmap thumb;

            @Override
            public void run() {
                try {
                    // If the view was recycled for another path before the thread ran, nothing is
                    // decoded or posted.
                    String tag = (String) iv.getTag();
                    if (tag != null && tag.equals(path)) {
                        if (imgBean.isVideo) {
                            thumb = createVideoThumbnail(imgBean.path);
                        } else {
                            thumb = decodeThumbnail(imgBean);
                            // A non-zero EXIF rotation is applied to a rotated copy so the
                            // thumbnail appears upright.
                            int rotation = ImageCompressUtils.getExifRotation(imgBean.path);
                            if (rotation != 0) {
                                Matrix matrix = new Matrix();
                                matrix.postRotate(rotation);
                                thumb = Bitmap.createBitmap(thumb, 0, 0, thumb.getWidth(), thumb.getHeight(), matrix,
                                        true);
                            }
                        }
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                setBitmapIfMatch(activity, iv, imgBean.path, thumb);
                            }
                        });
                    }
                    // thumb stays null when the tag check failed, so only bitmaps decoded above
                    // get cached.
                    if (thumb != null) {
                        put(path, thumb);
                    }
                } catch (Exception e) {
                    AppLog.logVerboseThrowableFormat("thumb=" + thumb + "imgBean=" + imgBean, e);
                } catch (OutOfMemoryError e) {
                    AppLog.logVerboseThrowableFormat("imgBean", e);
                    // Counts OutOfMemoryErrors across these threads; starting from 0, the eleventh
                    // one resets the count and requests a garbage collection.
                    if (oomCount == 10) {
                        oomCount = 0;
                        System.gc();
                    } else {
                        oomCount++;
                    }
                }
            }

        }.start();
    }

    private int oomCount = 0;

    private void setBitmapIfMatch(final Activity activity, final ImageView iv, final String pathKeyForCache, Bitmap b) {
        String tag = (String) iv.getTag();
        // Drops null bitmaps and results for views that now show another path.
        if (b == null || tag == null || !tag.equals(pathKeyForCache)) {
            AppLog.logError("not match, bitmap=" + b + " tag=" + tag + ", pathKey=" + pathKeyForCache);
            return;
        }
        boolean first = false;
        Drawable drawable = iv.getDrawable();
        // Fades in only when replacing nothing or the placeholder, not when swapping one picture
        // for another.
        if (drawable == null || drawable == loadingDrawable) {
            first = true;
        }
        iv.setImageBitmap(b);
        if (first) {
            Animation anim = AnimationUtils.loadAnimation(activity, R.anim.fade_in);
            iv.startAnimation(anim);
        }
    }

    public Bitmap decodeThumbnail(Image imgBean) {
        if (imgBean == null) {
            return null;
        }
        final int TARGET_SIZE = 180 * 4;
        String path = imgBean.path;
        // First decode with inJustDecodeBounds=true to check dimensions
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        // Calculate inSampleSize
        int shift = 0;
        // Example: a 4000 x 3000 image needs shift 3, because 4000 >> 2 = 1000 is still above 720
        // while 4000 >> 3 = 500 and 3000 >> 3 = 375 are not; inSampleSize becomes 8.
        while (options.outWidth >> shift > TARGET_SIZE || options.outHeight >> shift > TARGET_SIZE) {
            shift++;
        }
        options.inSampleSize = (int) Math.pow(2d, shift);
        options.inJustDecodeBounds = false;

        Bitmap thumb = BitmapFactory.decodeFile(path, options);
        int TARGET_THUMB = 200;
        // Center-crops to 200 x 200 and recycles the intermediate decoded bitmap.
        thumb = ThumbnailUtils.extractThumbnail(thumb, TARGET_THUMB, TARGET_THUMB,
                ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
        return thumb;
    }

    public Bitmap createVideoThumbnail(String path) {
        return ThumbnailUtils.createVideoThumbnail(path, Images.Thumbnails.MICRO_KIND);
    }
}
