/*
 * A ClassLifeImageHolder variant that lays its images out in three columns and otherwise behaves
 * as its parent does.
 */
package com.ralvodor.module.classchat2;

import android.view.View;

/** 小图 */
public class WideItemHolder extends ClassLifeImageHolder {

    public WideItemHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected int getColumnCount() {
        return 3;
    }
}
