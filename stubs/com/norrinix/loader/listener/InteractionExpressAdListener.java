/* Stand-in for the Reaper ad aggregator's interstitial (template) ad listener: the events an
 * interstitial request reports to the app. Here only onFailed ever comes (no ad). */
package com.norrinix.loader.listener;

import java.util.List;

public interface InteractionExpressAdListener {
    void onInteractionExpressAdLoaded(List<InteractionExpressAdCallBack> list);

    void onAdShow(InteractionExpressAdCallBack callBack);

    void onAdClicked(InteractionExpressAdCallBack callBack);

    void onAdClosed(InteractionExpressAdCallBack callBack);

    void onRenderSuccess(InteractionExpressAdCallBack callBack);

    void onRenderFail(InteractionExpressAdCallBack callBack, String msg, int code);

    void onFailed(String requestId, String errMsg);
}
