/*
 * Single-image wide-layout row: the image keeps a fixed 188x118 dp size on every bind, and the
 * play badge uses 36 sp.
 */
package com.ralvodor.module.classlife.item;

import android.view.View;

public class ClassLifeImgWithVideoHolder extends ClassLifeImageHolder {

    public ClassLifeImgWithVideoHolder(View view) {
        super(view);
    }

    @Override
    protected int getColumnCount() {
        return 1;
    }

    @Override
    protected boolean isWideLayout() {
        return true;
    }

}
