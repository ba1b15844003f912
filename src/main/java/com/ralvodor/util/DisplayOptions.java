/*
 * Builds Universal-Image-Loader display options from two cache flags and one placeholder resource,
 * and offers two presets, one for content pictures and one for avatars.
 */
package com.ralvodor.util;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

/**
 * Universal-Image-Loader display options the older screens use: pictures and avatars cached in memory and on
 * disk, with a stand-in image while loading and on failure.
 */
public class DisplayOptions {

    /** Options with the given cache flags and an image shown while loading, empty or failed (0 for none). */
    public static DisplayImageOptions build(boolean cacheInMemory, boolean cacheOnDisk, int placeholderRes) {
        // RGB_565 stores two bytes per pixel instead of four and has no alpha. EXIF orientation is
        // applied when decoding.
        DisplayImageOptions.Builder b = new DisplayImageOptions.Builder()
                .cacheInMemory(cacheInMemory)
                .cacheOnDisk(cacheOnDisk)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565);
        // A resource id of 0 sets no placeholder for loading, empty or failed images.
        if (placeholderRes != 0) {
            b.showImageOnLoading(placeholderRes).showImageForEmptyUri(placeholderRes).showImageOnFail(placeholderRes);
        }
        return b.build();
    }

    /** Content pictures. */
    public static DisplayImageOptions getImageOptions() {
        return build(true, true, com.ralvodor.sharelibrary.R.color.bigimage_savebtn_on);
    }

    /** Head pictures. */
    public static DisplayImageOptions getAvatarOptions() {
        return build(true, true, com.ralvodor.sharelibrary.R.drawable.head_default);
    }
}
