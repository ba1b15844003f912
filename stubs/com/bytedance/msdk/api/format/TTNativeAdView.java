/* Stand-in for the GroMore (bytedance msdk) SDK: the root a native ad's views are registered under (a plain frame here). */
package com.bytedance.msdk.api.format;

import android.content.Context;
import android.widget.FrameLayout;

public class TTNativeAdView extends FrameLayout {
    public TTNativeAdView(Context context) {
        super(context);
    }
}
