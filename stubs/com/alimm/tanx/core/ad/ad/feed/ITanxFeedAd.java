/* Stand-in for the Tanx SDK's feed ad interface: binds its view and gives its video view. */
package com.alimm.tanx.core.ad.ad.feed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.alimm.tanx.core.ad.ITanxAd;

public interface ITanxFeedAd extends ITanxAd {
    void bindFeedAdView(ViewGroup adView, View closeView, ITanxFeedInteractionListener listener);

    ITanxVideoView getITanxVideoView(Context context);
}
