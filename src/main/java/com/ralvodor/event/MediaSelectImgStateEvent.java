/*
 * Carries one Image in a public field set by the constructor.
 */
package com.ralvodor.event;

import com.ralvodor.bean.Image;

public class MediaSelectImgStateEvent {

    public Image image;

    public MediaSelectImgStateEvent(Image image) {
        this.image = image;
    }

    @Override
    public String toString() {
        // Embeds the image's own toString output, which prints as null when no image was given.
        return "MediaSelectImgStateEvent{" +
                "image=" + image +
                '}';
    }
}
