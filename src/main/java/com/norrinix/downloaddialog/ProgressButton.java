/*
 * A TextView that paints a translucent fill from its left edge, in proportion to a 0-100 progress
 * value, before drawing its own text; setProgress clamps the value and redraws.
 */
package com.norrinix.downloaddialog;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

/** The install dialog's download button: its text, and its width filled by the download's progress (0-100). */
public class ProgressButton extends TextView {
    private final Paint fill = new Paint();
    private int progress;

    public ProgressButton(Context context) {
        this(context, null);
    }

    public ProgressButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        fill.setColor(Color.argb(0x66, 0xFF, 0xFF, 0xFF));
    }

    public void setProgress(int progress) {
        // Clamped so the fill never overruns or goes negative: 150 becomes 100 and -5 becomes 0.
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    public int getProgress() {
        return progress;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (progress > 0) {
            // The fill is drawn before super so the label stays on top; at a width of 300 and a
            // progress of 40, the fill ends at 120px.
            canvas.drawRect(0, 0, getWidth() * progress / 100f, getHeight(), fill);
        }
        super.onDraw(canvas);
    }
}
