/*
 * Prepares bitmaps for the editor by shrinking them to the editor's limits and padding them onto a
 * white strip as wide as the text area. fit scales first and then redraws the result onto a new
 * RGB_565 bitmap, while toDrawable shows the result at its intrinsic size. Both steps rely on
 * getAvailableWidth, which falls back to the screen width until the EditText has a width.
 */
package com.ralvodor.community.writepost;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.widget.EditText;

import com.ralvodor.util.AppLog;
import com.ralvodor.util.DisplayUtil;

public class WidthLimitedImageFitter implements ImageFitter {

    public WidthLimitedImageFitter(@NonNull EditText editText, @NonNull RichTextParser parser) {
        this.parser = parser;
        this.editText = editText;
    }

    private RichTextParser parser;
    private EditText editText;

    @Override
    public Bitmap fit(Bitmap bitmap) {
        Bitmap scalized = scaleToFit(bitmap);
        // Only the intermediate scaled copy is recycled here; the caller's bitmap is never
        // recycled.
        return drawOnWhiteCanvas(scalized, scalized != bitmap);
    }

    @Override
    public Drawable toDrawable(Bitmap bitmap) {
        BitmapDrawable drawable = new BitmapDrawable(editText.getResources(), bitmap);
        final int width = drawable.getIntrinsicWidth();
        final int height = drawable.getIntrinsicHeight();

        final int validWidth = width > 0 ? width : 0;
        final int validHeight = height > 0 ? height : 0;

        drawable.setBounds(0, 0, validWidth, validHeight);
        return drawable;
    }

    private Bitmap scaleToFit(Bitmap bitmap) {

        int imageWidth = bitmap.getWidth();
        int imageHeight = bitmap.getHeight();
        int fixedEditorHeight = parser.getEditorWidth();
        if (fixedEditorHeight <= 0) {
            // can't get the target image size
            return bitmap;
        }

        int fixedEditWidth = getAvailableWidth();

        Bitmap scaled = bitmap;
        // A tall image is fitted to the height limit first, then to the width if it is still too
        // wide. With a limit of 470 and a width of 600, 1000x2000 becomes 235x470, and 3000x1000
        // becomes 600x200.
        if (imageHeight > fixedEditorHeight) {
            int scaledWidth = imageWidth * fixedEditorHeight / imageHeight;
            int scaledHeight = fixedEditorHeight;

            if (scaledWidth > fixedEditWidth) {
                scaledHeight = imageHeight * fixedEditWidth / imageWidth;
                scaledWidth = fixedEditWidth;
            }

            if (scaledWidth <= 0) {
                return bitmap;
            }

            scaled = Bitmap.createScaledBitmap(bitmap, scaledWidth, scaledHeight, false);
        } else if (imageWidth > fixedEditWidth) {
            int scaledHeight = imageHeight * fixedEditWidth / imageWidth;
            if (scaledHeight <= 0) {
                return bitmap;
            }
            scaled = Bitmap.createScaledBitmap(bitmap, fixedEditWidth, scaledHeight, false);
        }

        return scaled;
    }

    private Bitmap drawOnWhiteCanvas(Bitmap src, boolean recycle) {
        int canvasWidth = getAvailableWidth();
        if (canvasWidth < 0) {
            return src;
        }

        // The image is drawn at the top left, so a narrower one is left-aligned against white.
        // RGB_565 has no alpha, so transparent areas come out white.
        Bitmap bitmap = Bitmap.createBitmap(canvasWidth, src.getHeight(),  Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        canvas.drawBitmap(src, 0, 0, null);

        if (recycle) {
            src.recycle();
        }

        return bitmap;
    }

    private int getAvailableWidth() {
        final Paint paint = editText.getPaint();
        float textWidth = paint.measureText(".");

        AppLog.logError("text width is " + textWidth);

        // Subtracts 15 dp per side and the width of two '.' characters in the EditText's paint. A
        // result of 0 or less falls back to the screen width.
        int availableWidth = (int) (editText.getWidth() - DisplayUtil.dipToPx(editText.getContext(), 15) * 2 - 2 * textWidth);
        return availableWidth > 0 ? availableWidth : parser.getScreenWidth();
    }
}
