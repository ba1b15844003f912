/*
 * Static helpers that start Glide loads into ImageViews, each choosing a placeholder and error
 * image and whether to animate, plus blocking bitmap fetches and pausing or resuming a context's
 * requests. The URL variants first pass the URL through ImageUrlHelper.addThumbnailSuffix and then
 * delegate to the matching source-based method. loadCachedOrDownload works outside Glide: it keeps
 * its own disk copy named by the MD5 of the URL and decodes it on an io thread. Otherwise it
 * downloads with OkHttpUtils and saves a PNG, using a view tag as a flag that blocks a second
 * download for the same view.
 */
package com.lantemex;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.ralvodor.http.LogErrorSubscriber;
import com.ralvodor.chat2.ImageFileSaver;
import com.ralvodor.sharelibrary.R;
import com.ralvodor.sharelibrary.helper.ImageUrlHelper;
import com.ralvodor.util.AppLog;
import com.ralvodor.util.Md5Util;
import com.ralvodor.util.StorageUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.lantemex.listener.ImageLoadListener;
import com.lantemex.listener.SimpleImageLoadListener;

import java.io.File;
import java.util.concurrent.ExecutionException;

import okhttp3.Call;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.BitmapCallback;
import com.zhy.http.okhttp.callback.Callback;

/**
 * @describe glide封装类
 */
public class ImageLoaders {
    /**
     * Used as both placeholder and error image by displayFadeIn.
     */
    private static int defaultPlaceholderRes = R.color.bigimage_savebtn_on;
    private static int defaultErrorRes = R.color.bigimage_savebtn_on;
    /**
     * Shown while loading and on failure by displayImage and displayUrl.
     */
    private static int headPlaceholderRes = R.drawable.head_default;
    /**
     * Shown while loading and on failure by displayWithDefault and displayUrlWithDefault.
     */
    private static int emptyIconRes = R.drawable.nothing_icon;
    /**
     * Shown while loading and on failure by displayNoCache.
     */
    private static int translucentColorRes = R.color.translucent;

    /**
     * source may be any model Glide accepts, such as a URL string, File, Uri or resource id;
     * failures while building the request are logged through AppLog instead of thrown.
     */
    public static void displayImage(Context context, Object source, ImageView view) {
        ensureInitialized(context);

        try {
            // dontAnimate makes the loaded image replace the placeholder without any transition.
            RequestOptions options = RequestOptions.placeholderOf(headPlaceholderRes)
                    .error(headPlaceholderRes)
                    .dontAnimate();

            Glide.with(context)
                    .load(source)
                    .apply(options)
                    .into(view);
        } catch (Exception e) {
            AppLog.logDebugThrowable("", e);
        }
    }

    public static void displayUrl(Context context, String url, ImageView view) {
        ensureInitialized(context);

        // The suffixed result is passed on as the source, so displayImage loads the thumbnail
        // address rather than url itself.
        Object source = ImageUrlHelper.addThumbnailSuffix(url);
        displayImage(context, source, view);
    }

    public static void displayFadeIn(Context context, Object source, ImageView view) {
        ensureInitialized(context);

        try {
            RequestOptions options = RequestOptions.placeholderOf(defaultPlaceholderRes)
                    .error(defaultPlaceholderRes);

            Glide.with(context)
                    .load(source)
                    .apply(options)
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .into(view);
        } catch (Exception e) {
            AppLog.logDebugThrowable("", e);
        }
    }

