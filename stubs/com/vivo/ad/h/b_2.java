/* Stand-in for the vivo ad SDK's native ad response (title, description, icon, images, size, material mode, ad mark, app info); none is ever loaded here. */
package com.vivo.ad.h;

import android.graphics.Bitmap;

import com.vivo.ad.model.AppElement;

import java.util.List;

public interface b_2 {
    /** Title. */
    String a();

    /** Description. */
    String b();

    /** Icon url. */
    String c();

    /** Image urls. */
    List<String> d();

    /** Image width and height. */
    int[] e();

    /** Material mode: 1 group, 2/3/6 single image, 4/5 video. */
    int f();

    /** Ad mark bitmap. */
    Bitmap i();

    /** Ad mark url. */
    String k();

    /** Ad mark text. */
    String l();

    /** App info of a download ad, or null. */
    AppElement m();

    /** The bid price (ECPM) the ad came with. */
    int getPrice();

    String getPriceLevel();

    /** Win notice with the price paid. */
    void a(int winPrice);

    /** Loss notice: reason and the winning price. */
    void a(int lossReason, int price);

    /** Where the ad logo goes in the ad view. */
    void b(android.widget.FrameLayout.LayoutParams adLogoParams);

    /** Binds the ad to its view: the SDK watches the container for exposure and clicks, and plays the video view. */
    void a(com.vivo.mobilead.unified.base.view.VivoNativeAdContainer container, android.view.View adView,
           com.vivo.mobilead.unified.base.view.NativeVideoView videoView);
}
