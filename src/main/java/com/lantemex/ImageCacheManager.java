/*
 * Wraps Glide in a process-wide singleton that loads URLs into ImageViews or into view-less bitmap
 * targets and reports each stage to an ImageLoadListener. setConfig must run first for some
 * methods: it sets Glide's view tag id, installs the sized disk cache and stores the context that
 * getContext, loadBitmapWithListener and clearMemory rely on. The view-bound methods take their
 * context from the ImageView, so they work without a config. Each request is built inside
 * try/catch, so failures there are printed rather than thrown. A separate bitmap LruCache is built
 * on demand.
 */
package com.lantemex;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.bumptech.glide.GenericTransitionOptions;
import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.request.target.ImageViewTarget;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.ViewTarget;
import com.bumptech.glide.request.transition.Transition;
import com.bumptech.glide.util.LruCache;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.ralvodor.sharelibrary.R;
import com.lantemex.listener.ImageLoadListener;

@Deprecated
public class ImageCacheManager {
    /**
     * Bitmap cache kept apart from Glide's own memory cache, created lazily by getMemoryCache.
     */
    private LruCache<String, Bitmap> memoryCache;
    /**
     * Set once by getInstance and never cleared.
     */
    private static ImageCacheManager instance;

    /**
     * Share of the VM heap the bitmap cache may use: one sixteenth.
     */
    private static final long memCacheDivisor = 16;
    /**
     * Null until setConfig; getContext uses it to tell whether configuration has happened.
     */
    private ImageLoaderConfig config;

    /**
     * Double-checked locking: the first check avoids the lock once the instance exists, and the
     * second check inside the lock stops two threads that both saw null from creating two
     * managers.
     */
    public static ImageCacheManager getInstance() {
        if (instance == null) {
            synchronized (ImageCacheManager.class) {
                if (instance == null) {
                    instance = new ImageCacheManager();
                }
            }
        }

        return instance;
    }

    /**
     * May be called more than once: the tag id is set only on the first call, but Glide.init runs
     * on every call with a disk cache from SizedDiskCacheFactory for the given context.
     */
    public void setConfig(ImageLoaderConfig config) {
        if (this.config == null) {
            // once, before Glide's first request: Glide keeps its request under this id, so the views' own tags stay theirs
            ViewTarget.setTagId(R.id.glide_custom_view_target_tag);
        }
        this.config = config;
        Glide.init(config.appContext, new GlideBuilder().setDiskCache(new SizedDiskCacheFactory(config.appContext)));
    }

    /**
     * Returns the application context of the stored config, not the context as passed in, so the
     * result outlives any activity.
     */
    public Context getContext() {
        if (config != null) {
            return config.appContext.getApplicationContext();
        }

        // Thrown whenever setConfig has not run; callers inside a try block, such as
        // loadBitmapWithListener, only print it.
        throw new IllegalArgumentException("Check for whether configuration has been initialize or nor");
    }

