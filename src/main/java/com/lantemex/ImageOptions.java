/*
 * Holds a Glide RequestOptions for ImageCacheManager, built either directly or through a builder
 * whose setters mirror an older image-loader option set. The long constructor turns the
 * placeholder, error and empty images, the displayer and the size into Glide settings. The static
 * factories give preset combinations, and withOverrideSize copies the options with a new size.
 */
package com.lantemex;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Handler;

import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.lantemex.display.FadeInDisplayer;
import com.lantemex.display.ImageDisplayer;
import com.lantemex.display.RoundedDisplayer;

public class ImageOptions {
    /**
     * Marks an unset width or height; the builder starts with both at this value.
     */
    public static final int NO_SIZE = -1;

    /**
     * Public and mutable; ImageCacheManager applies it to each request made with these options.
     */
    public RequestOptions requestOptions;

    /**
     * Wraps ready-made options as they are; withOverrideSize uses this for its copy.
     */
    public ImageOptions(RequestOptions options) {
        requestOptions = options;
    }

    /**
     * For each image, a drawable takes priority over a resource id, and an id of 0 means none.
     */
    public ImageOptions(int placeholderRes, int errorRes, int emptyRes,
                        Drawable placeholderDrawable, Drawable errorDrawable, Drawable emptyDrawable,
                        int iWidth, int iHeight, ImageDisplayer displayer, ImageScaleType scaleType,
                        boolean forceReload, boolean cacheOnDisk, boolean cacheInMemory,
                        BitmapFactory.Options decodingOptions,
                        int displayInMills, boolean progressive, Object extraTag,
                        Handler handler, boolean syncLoad) {
        // Starts from default options, so anything not set below keeps Glide's defaults.
        requestOptions = new RequestOptions();

        if (placeholderDrawable != null) {
            requestOptions.placeholder(placeholderDrawable);
        } else if (placeholderRes != 0) {
            requestOptions.placeholder(placeholderRes);
        }

        if (errorDrawable != null) {
            requestOptions.error(errorDrawable);
        } else if (errorRes != 0) {
            requestOptions.error(errorRes);
        }

        if (emptyDrawable != null) {
            requestOptions.error(emptyDrawable);
        } else if (emptyRes != 0) {
            requestOptions.error(emptyRes);
        }

        // A null displayer turns transitions off; a FadeInDisplayer keeps them unless its duration
        // is 0; a RoundedDisplayer rounds the corners by its roundPixel; any other displayer
        // changes nothing.
        if (displayer == null) {
            requestOptions.dontAnimate();
        } else if (displayer instanceof FadeInDisplayer) {
            int duration = ((FadeInDisplayer) displayer).duration;
            if (duration == 0) {
                requestOptions.dontAnimate();
            }
        } else if (displayer instanceof RoundedDisplayer) {
            // fails early when no loader configuration has been set
            ImageCacheManager.getInstance().getContext();
            int roundPixel = ((RoundedDisplayer) displayer).roundPixel;
            requestOptions.transform(new RoundedCorners(roundPixel));
        }

        // An override needs both sizes set; for example, setSize(200, NO_SIZE) leaves Glide to
        // size the image from the target view.
        if (iWidth != NO_SIZE && iHeight != NO_SIZE) {
            requestOptions.override(iWidth, iHeight);
        }
    }

    /**
     * Options for avatars: the default head image while loading and on failure.
     */
    public static ImageOptions headOptions() {
        return new ImageOptionsBuilder()
                .setPlaceholderRes(com.ralvodor.sharelibrary.R.drawable.head_default)
                .setErrorRes(com.ralvodor.sharelibrary.R.drawable.head_default)
                .setCacheInMemory(true)
                .setCacheOnDisk(true)
                .build();
    }

    /**
     * Options for content pictures: a plain colour while loading and on failure.
     */
    public static ImageOptions bigImageOptions() {
        return new ImageOptionsBuilder()
                .setPlaceholderRes(com.ralvodor.sharelibrary.R.color.bigimage_savebtn_on)
                .setErrorRes(com.ralvodor.sharelibrary.R.color.bigimage_savebtn_on)
                .setCacheInMemory(true)
                .setCacheOnDisk(true)
                .build();
    }

    /**
     * Options for full-size pictures decoded as ARGB_8888, cached in memory and on disk.
     */
    public static ImageOptions createArgbOptions() {
        return new ImageOptionsBuilder()
                .setBitmapConfig(Bitmap.Config.ARGB_8888)
                .setCacheInMemory(true)
                .setCacheOnDisk(true)
                .build();
    }

