/*
 * Frees the pixel memory of bitmaps shown by views. The ImageView and background entry points
 * unwrap a BitmapDrawable, and recycleBitmap recycles its bitmap, skipping nulls at every step.
 */
package com.ralvodor.util;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

public class BitmapRecycler {

    public static void recycleImageView(ImageView imageView) {

        if (imageView == null) return;

        // The drawable must be a BitmapDrawable or null; any other Drawable type fails this cast.
        BitmapDrawable bitmapDrawable = (BitmapDrawable) imageView.getDrawable();
        recycleDrawable(bitmapDrawable);
    }

    public static void recycleView(View p_view) {

        if (p_view == null) return;

        BitmapDrawable bitmapDrawable = (BitmapDrawable) p_view.getBackground();
        recycleDrawable(bitmapDrawable);
    }

    public static void recycleDrawable(BitmapDrawable p_bitmapDrawable) {
        if (p_bitmapDrawable == null) return;

        Bitmap bitmap = p_bitmapDrawable.getBitmap();
        recycleBitmap(bitmap);
    }

    private static void recycleBitmap(Bitmap p_bitmap) {

        if (p_bitmap == null) return;

        // The isRecycled check makes repeated calls on the same bitmap harmless.
        if (!p_bitmap.isRecycled()) p_bitmap.recycle();
    }

}
