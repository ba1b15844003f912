/*
 * A single EditText that stores rich content as plain-text tags, each covered by an image span.
 * init creates a RichTextParser for styling, tag building and parsing, and a
 * WidthLimitedImageFitter that scales bitmaps. Inserting media loads a bitmap asynchronously,
 * stamps a play icon on video frames and fits it, then puts the tag plus a newline at the cursor
 * with a PaddedDrawableSpan over the tag. getEditContent hands the raw text to the parser, so the
 * tags themselves carry the content.
 */
package com.ralvodor.community.writepost;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.Spanned;
import android.text.SpannableString;
import android.util.AttributeSet;

import com.ralvodor.community.R;
import com.ralvodor.sharelibrary.base.EmptyResultCallback;
import com.ralvodor.sharelibrary.bean.community.RichTextBean;
import com.ralvodor.util.AppLog;

import java.util.ArrayList;
import java.util.List;

public class RichEditText extends AppCompatEditText implements RichEditor {

    private RichTextParser textManager;

    private ImageFitter drawableProvider;

    public RichEditText(Context context) {
        super(context);
        init();
    }

    public RichEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RichEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        textManager = new RichTextParser(getContext());
        textManager.applyEditTextStyle(this);
        drawableProvider = new WidthLimitedImageFitter(this, textManager);
    }

    @Override
    protected void onSelectionChanged(int selStart, int selEnd) {
        super.onSelectionChanged(selStart, selEnd);
        // The null check covers calls made before init() has set textManager. Only a collapsed
        // cursor is checked: if a tag closes at it, the cursor moves one character ahead, which
        // calls this method again at the new position.
        if (textManager != null && selStart == selEnd) {
            Editable text = getText();
            if (textManager.isTagClosingAt(text, selStart)) {
                setSelection(selStart + 1);
                AppLog.logError("prevent changing the image span by typing this word");
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    public void insertImage(String url) {
        insertMedia(url, false);
    }

    @Override
    public void insertVideo(String path) {
        insertMedia(path, true);
    }

    private void insertMedia(final String path, final boolean isVideo) {
        // Insertion happens only when loading succeeds, and the selection is read when the
        // callback runs, not when the insert was requested.
        textManager.loadBitmap(path, new EmptyResultCallback<Bitmap>() {
            @Override
            public void onSuccess(Bitmap bitmap) {
                insertMediaSpan(path, isVideo, bitmap);
            }
        });
    }

    private void insertMediaSpan(String path, boolean isVideo, Bitmap bitmap) {
        // Edits a copy and then calls setText, which replaces the whole content.
        Editable editable = Editable.Factory.getInstance().newEditable(getText());
        int start = getSelectionStart();
        int end = getSelectionEnd();
        //drop the selected text before inserting
        if (end > start) {
            // After the selected range is removed, start is still the insertion point.
            editable.replace(start, end, "");
        }
        if (isVideo) {
            // The icon is drawn onto the loaded bitmap before fitting, so it is scaled along with
            // the frame. Canvas requires that bitmap to be mutable.
            drawPlayIcon(bitmap);
        }
        bitmap = drawableProvider.fit(bitmap);
        Drawable drawable = drawableProvider.toDrawable(bitmap);
        PaddedDrawableSpan paddedSpan = new PaddedDrawableSpan(getContext(), drawable);
        String tag = textManager.buildTag(isVideo,path);
        SpannableString span = new SpannableString(tag + "\n");
        // The span covers only the tag, not the newline, so text typed after the media starts on a
        // new line.
        span.setSpan(paddedSpan, 0, tag.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        editable.insert(start , span);
        setText(editable);
        //set the new cursor position
        setSelection(start + span.length());
    }

    private void drawPlayIcon(Bitmap bitmap) {
        Canvas canvas = new Canvas(bitmap);
        int dstW = bitmap.getWidth();
        int dstH = bitmap.getHeight();

        Drawable drawable = getVideoIcon();
        if (drawable == null) return;
        Bitmap iconBmp = null;
        if (drawable instanceof  BitmapDrawable) {
            iconBmp = ((BitmapDrawable)drawable).getBitmap();
        }
        if (iconBmp == null) return;
        // Centring uses the drawable's intrinsic size rather than the icon bitmap's pixel size.
        int w = drawable.getIntrinsicWidth();
        int h = drawable.getIntrinsicHeight();
        // The icon is drawn only when the frame is strictly larger in both sizes. For a 400x300
        // frame and a 100x100 icon it lands at left 150, top 100.
        if (dstW <= w || dstH <= h) return;
        int l = dstW - w;
        l >>= 1;
        int t = dstH - h;
        t >>= 1;
        canvas.drawBitmap(iconBmp, l, t, null);
    }

    @Override
    public void clear() {

    }

    @Override
    public void setDefaultHint(CharSequence hint) {
        setHint(hint);
    }

    @Override
    public List<RichTextBean> getEditContent() {
        Editable editable = getText();
        // Null or whitespace-only text gives an empty list without calling the parser.
        if (editable == null || editable.toString().trim().isEmpty()) {
            return new ArrayList<>();
        }
        return textManager.parseRichText(editable.toString());
    }


    private Drawable placeholderDrawable;

    private Drawable getVideoIcon() {
        // Loaded once and cached, with bounds set to its intrinsic size.
        if (placeholderDrawable == null) {
            placeholderDrawable = getContext().getResources().getDrawable(
                    R.drawable.bm_comunity_publish_video);
            placeholderDrawable.setBounds(
                    0,
                    0,
                    placeholderDrawable.getIntrinsicWidth(),
                    placeholderDrawable.getIntrinsicHeight());
        }
        return placeholderDrawable;
    }

}
