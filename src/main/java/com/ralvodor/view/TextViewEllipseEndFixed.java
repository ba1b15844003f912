/*
 * On SDKs before ICE_CREAM_SANDWICH, handles END ellipsizing itself. setEllipsize(END) is not
 * passed to the superclass; instead onDraw cuts the text at the last allowed line, appends an
 * ellipsis, and keeps the full text in originalText so that getText returns it. onDraw does this
 * work only while needsEllipsisFix is false, and changes to the text, size, line spacing, padding
 * or max lines reset the flag. On newer SDKs onDraw only delegates to the superclass.
 */
package com.ralvodor.view;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Build;
import android.text.Layout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

public class TextViewEllipseEndFixed extends TextView {

    private static final String ELLIPSIS_TEXT = "\u2026"; // U+2026
    /**
     * The legacy check parses the SDK level from the Build.VERSION.SDK string once, when the class
     * loads.
     */
    private static final boolean LEGACY_SDK = Integer
            .parseInt(Build.VERSION.SDK) < Build.VERSION_CODES.ICE_CREAM_SANDWICH;

    private boolean needsEllipsisFix = !LEGACY_SDK;;
    private int ellipsisWidth;
    private int maxLines;
    private CharSequence originalText;
    private boolean singleLine;

    public TextViewEllipseEndFixed(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public TextViewEllipseEndFixed(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TextViewEllipseEndFixed(Context context) {
        super(context);
    }

    @Override
    public void setSingleLine(boolean singleLine) {
        this.singleLine = singleLine;
        super.setSingleLine(singleLine);
    }

    @Override
    public void setMaxLines(int maxLines) {
        this.maxLines = maxLines;
        // On legacy SDKs, a maxLines of 1 or less sets the flag to true, so onDraw leaves the text
        // as it is.
        needsEllipsisFix = maxLines <= 1 || !LEGACY_SDK;
        super.setMaxLines(maxLines);
    }

    @Override
    public void setLineSpacing(float add, float mult) {
        needsEllipsisFix = !LEGACY_SDK;
        super.setLineSpacing(add, mult);
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int before, int after) {
        needsEllipsisFix = !LEGACY_SDK;
        // New text drops the stored full text, so getText returns the new content.
        originalText = null;
        super.onTextChanged(text, start, before, after);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        needsEllipsisFix = !LEGACY_SDK;
        super.onSizeChanged(w, h, oldw, oldh);
    }

    @Override
    public void setPadding(int left, int top, int right, int bottom) {
        needsEllipsisFix = false;
        super.setPadding(left, top, right, bottom);
    }

    @Override
    public void setEllipsize(TextUtils.TruncateAt where) {
        // On legacy SDKs, END is not forwarded to the superclass, and single-line mode is turned
        // off so the text can wrap onto the lines that onDraw then cuts.
        if (LEGACY_SDK && where == TextUtils.TruncateAt.END) {
            needsEllipsisFix = !LEGACY_SDK;
            if (singleLine) {
                this.setSingleLine(false);
            }
        } else {
            super.setEllipsize(where);
            needsEllipsisFix = true;
        }
    }

    @Override
    public CharSequence getText() {
        return originalText != null ? originalText : super.getText();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (LEGACY_SDK && !needsEllipsisFix) {
            needsEllipsisFix = true;
            Layout layout = super.getLayout();
            // A maxLines of 0, meaning not set, is treated as 1.
            final int maxLines = this.maxLines > 0 ? this.maxLines : 1;
            if (layout.getLineCount() > maxLines) {
                if (ellipsisWidth == 0) {
                    ellipsisWidth = (int) this.getPaint().measureText(ELLIPSIS_TEXT);
                }
                final CharSequence fullText = super.getText();
                final int width = layout.getWidth();
                final int lineWidth = (int) layout.getLineWidth(maxLines - 1);
                int lineEnd = layout.getLineEnd(maxLines - 1);
                // Each character is assumed to be textSize wide. For example, with a width of 300,
                // a lineWidth of 290, an ellipsis width of 12 and a textSize of 14, delta is 2,
                // charDelta becomes 0, and the remainder rounds it up to 1, so one character is
                // removed.
                if ((lineWidth + ellipsisWidth) > width) {
                    // text + ellipse size > width available
                    float delta = lineWidth + ellipsisWidth - width;
                    float textSize = super.getTextSize();
                    int charDelta = (int) (delta / textSize);
                    if ((delta % textSize) != 0) {
                        // delta is not exactly divisible by char size
                        // round the number it up
                        charDelta++;
                    }
                    lineEnd -= charDelta;
                }
                // lineEnd is the end offset of the last allowed line, after any trimming made room
                // for the ellipsis.
                String text = fullText.subSequence(0, lineEnd) + ELLIPSIS_TEXT;
                super.setText(text);
                // originalText is stored after super.setText because that call triggers
                // onTextChanged, which clears it.
                originalText = fullText;
            }
        }
        super.onDraw(canvas);
    }
}
