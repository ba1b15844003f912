/* Stand-in for the Tanx SDK's animatable image view: a plain ImageView. */
package com.alimm.tanx.ui.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class AdAnimatableImageView extends ImageView {
    public AdAnimatableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