    /**
     * The budget is maxMemory / 16 bytes; for example, a 256 MB heap gives 268,435,456 / 16 =
     * 16,777,216 bytes. Entries are weighed by byte count, so least-recently used bitmaps are
     * evicted once the total passes that budget.
     */
    public LruCache<String, Bitmap> getMemoryCache() {
        if (memoryCache == null) {
            memoryCache = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / memCacheDivisor)) {
                @Override
                protected int getSize(Bitmap item) {
                    // A null entry weighs 1, so it still takes a share of the budget.
                    return item == null ? 1 : item.getByteCount();
                }
            };
        }
        return memoryCache;
    }

    /**
     * Loads with no transition, so the image replaces the placeholder without fading.
     */
    public void displayPlain(String url, ImageView imageView) {
        try {
            Glide.with(imageView.getContext())
                    .load(url)
                    .transition(GenericTransitionOptions.withNoTransition())
                    .into(imageView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The options supply the placeholder, error image, size and transform; a null options fails on
     * options.requestOptions and is only printed by the catch.
     */
    public void displayWithOptions(String url, ImageView imageView, ImageOptions options) {
        try {
            Glide.with(imageView.getContext())
                    .load(url)
                    .apply(options.requestOptions)
                    .into(imageView);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Decodes as a Bitmap and routes each stage of the load to the listener with url and
     * imageView; with a null listener the load still runs but nothing is reported.
     */
    public void displayWithListener(String url, final ImageView imageView, final ImageLoadListener listener) {
        try {
            Glide.with(imageView.getContext())
                    .asBitmap()
                    .load(url)
                    .into(new ImageViewTarget<Bitmap>(imageView) {
                        @Override
                        protected void setResource(@Nullable Bitmap resource) {
                            applyBitmap(resource);
                        }

                        // the view is left unchanged; the bitmap only goes to the listener
                        protected void applyBitmap(@Nullable Bitmap bitmap) {

                        }

                        @Override
                        public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                            onBitmapLoaded(resource, transition);
                        }

                        @Override
                        public void onLoadStarted(Drawable placeholder) {
                            // super shows Glide's placeholder on the view before the listener
                            // hears of the start.
                            super.onLoadStarted(placeholder);
                            if (listener != null) {
                                listener.onLoadStarted(url, imageView);
                            }
                        }

                        @Override
                        public void onLoadFailed(Drawable errorDrawable) {
                            super.onLoadFailed(errorDrawable);
                            if (listener != null) {
                                // Glide passes no cause to this callback, so every failure is
                                // reported as UNKNOWN with a null cause; super has already put the
                                // error drawable on the view.
                                listener.onLoadFailed(url, imageView, new FailReason(FailReason.FailType.UNKNOWN, null));
                            }
                        }

                        @Override
                        public void onLoadCleared(Drawable placeholder) {
                            super.onLoadCleared(placeholder);
                            if (listener != null) {
                                listener.onLoadCleared(url, imageView);
                            }
                        }

                        public void onBitmapLoaded(Bitmap resource, Transition<? super Bitmap> transition) {
                            if (listener != null) {
                                listener.onLoadComplete(url, imageView, resource);
                            }
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads a bitmap with no view, using the context from setConfig: without a config, getContext
     * throws and the catch only prints it. Every callback passes null for the view.
     */
    public void loadBitmapWithListener(String url, ImageOptions options, final ImageLoadListener listener) {
        try {
            // Loading through the application context ties the request to Glide's app-wide request
            // manager rather than to an activity or fragment lifecycle.
            Glide.with(getContext())
                    .asBitmap()
                    .load(url)
                    .apply(options.requestOptions)
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                            onBitmapLoaded(resource, transition);
                        }

                        @Override
                        public void onLoadStarted(Drawable placeholder) {
                            super.onLoadStarted(placeholder);

                            if (listener != null) {
                                listener.onLoadStarted(url, null);
                            }
                        }

                        @Override
                        public void onLoadFailed(Drawable errorDrawable) {
                            super.onLoadFailed(errorDrawable);

                            if (listener != null) {
                                listener.onLoadFailed(url, null, new FailReason(FailReason.FailType.UNKNOWN, null));
                            }
                        }

                        @Override
                        public void onLoadCleared(Drawable placeholder) {
                            super.onLoadCleared(placeholder);

                            if (listener != null) {
                                listener.onLoadCleared(url, null);
                            }
                        }

                        public void onBitmapLoaded(Bitmap resource, Transition<? super Bitmap> transition) {
                            if (listener != null) {
                                listener.onLoadComplete(url, null, resource);
                            }
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Works like displayWithListener, but applies the options and also puts the decoded bitmap on
     * the view.
     */
    public void displayWithOptionsAndListener(String url, final ImageView imageView, ImageOptions options, final ImageLoadListener listener) {
        try {
            Glide.with(imageView.getContext())
                    .asBitmap()
                    .load(url)
                    .apply(options.requestOptions)
                    .into(new ImageViewTarget<Bitmap>(imageView) {
                        @Override
                        protected void setResource(@Nullable Bitmap resource) {
                            applyBitmap(resource);
                        }

                        // the bitmap is set on the view in onBitmapLoaded instead
                        protected void applyBitmap(@Nullable Bitmap bitmap) {

                        }

                        @Override
                        public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                            onBitmapLoaded(resource, transition);
                        }

                        @Override
                        public void onLoadStarted(Drawable placeholder) {
                            super.onLoadStarted(placeholder);

                            if (listener != null) {
                                listener.onLoadStarted(url, imageView);
                            }
                        }

                        @Override
                        public void onLoadFailed(Drawable errorDrawable) {
                            super.onLoadFailed(errorDrawable);

                            if (listener != null) {
                                listener.onLoadFailed(url, imageView, new FailReason(FailReason.FailType.UNKNOWN, null));
                            }
                        }

                        @Override
                        public void onLoadCleared(Drawable placeholder) {
                            super.onLoadCleared(placeholder);

                            if (listener != null) {
                                listener.onLoadCleared(url, imageView);
                            }
                        }

                        public void onBitmapLoaded(Bitmap resource, Transition<? super Bitmap> transition) {
                            // The bitmap is set before the listener runs, so onLoadComplete sees
                            // the view already showing it.
                            imageView.setImageBitmap(resource);

                            if (listener != null) {
                                listener.onLoadComplete(url, imageView, resource);
                            }
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears Glide's memory cache for the configured context. There is no try block here, so a
     * missing config throws IllegalArgumentException to the caller, and Glide requires this call
     * on the main thread.
     */
    public void clearMemory() {
        Glide.get(getContext()).clearMemory();
    }
}
