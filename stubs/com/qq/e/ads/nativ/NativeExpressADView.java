/* Stand-in for the GDT ad SDK's native express ad view: an empty container (no ad is ever delivered). */
package com.qq.e.ads.nativ;

import android.content.Context;
import android.widget.FrameLayout;

public class NativeExpressADView extends FrameLayout {
    public NativeExpressADView(Context context) {
        super(context);
    }
}