    /**
     * Each load goes back to the source: disk cache strategy NONE and skipMemoryCache stop cached
     * copies from being read or written.
     */
    public static void displayNoCache(Context context, Object source, ImageView view) {
        ensureInitialized(context);

        try {
            RequestOptions options = RequestOptions.placeholderOf(translucentColorRes)
                    .error(translucentColorRes)
                    .dontAnimate();

            // The three applies merge into one set of options; the last one sets no cache flags,
            // so both cache settings from the earlier applies stay in force.
            Glide.with(context)
                    .load(source)
                    .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.NONE))
                    .apply(RequestOptions.skipMemoryCacheOf(true))
                    .apply(options)
                    .into(view);
        } catch (Exception e) {
            AppLog.logDebugThrowable("", e);
        }
    }

    /**
     * Same as displayFadeIn, but with placeholder and error resources chosen by the caller.
     */
    public static void displayFadeInWithRes(Context context, int placeholderRes,
                                            int errorRes,
                                            Object source, ImageView view) {
        ensureInitialized(context);

        try {
            RequestOptions options = RequestOptions.placeholderOf(placeholderRes)
                    .error(errorRes);

            Glide.with(context)
                    .load(source)
                    .apply(options)
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .into(view);
        } catch (Exception e) {
            AppLog.logDebugThrowable("", e);
        }
    }

    public static void displayWithDefault(Context context, Object source, ImageView view) {
        ensureInitialized(context);

        try {
            RequestOptions options = RequestOptions.placeholderOf(emptyIconRes)
                    .error(emptyIconRes)
                    .dontAnimate();

            Glide.with(context)
                    .load(source)
                    .apply(options)
                    .into(view);
        } catch (Exception e) {
            AppLog.logDebugThrowable("", e);
        }
    }

    /**
     * Placeholder and error resources chosen by the caller, with no animation.
     */
    public static void displayWithRes(Context context, int placeHolderRes,
                                      int errorRes,
                                      Object source, ImageView view) {
        ensureInitialized(context);

        try {
            RequestOptions options = RequestOptions.placeholderOf(placeHolderRes)
                    .error(errorRes)
                    .dontAnimate();

            Glide.with(context)
                    .load(source)
                    .apply(options)
                    .into(view);
        } catch (Exception e) {
            AppLog.logDebugThrowable("", e);
        }
    }

    public static void displayUrlWithDefault(Context context, String url, ImageView view) {
        ensureInitialized(context);

        Object source = ImageUrlHelper.addThumbnailSuffix(url);
        displayWithDefault(context, source, view);
    }

    /**
     * Loads resId as an animated GIF through asGif.
     */
    public static void displayGif(Context context, int resId, ImageView view) {
        ensureInitialized(context);

        try {
            Glide.with(context)
                    .asGif()
                    .load(resId)
                    .into(view);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void displayResource(Context context, int resourceId, int placeholderDrawableId,
                                       int errorDrawableId, ImageView view) {
        ensureInitialized(context);

        try {
            Glide.with(context)
                    .load(resourceId)
                    .into(view);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Delegates to the ImageCacheManager singleton; that load takes the view's context, so it
     * needs no loader config.
     */
    public static void displayWithListener(String url, ImageView imageView, final ImageLoadListener listener) {
        ImageCacheManager.getInstance().displayWithListener(url, imageView, listener);
    }

    /**
     * The caller's target receives the bitmap along with the placeholder and error drawables;
     * nothing is drawn into a view here.
     */
    public static void loadBitmapInto(Context context, Object source,
                                      int placeholderRes,
                                      int errorDrawableRes,
                                      SimpleTarget<Bitmap> imageTarget) {
        try {
            RequestOptions options = RequestOptions
                    .placeholderOf(placeholderRes)
                    .error(errorDrawableRes);

            Glide.with(context)
                    .asBitmap()
                    .apply(options)
                    .load(source)
                    .into(imageTarget);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Blocks the calling thread until Glide decodes source at width x height; Glide rejects this
     * wait on the main thread, and load failures arrive wrapped in ExecutionException.
     */
    public static Bitmap fetchBitmapSized(Context context, Object source, int width, int height)
            throws ExecutionException, InterruptedException {
        return Glide.with(context)
                .asBitmap()
                .load(source)
                .submit(width, height)
                .get();
    }

    /**
     * Same blocking fetch with no target size, so Glide decodes at the image's original size.
     */
    public static Bitmap fetchBitmap(Context context, Object source) throws ExecutionException, InterruptedException {
        return Glide.with(context)
                .asBitmap()
                .load(source)
                .submit()
                .get();
    }

    /**
     * Restarts requests that pauseRequests held for the same context.
     */
    public static void resumeRequests(Context context) {
        try {
            Glide.with(context).resumeRequests();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Holds the requests of the context's request manager until resumeRequests is called.
     */
    public static void pauseRequests(Context context) {
        try {
            Glide.with(context).pauseRequests();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * With a listener, the bitmap goes to listener.onResponse with id 0 and the view is left
     * alone; without one, the bitmap is set on the view. Both the disk copy and the download end
     * this way.
     */
    public static void loadCachedOrDownload(@NonNull String url, @NonNull ImageView view,
                                            @Nullable final Callback listener) {
        // Under this tag id the view carries the flag, which is true while a download for it runs,
        // so an overlapping call returns at once.
        final int tagKey = R.id.img_item_icon;
        // A missing tag reads as null and counts as not loading.
        Boolean isLoading = (Boolean) view.getTag(tagKey);
        if (null != isLoading && isLoading) {
            return;
        }

        // The same URL always maps to the same file, so a later call finds the copy saved by an
        // earlier download.
        final File cacheFile = getCacheFile(url);
        if (cacheFile.exists()) {
            // Decoding runs on an io thread and the result is delivered on the main thread, so the
            // view is touched only there.
            Observable.just(cacheFile)
                    .map(new Func1<File, Bitmap>() {
                        @Override
                        public Bitmap call(File file) {
                            Bitmap bitmap = null;
                            try {
                                // A decode failure is caught and yields null, which is then sent
                                // to onError so the download is used instead.
                                bitmap = BitmapFactory.decodeFile(cacheFile.getAbsolutePath());
                            } catch (Throwable th) {
                                th.printStackTrace();
                            }
                            if (null == bitmap) {
                                throw new IllegalStateException("cache file could not be decoded");
                            }
                            return bitmap;
                        }
                    })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new LogErrorSubscriber<Object>() {
                        @Override
                        public void onNext(Object o) {
                            showBitmap((Bitmap) o);
                        }

                        @Override
                        public void onError(Throwable e) {
                            // An unreadable or undecodable cache file leads to a fresh download,
                            // which saves a new copy to the same path.
                            downloadBitmap(url, cacheFile, view, tagKey, listener);
                        }

                        public void showBitmap(Bitmap bitmap) {
                            if (null != listener) {
                                listener.onResponse(bitmap, 0);
                            } else {
                                view.setImageBitmap(bitmap);
                            }
                        }
                    });
        } else {
            downloadBitmap(url, cacheFile, view, tagKey, listener);
        }
    }

    /**
     * The file name is Md5Util.md5 of the full URL inside StorageUtils.getImageCacheDir, so URLs
     * that differ only in their query get separate files.
     */
    public static File getCacheFile(String url) {
        return new File(StorageUtils.getImageCacheDir(), Md5Util.md5(url));
    }

    /**
     * Sets the loading flag before the request, so repeat calls for the same view return early;
     * both outcomes clear the flag again.
     */
    private static void downloadBitmap(final String url, final File cacheFile, final ImageView view,
                                       final int tagKey, final Callback listener) {
        view.setTag(tagKey, true);
        OkHttpUtils.get().url(url).build()
                .execute(new BitmapCallback() {
                    @Override
                    public void onError(Call call, Exception e, int i) {
                        if (null != listener) {
                            // The original exception is wrapped, the call is passed as null, and
                            // the id is 0.
                            listener.onError(null, new Exception(e), 0);
                        }

                        view.setTag(tagKey, false);
                    }

                    @Override
                    public void onResponse(Bitmap bitmap, int i) {
                        // The flag is cleared before saving, so the view may start another load
                        // while the file is still being written.
                        view.setTag(tagKey, false);
                        saveBitmapToDisk(cacheFile, view, tagKey, bitmap);

                        if (null != listener) {
                            listener.onResponse(bitmap, 0);
                        } else {
                            view.setImageBitmap(bitmap);
                        }
                    }

                    @Override
                    public void inProgress(float progress, long total, int id) {
                        // Progress is logged and forwarded to the listener with the same values.
                        AppLog.logDebugFormat("原图下载进度 %s, %s, %s", progress, total, id);

                        if (null != listener) {
                            listener.inProgress(progress, total, id);
                        }
                    }
                });
    }

    /**
     * Writes the bitmap as a PNG to cacheFile on an io thread, so the file write does not block
     * the main thread; the outcome for the tag comes back on the main thread.
     */
    private static void saveBitmapToDisk(final File cacheFile, final ImageView view, final int tagKey, final Bitmap bitmap) {
        Observable.create(new Observable.OnSubscribe<Object>() {
            @Override
            public void call(Subscriber<? super Object> subscriber) {
                ImageFileSaver.savePng(cacheFile.getAbsolutePath(), bitmap, false);
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new LogErrorSubscriber<Object>() {
                    @Override
                    public void onCompleted() {
                        view.setTag(tagKey, true);
                    }

                    @Override
                    public void onError(Throwable e) {
                        view.setTag(tagKey, false);
                    }
                });
    }

    private static void ensureInitialized(Context context) {
    }
}
