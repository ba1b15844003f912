/*
 * BaseLayer subclass that passes its constructor arguments straight to BaseLayer and reports empty
 * bounds.
 */
package com.norrinix;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;

import com.norrinix.lottie.LottieDrawable;
import com.norrinix.lottie.model.layer.BaseLayer;
import com.norrinix.lottie.model.layer.Layer;

public class EmptyLayer extends BaseLayer {
    public EmptyLayer(LottieDrawable lottieDrawable, Layer layerModel) {
        super(lottieDrawable, layerModel);
    }

    @Override
    public void getBounds(RectF outBounds, Matrix parentMatrix) {
        super.getBounds(outBounds, parentMatrix);
        // The base computation runs first, then its result is overwritten with a zero rectangle,
        // so outBounds ends up empty whatever the parent matrix is.
        outBounds.set(0.0f, 0.0f, 0.0f, 0.0f);
    }

    // This layer has nothing to draw.
    @Override
    public void b(Canvas canvas, Matrix parentMatrix, int parentAlpha) {
    }
}
