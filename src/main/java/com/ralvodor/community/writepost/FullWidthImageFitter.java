/*
 * Sizes bitmaps for the post editor by stretching them to the editor's inner width while keeping
 * their aspect ratio. fit leaves the pixels as they are, so all the resizing comes from the bounds
 * that toDrawable sets.
 */
package com.ralvodor.community.writepost;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.widget.EditText;

import com.ralvodor.util.DisplayUtil;

public class FullWidthImageFitter implements ImageFitter {

    public FullWidthImageFitter(@NonNull EditText editText, @NonNull RichTextParser parser) {
        this.parser = parser;
        this.editText = editText;
    }

    private RichTextParser parser;
    private EditText editText;

    @Override
    public Drawable toDrawable(Bitmap bitmap) {
        BitmapDrawable drawable = new BitmapDrawable(editText.getResources(), bitmap);
        final int width = drawable.getIntrinsicWidth();
        final int height = drawable.getIntrinsicHeight();
        // The target width is the EditText width minus 15 dp on each side and minus 3 dp on each
        // side. For example, 720 px at density 2 gives 720 - 60 - 12 = 648, so a 1000x500 bitmap
        // gets 648x324 bounds.
        int padding = DisplayUtil.dipToPx(editText.getContext(), 3) * 2;
        int editWidth = editText.getWidth() - DisplayUtil.dipToPx(editText.getContext(), 15) * 2 - padding;
        int editHeight = height * editWidth / width;

        // Before layout the EditText reports width 0, which makes the results negative, so they
        // are clamped to 0.
        final int validWidth = editWidth > 0 ? editWidth : 0;
        final int validHeight = editHeight > 0 ? editHeight : 0;

        drawable.setBounds(0, 0, validWidth, validHeight);
        return drawable;
    }

    @Override
    public Bitmap fit(Bitmap bitmap) {
        return bitmap;
    }
}
