/*
 * An image-and-text variant of ClassLifeImageHolder with one column that sets halfWidth before
 * handing binding to the parent.
 */
package com.ralvodor.module.classchat2;

import android.view.View;

import com.ralvodor.bean.ClassLifeBean;

/** 图片、文本 */
public class FeedItemHolder extends ClassLifeImageHolder {

    public FeedItemHolder(View itemView) {
        super(itemView);
    }


    @Override
    public void bind(int position, ClassLifeBean data) {
        // Null, feed and post items use the full contentWidth, and any other item gets half, so a
        // contentWidth of 600 gives 300.
        if (data == null) {
            halfWidth = contentWidth;
        } else if(data.isFeedItem()){ 
            // 图片占全屏
            halfWidth = contentWidth;
        } else if(data.isPostItem()){ 
            // text占全屏
            halfWidth = contentWidth;
        } else {
            // 图片占一半
            halfWidth = contentWidth / 2;
        }
        super.bind(position, data);
    }
    
    @Override
    protected String getImageSize(ClassLifeBean data) {
        // Feed items ask for a fixed "800x400" image size; the rest use the parent's size.
        if (data != null && data.isFeedItem()) {
            return "800x400";
        }
        return super.getImageSize(data);
    }

    @Override
    protected int getColumnCount() {
        return 1;
    }
}
