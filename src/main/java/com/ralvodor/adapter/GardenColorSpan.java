/*
 * A foreground color span whose drawing applies the owning NearbyGardenStyle's current textColor
 * and textSize, read at draw time, rather than the color passed in.
 */
package com.ralvodor.adapter;

import android.text.TextPaint;
import android.text.style.ForegroundColorSpan;

class GardenColorSpan extends ForegroundColorSpan
{
    final NearbyGardenStyle owner;

    GardenColorSpan(final NearbyGardenStyle owner, final int color) {
        super(color);
        this.owner = owner;
    }

    @Override
    public void updateDrawState(final TextPaint textPaint) {
        textPaint.setColor(owner.textColor);
        textPaint.setTextSize(owner.textSize);
    }
}
