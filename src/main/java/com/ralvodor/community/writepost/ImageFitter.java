/*
 * Prepares a picked bitmap in two steps: fit reshapes its pixels, and toDrawable sets its display
 * bounds.
 */
package com.ralvodor.community.writepost;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

public interface ImageFitter {

    Drawable toDrawable(Bitmap bitmap);

    Bitmap fit(Bitmap bitmap);

}
