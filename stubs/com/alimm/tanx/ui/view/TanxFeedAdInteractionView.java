/* Stand-in for the Tanx SDK's interactive-style feed ad view. */
package com.alimm.tanx.ui.view;

import android.content.Context;
import android.util.AttributeSet;

public class TanxFeedAdInteractionView extends TanxFeedAdView {
    public TanxFeedAdInteractionView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
