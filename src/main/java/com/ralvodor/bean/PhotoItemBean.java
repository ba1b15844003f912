/*
 * Extends ClassDetailImgBean with accessors for one photo item: video length and size texts, the
 * image URL, and ad fields taken from the attached feed data.
 */
package com.ralvodor.bean;

import com.ralvodor.parseBean.ClassDetailImgBean;

public class PhotoItemBean extends ClassDetailImgBean {

    /**
     * 是否为动态条目
     */
    public boolean isFeedItem = false;
    /**
     * 班级动态数据
     */
    public ClassChatItemDataBean dataBean;


    public String getVideoLeftText() {
        return getVideo_length();
    }

    public String getVideoRightText() {
        return getVideo_size();
    }

    public String getImageUrl() {
        return getImgulrString();
    }

    @Override
    public boolean isVideo() {
        // Type 1 marks a video; every other type counts as an image.
        return getType() == 1;
    }


    public String getAdUrl() {
        // Returns an empty string, not null, when no feed data is attached, as getAdId does.
        return dataBean != null ? dataBean.getAdUrl() : "";
    }

    public String getAdId() {
        return dataBean != null ? dataBean.getAdId() : "";
    }

}
