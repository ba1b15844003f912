/* Stand-in for the Tanx SDK's base ad view: a plain FrameLayout holding an ad. */
package com.alimm.tanx.core.ad.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class TanxAdView extends FrameLayout {
    public TanxAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
