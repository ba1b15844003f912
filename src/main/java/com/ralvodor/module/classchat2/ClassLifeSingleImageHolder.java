/*
 * Single-image variant: one column with isSingleLayout true, so the first image uses the fixed 188
 * by 118 dp size and a larger play glyph.
 */
package com.ralvodor.module.classchat2;

import android.view.View;

/**
 * 单张图片样式的
 */
public class ClassLifeSingleImageHolder extends ClassLifeImageHolder {


    public ClassLifeSingleImageHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected int getColumnCount() {
        return 1;
    }

    @Override
    protected boolean isSingleLayout() {
        return true;
    }
}
