/*
 * Three-column variant in which each image is a square one third of the content width.
 */
package com.ralvodor.module.classlife.item;

import android.view.View;

public class ClassLifeImage3Holder extends ClassLifeImageHolder {

    public ClassLifeImage3Holder(View view) {
        super(view);
    }

    @Override
    protected int getColumnCount() {
        return 3;
    }

}
