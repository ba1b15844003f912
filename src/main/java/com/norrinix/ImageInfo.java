/*
 * Describes one image entry: its index, a count, a title, a subtitle and a URL, all fixed by the
 * constructor, plus a Bitmap that starts null and can be attached later.
 */
package com.norrinix;

import android.graphics.Bitmap;

import android.support.annotation.Nullable;
import android.support.annotation.RestrictTo;

public class ImageInfo {

    public final int index;
    public final int count;
    public final String title;
    public final String subtitle;
    public final String url;
    /**
     * The only field that can change: getImage returns null until setImage supplies a Bitmap, and
     * setImage(null) clears it again.
     */
    @Nullable
    public Bitmap image;

    @RestrictTo(RestrictTo.Scope.LIBRARY)
    public ImageInfo(int index, int count, String title, String subtitle, String url) {
        this.index = index;
        this.count = count;
        this.title = title;
        this.subtitle = subtitle;
        this.url = url;
    }

    public int getIndex() {
        return index;
    }

    public String getTitle() {
        return title;
    }

    public int getCount() {
        return count;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getUrl() {
        return url;
    }

    @Nullable
    public Bitmap getImage() {
        return image;
    }

    public void setImage(@Nullable Bitmap image) {
        this.image = image;
    }

}
