/* Stand-in for the PhotoView library's SmoothImageView (com.bm.library, not served): a zoomable image
   (PhotoView) that can grow out of, or shrink back into, the rectangle the picture had on the
   screen before (setOriginalInfo), telling its listener when the move is done: mode 1 after
   transformIn, mode 2 after transformOut. */
package com.bm.library.photoview;

import android.content.Context;
import android.util.AttributeSet;

public class SmoothImageView extends PhotoView {

    public static final int STATE_TRANSFORM_IN = 1;
    public static final int STATE_TRANSFORM_OUT = 2;
    private static final long DURATION = 250;

    public interface TransformListener {
        void onTransformComplete(int mode);
    }

    private int originalWidth;
    private int originalHeight;
    private int originalX;
    private int originalY;
    private TransformListener listener;

    public SmoothImageView(Context context) {
        super(context);
    }

    public SmoothImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Size and screen position the picture had where it was tapped. */
    public void setOriginalInfo(int width, int height, int x, int y) {
        originalWidth = width;
        originalHeight = height;
        originalX = x;
        originalY = y;
    }

    public void setOnTransformListener(TransformListener l) {
        listener = l;
    }

    public void transformIn() {
        float sx = getWidth() > 0 && originalWidth > 0 ? originalWidth / (float) getWidth() : 1f;
        float sy = getHeight() > 0 && originalHeight > 0 ? originalHeight / (float) getHeight() : 1f;
        setPivotX(0);
        setPivotY(0);
        setScaleX(sx);
        setScaleY(sy);
        setTranslationX(originalX);
        setTranslationY(originalY);
        animate().scaleX(1f).scaleY(1f).translationX(0).translationY(0).setDuration(DURATION)
                .withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onTransformComplete(STATE_TRANSFORM_IN);
                        }
                    }
                }).start();
    }

    public void transformOut() {
        float sx = getWidth() > 0 && originalWidth > 0 ? originalWidth / (float) getWidth() : 1f;
        float sy = getHeight() > 0 && originalHeight > 0 ? originalHeight / (float) getHeight() : 1f;
        setPivotX(0);
        setPivotY(0);
        animate().scaleX(sx).scaleY(sy).translationX(originalX).translationY(originalY).setDuration(DURATION)
                .withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onTransformComplete(STATE_TRANSFORM_OUT);
                        }
                    }
                }).start();
    }
}
