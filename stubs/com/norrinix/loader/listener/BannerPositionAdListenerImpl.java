/* Stand-in for the Reaper ad aggregator's banner-position listener wrapper: passes each event on
 * to the app's listener until release() drops it. */
package com.norrinix.loader.listener;

import java.util.List;

public class BannerPositionAdListenerImpl implements BannerPositionAdListener, ReleaseListener {

    private BannerPositionAdListener listener;

    public BannerPositionAdListenerImpl(BannerPositionAdListener listener) {
        this.listener = listener;
    }

    @Override
    public void onBannerPositionAdLoaded(List<BannerPositionAdCallBack> list) {
        if (listener != null) listener.onBannerPositionAdLoaded(list);
    }

    @Override
    public void onAdShow(BannerPositionAdCallBack callBack) {
        if (listener != null) listener.onAdShow(callBack);
    }

    @Override
    public void onAdClicked(BannerPositionAdCallBack callBack) {
        if (listener != null) listener.onAdClicked(callBack);
    }

    @Override
    public void onRenderSuccess(BannerPositionAdCallBack callBack) {
        if (listener != null) listener.onRenderSuccess(callBack);
    }

    @Override
    public void onRenderFail(BannerPositionAdCallBack callBack, String msg, int code) {
        if (listener != null) listener.onRenderFail(callBack, msg, code);
    }

    @Override
    public void onDislike(BannerPositionAdCallBack callBack, String value) {
        if (listener != null) listener.onDislike(callBack, value);
    }

    @Override
    public void onFailed(String requestId, String errMsg) {
        if (listener != null) listener.onFailed(requestId, errMsg);
    }

    @Override
    public void release() {
        listener = null;
    }
}
