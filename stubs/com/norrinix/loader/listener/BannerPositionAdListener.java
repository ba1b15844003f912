/* Stand-in for the Reaper ad aggregator's banner-position ad listener: the events a banner request
 * reports to the app. Here only onFailed ever comes (no ad). */
package com.norrinix.loader.listener;

import java.util.List;

public interface BannerPositionAdListener {
    void onBannerPositionAdLoaded(List<BannerPositionAdCallBack> list);

    void onAdShow(BannerPositionAdCallBack callBack);

    void onAdClicked(BannerPositionAdCallBack callBack);

    void onRenderSuccess(BannerPositionAdCallBack callBack);

    void onRenderFail(BannerPositionAdCallBack callBack, String msg, int code);

    void onDislike(BannerPositionAdCallBack callBack, String value);

    void onFailed(String requestId, String errMsg);
}