    /**
     * Options with the given cache flags and an image shown while loading and on failure (0 for
     * none).
     */
    public static ImageOptions createOptions(boolean cacheInMemory, boolean cacheOnDisk, int placeholderRes) {
        return new ImageOptionsBuilder()
                .setCacheInMemory(cacheInMemory)
                .setCacheOnDisk(cacheOnDisk)
                .setPlaceholderRes(placeholderRes)
                .setErrorRes(placeholderRes)
                .build();
    }

    /**
     * Clones the options so this object keeps its own size; for example, withOverrideSize(100,
     * 100) returns a new ImageOptions that decodes at 100x100 while this one stays unchanged.
     */
    public ImageOptions withOverrideSize(int width, int height) {
        if (requestOptions != null) {
            return new ImageOptions(requestOptions.clone().override(width, height));
        } else {
            // Reached when this object was built from null options.
            throw new IllegalArgumentException("illegal requestOptions to build the image options");
        }
    }

    /**
     * Collects settings through fluent setters that each return this; build can be called more
     * than once, and each call makes new RequestOptions.
     */
    public static class ImageOptionsBuilder {
        /**
         * 0 means no resource.
         */
        private int placeholderRes = 0;
        private int errorRes = 0;
        private int emptyRes = 0;

        private Drawable placeholderDrawable = null;
        private Drawable errorDrawable = null;
        private Drawable emptyDrawable = null;

        /**
         * Stays NO_SIZE unless setSize is called, so by default no override is applied.
         */
        private int width = NO_SIZE;
        private int height = NO_SIZE;

        private boolean forceReload = false;
        private boolean cacheOnDisk = false;
        private boolean cacheInMemory = false;

        /**
         * One Options object per builder; setBitmapConfig writes its preferred config.
         */
        private BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
        private int sampleSize = 0;
        private boolean progressive = false;

        private ImageDisplayer displayer;
        private Object extraTag = null;
        private Handler callbackHandler = null;
        private boolean syncLoad = false;

        private ImageScaleType scaleType;

        /**
         * Sets the purgeable and input-shareable flags on the decode options before any setter
         * runs.
         */
        public ImageOptionsBuilder() {
            decodeOptions.inPurgeable = true;
            decodeOptions.inInputShareable = true;
        }

        public ImageOptionsBuilder setPlaceholderRes(int res) {
            placeholderRes = res;
            return this;
        }

        public ImageOptionsBuilder setPlaceholderDrawable(Drawable res) {
            placeholderDrawable = res;
            return this;
        }

        public ImageOptionsBuilder setErrorRes(int res) {
            errorRes = res;
            return this;
        }

        public ImageOptionsBuilder setErrorDrawable(Drawable res) {
            errorDrawable = res;
            return this;
        }

        public ImageOptionsBuilder setEmptyRes(int res) {
            emptyRes = res;
            return this;
        }

        public ImageOptionsBuilder setEmptyDrawable(Drawable res) {
            emptyDrawable = res;
            return this;
        }

        public ImageOptionsBuilder setCacheOnDisk(boolean cacheOnDisk) {
            this.cacheOnDisk = cacheOnDisk;
            return this;
        }

        public ImageOptionsBuilder setCacheInMemory(boolean cacheInMemory) {
            this.cacheInMemory = cacheInMemory;
            return this;
        }

        /**
         * Rejects null with IllegalArgumentException instead of storing it.
         */
        public ImageOptionsBuilder setBitmapConfig(Bitmap.Config bitmapConfig) {
            if (bitmapConfig == null) {
                throw new IllegalArgumentException("bitmapConfig can't be null");
            }
            decodeOptions.inPreferredConfig = bitmapConfig;
            return this;
        }

        public ImageOptionsBuilder setProgressive(boolean progressive) {
            this.progressive = progressive;
            return this;
        }

        /**
         * The displayer decides the transition or corner rounding that the constructor applies.
         */
        public ImageOptionsBuilder setDisplayer(ImageDisplayer displayer) {
            this.displayer = displayer;
            return this;
        }

        public ImageOptionsBuilder setSize(int width, int height) {
            this.width = width;
            this.height = height;
            return this;
        }

        public ImageOptionsBuilder setScaleType(ImageScaleType scaleType) {
            this.scaleType = scaleType;
            return this;
        }

        @Deprecated
        private ImageOptionsBuilder setPlaceholderResLegacy(int placeholderRes) {
            this.placeholderRes = placeholderRes;
            return this;
        }

        /**
         * Passes the builder's fields to the long constructor in its parameter order.
         */
        public ImageOptions build() {
            return new ImageOptions(placeholderRes, errorRes, emptyRes,
                    placeholderDrawable, errorDrawable, emptyDrawable, width, height, displayer, scaleType,
                    forceReload, cacheOnDisk, cacheInMemory, decodeOptions, sampleSize,
                    progressive, extraTag, callbackHandler, syncLoad);
        }
    }
}
