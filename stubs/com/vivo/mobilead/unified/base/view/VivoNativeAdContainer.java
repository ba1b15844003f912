/* Stand-in for the vivo ad SDK's container a native ad view is put in (the SDK watches it for exposure and clicks). */
package com.vivo.mobilead.unified.base.view;

import android.content.Context;
import android.widget.FrameLayout;

public class VivoNativeAdContainer extends FrameLayout {
    public VivoNativeAdContainer(Context context) {
        super(context);
    }
}
