/*
 * Represents one block of a message being edited (text, image, video or title) and turns it into
 * an ItemBean for upload. typeInt decides the string type set in the constructor, build routes the
 * single content argument to the field that suits the kind, and getItemBean combines this block's
 * type and text with the upload result held in an Image. ItemBean is the serialized form of each
 * block, and getThumbnail exposes src only for media items.
 */
package com.ralvodor.bean;

import java.io.Serializable;

public class KuaixinEditBean implements Serializable {

    public static final int TYPE_TEXT = 0;
    public static final int TYPE_IMAGE = 1;
    public static final int TYPE_VIDEO = 2;
    public static final int TYPE_TITLE = 3;

    //img  //video // title
    public String type;

    public String filePath; // 文件路径
    public String src; // 网络地址
    public String content; // 文字

    public boolean isSelected;

    public int typeInt;

    /**
     * Maps typeInt to the type string; TYPE_TEXT and any unknown value leave type null.
     */
    public KuaixinEditBean(int typeInt) {
        this.typeInt = typeInt;
        switch (this.typeInt) {
            case TYPE_IMAGE:
                this.type = "img";
                break;
            case TYPE_VIDEO:
                this.type = "video";
                break;
            case TYPE_TITLE:
                this.type = "title";
                break;
        }
    }



    /**
     * Images and videos keep the argument in filePath, titles in src, text in content; an unknown
     * type stores it nowhere.
     */
    public static KuaixinEditBean build(int type, String content) {
        KuaixinEditBean bean = new KuaixinEditBean(type);
        switch (type) {
            case TYPE_VIDEO:
            case TYPE_IMAGE:
                bean.filePath = content;
                break;
            case TYPE_TITLE:
                bean.src = content;
                break;
            case TYPE_TEXT:
                bean.content = content;
                break;

        }
        return bean;
    }

    public boolean isMedia() {
        return typeInt == TYPE_IMAGE || typeInt == TYPE_VIDEO;
    }

    /**
     * 生成用于上传的item数据
     */
    public ItemBean getItemBean(Image bytes) {
        // bytes is dereferenced at once, so it must not be null. For a video, src gets the
        // uploaded thumbnail and url the video itself; otherwise src gets the upload name.
        ItemBean itemBean = new ItemBean();
        itemBean.type = this.type;
        itemBean.content = this.content;
        if (bytes.isVideo) {
            itemBean.src = bytes.uploadVideoThumb;
            itemBean.url = bytes.uploadname;
        } else {
            itemBean.src = bytes.uploadname;
        }
        // Skipping height 0 avoids a division by zero; otherwise, e.g., 1080 by 720 gives ratio
        // 1.5.
        if(bytes.height != 0) {
            itemBean.ratio = (float)bytes.width / bytes.height;
            itemBean.width = bytes.width;
            itemBean.height = bytes.height;
        }
        return itemBean;
    }

    @Override
    public String toString() {
        return "KuaixinEditBean{" +
                "type='" + type + '\'' +
                ", filePath='" + filePath + '\'' +
                ", src='" + src + '\'' +
                ", content='" + content + '\'' +
                '}';
    }

    public static class ItemBean implements Serializable {

        //img  //video // title
        public String type;

        public String content; // 文字

        public String src;

        public  String url;

        public float ratio;//长宽比

        public int width;//宽

        public int height;//高

        /**
         * Title and text items have no thumbnail, so they return null.
         */
        public String getThumbnail() {
            if("img".equals(type) || "video".equals(type)){
                return src;
            }
            return null;
        }


    }
}
