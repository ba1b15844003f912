/* Stand-in for the GroMore (bytedance msdk) SDK: the view a native video ad plays in (a plain frame here). */
package com.bytedance.msdk.api.format;

import android.content.Context;
import android.widget.FrameLayout;

public class TTMediaView extends FrameLayout {
    public TTMediaView(Context context) {
        super(context);
    }
}
