/* Stand-in for the GDT ad SDK's express2 native ad: the view to show and the listener for its events. */
package com.qq.e.ads.nativ.express2;

import android.view.View;

public interface NativeExpressADData2 {
    View getAdView();

    void setAdEventListener(AdEventListener listener);
}
