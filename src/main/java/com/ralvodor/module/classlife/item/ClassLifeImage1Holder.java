/*
 * Single-image row that sets halfWidth before the shared bind: feed, post and null items use the
 * full content width, and other items use half of it. Feed items also report an 800x400 image
 * size.
 */
package com.ralvodor.module.classlife.item;

import android.view.View;

import com.ralvodor.bean.ClassLifeBean;

public class ClassLifeImage1Holder extends ClassLifeImageHolder {

    public ClassLifeImage1Holder(View view) {
        super(view);
    }

    /**
     * halfWidth must be set before super.bind, because the base bind sizes post images and scaled
     * images from it.
     */
    @Override
    public void bind(int position, ClassLifeBean data) {
        if (data == null) {
            halfWidth = contentWidth;
        } else {

            if (data.isFeedItem()) {
                halfWidth = contentWidth;
            } else if (data.isPostItem()) {
                halfWidth = contentWidth;
            } else {
                halfWidth = contentWidth / 2;
            }

        }

        super.bind(position, data);
    }

    @Override
    protected String getImageSize(ClassLifeBean data) {
        if (data != null) {
            if (data.isFeedItem()) {
                return "800x400";
            }
        }
        return super.getImageSize(data);
    }

    @Override
    protected int getColumnCount() {
        // 单图类型
        return 1;
    }

}
