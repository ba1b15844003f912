/* Stand-in for the Tanx SDK's feed interaction listener. */
package com.alimm.tanx.core.ad.ad.feed;

import com.alimm.tanx.core.ad.ITanxAd;
import com.alimm.tanx.core.ad.view.TanxAdView;

public interface ITanxFeedInteractionListener {
    void onAdShow(ITanxAd ad);

    void onAdClicked(TanxAdView view, ITanxAd ad);

    void onAdClose();

    void onAdDislike();
}
