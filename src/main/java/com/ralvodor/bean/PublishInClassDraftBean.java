/*
 * Keeps an in-class post draft as text plus a list of images. hasDraftData reports whether either
 * part holds anything. existVideoFile checks for the single-video case on disk.
 */
package com.ralvodor.bean;

import android.text.TextUtils;

import com.ralvodor.util.CheckUtil;

import java.io.File;
import java.util.ArrayList;

public class PublishInClassDraftBean {
    public String content;
    public ArrayList<Image> images;

    public boolean hasDraftData() {
        return !TextUtils.isEmpty(content) || !CheckUtil.isCollectionEmpty(images);
    }

    public boolean existVideoFile() {
        boolean bool = false;
        // Only a list of exactly one item can count. Two images, or one image that is not a video,
        // return false, as does a video whose file at image.path is missing.
        if (images != null && images.size() == 1) {
            Image image = images.get(0);
            bool = image != null
                    && image.isVideo
                    && new File(image.path).exists();
        }
        return bool;
    }
}
