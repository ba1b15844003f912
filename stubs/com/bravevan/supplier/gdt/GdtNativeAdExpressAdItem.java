/* Stand-in for the Advance aggregator's GDT native express item: one loaded GDT native ad (older view or express2 data) handed to the setting. */
package com.bravevan.supplier.gdt;

import com.melsaro.sdk.cp;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.ads.nativ.express2.NativeExpressADData2;

public class GdtNativeAdExpressAdItem implements cp {
    private final GdtNativeExpressAdapter adapter;
    private final NativeExpressADView view;
    private final NativeExpressADData2 data;

    public GdtNativeAdExpressAdItem(GdtNativeExpressAdapter adapter, NativeExpressADView view) {
        this.adapter = adapter;
        this.view = view;
        this.data = null;
    }

    public GdtNativeAdExpressAdItem(GdtNativeExpressAdapter adapter, NativeExpressADData2 data) {
        this.adapter = adapter;
        this.view = null;
        this.data = data;
    }
}
