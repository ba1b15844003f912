/*
 * Blurs a picture in three steps: shrink it to a quarter of its width and height, run a two-pass
 * box blur on the small copy, then hand the result to an ImageView or a view background. Every
 * public method goes through boxBlur, which runs pass over the rows and then over the columns. The
 * source bitmap is only read. Shrinking first softens the picture and also cuts the work, since
 * each pass costs about width times height times the window size.
 */
package com.ralvodor.util;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

/**
 * Blurs pictures for header backgrounds: a scaled-down copy smoothed with a box blur, shown in the
 * given view.
 */
public class BlurUtil {

    private static final int DEFAULT_RADIUS = 8;
    private static final int DEFAULT_SCALE = 4;

    /** Shows a blurred copy of the bitmap in the view (the bitmap itself is left unchanged). */
    public static void blurDefault(Bitmap source, ImageView target) {
        if (source == null || target == null) {
            return;
        }
        // Integer division by 4 with a floor of 1, so a 400x300 source becomes 100x75 and a
        // 3-pixel-wide one still gets a 1-pixel column.
        int w = Math.max(1, source.getWidth() / DEFAULT_SCALE);
        int h = Math.max(1, source.getHeight() / DEFAULT_SCALE);
        Bitmap small = Bitmap.createScaledBitmap(source, w, h, true);
        target.setImageBitmap(boxBlur(small, DEFAULT_RADIUS));
    }

    /** Shows a copy of the bitmap blurred with the given radius (in pixels of the scaled copy) in the view. */
    public static void blur(Bitmap source, ImageView target, int radius) {
        if (source == null || target == null) {
            return;
        }
        int w = Math.max(1, source.getWidth() / DEFAULT_SCALE);
        int h = Math.max(1, source.getHeight() / DEFAULT_SCALE);
        Bitmap small = Bitmap.createScaledBitmap(source, w, h, true);
        // A radius below 1 is raised to 1, which gives a window of three pixels in the middle of a
        // line.
        target.setImageBitmap(boxBlur(small, Math.max(1, radius)));
    }

    /** A blurred copy of the bitmap for a view's background (null when there is no bitmap). */
    public static Bitmap createBlurBitmap(Bitmap source, View target) {
        if (source == null) {
            return null;
        }
        int w = Math.max(1, source.getWidth() / DEFAULT_SCALE);
        int h = Math.max(1, source.getHeight() / DEFAULT_SCALE);
        return boxBlur(Bitmap.createScaledBitmap(source, w, h, true), DEFAULT_RADIUS);
    }

    /** Sets a blurred copy of the bitmap as the view's background. */
    public static void applyBlurBackground(Bitmap source, View target) {
        Bitmap blurred = createBlurBitmap(source, target);
        if (blurred != null && target != null) {
            target.setBackground(new BitmapDrawable(target.getResources(), blurred));
        }
    }

    /**
     * The rows pass reads in and writes out, and the columns pass reads out and writes back into
     * in, so in holds the finished pixels that go into the new ARGB_8888 bitmap.
     */
    private static Bitmap boxBlur(Bitmap bitmap, int radius) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] in = new int[w * h];
        int[] out = new int[w * h];
        bitmap.getPixels(in, 0, w, 0, 0, w, h);
        pass(in, out, w, h, radius, true);
        pass(out, in, w, h, radius, false);
        Bitmap result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        result.setPixels(in, 0, w, 0, 0, w, h);
        return result;
    }

    /** One box-blur pass along rows (horizontal) or columns. */
    private static void pass(int[] src, int[] dst, int w, int h, int r, boolean horizontal) {
        int lines = horizontal ? h : w;
        int len = horizontal ? w : h;
        for (int line = 0; line < lines; line++) {
            for (int i = 0; i < len; i++) {
                int a = 0, red = 0, g = 0, b = 0, n = 0;
                // The window is clipped at the edges, so with radius 8 a middle pixel averages 17
                // values and the first pixel only 9. n counts them and is never 0, because k = i
                // always falls inside the window.
                for (int k = Math.max(0, i - r); k <= Math.min(len - 1, i + r); k++) {
                    int p = horizontal ? src[line * w + k] : src[k * w + line];
                    // The unsigned shift keeps alpha from going negative when its top bit is set.
                    a += p >>> 24;
                    red += (p >> 16) & 0xFF;
                    g += (p >> 8) & 0xFF;
                    b += p & 0xFF;
                    n++;
                }
                int v = ((a / n) << 24) | ((red / n) << 16) | ((g / n) << 8) | (b / n);
                if (horizontal) dst[line * w + i] = v;
                else dst[i * w + line] = v;
            }
        }
    }
}
