/*
 * One public field, set by the constructor and left mutable; a null image is passed on unchecked.
 */
package com.ralvodor.event;

import com.ralvodor.bean.Image;

/**
 * An image was picked or unpicked in the image preview; the picker toggles it in its selection.
 */
public class ImageSelectedEvent {

    public Image image;

    public ImageSelectedEvent(Image image) {
        this.image = image;
    }
}
