/* Stand-in for the Tanx SDK's ad loader interface and the listeners its loads report to. */
package com.alimm.tanx.ui.ad.loader;

import com.alimm.tanx.core.request.TanxError;
import com.alimm.tanx.ui.ad.express.feed.ITanxExpressAd;
import com.alimm.tanx.ui.ad.express.reward.ITanxRewardExpressAd;

import java.util.List;

public interface ITanxAdLoader {
    void destroy();

    interface BaseAdLoadListener {
        void onError(TanxError error);

        void onTimeOut();
    }

    interface OnAdLoadListener<T> extends BaseAdLoadListener {
        void onLoaded(List<T> list);
    }

    interface OnRewardAdLoadListener extends OnAdLoadListener<ITanxRewardExpressAd> {
        void onRewardVideoCached(ITanxExpressAd ad);
    }
}
