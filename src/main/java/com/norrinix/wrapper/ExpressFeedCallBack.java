/*
 * Adapts one loaded Tanx feed express ad to the BannerPositionAdCallBack contract, so the ad layer
 * can fetch its view, render it, report bidding outcomes and release it. Each instance pairs the
 * SDK ad with the AdInfoBase and AdInfo2 session that ExpressFeedLoadListener built for it. It
 * reaches the requester's context, the shared loader and the policy listener through that load
 * listener. getExpressAdView and renderView return early once isDestroyed reports true, while the
 * other methods only log that state.
 */
package com.norrinix.wrapper;

import android.app.Activity;
import android.view.View;

import com.alimm.tanx.core.ad.bean.TanxBiddingInfo;
import com.alimm.tanx.ui.ad.express.feed.ITanxFeedExpressAd;
import com.norrinix.EventReporter;
import com.norrinix.AdInfo2;
import com.norrinix.AdLog;
import com.norrinix.AdRenderEvent;
import com.norrinix.Checks;
import com.norrinix.loader.AdInfoBase;
import com.norrinix.loader.listener.BannerPositionAdCallBack;
import com.norrinix.loader.listener.OnDislikeListener;

public class ExpressFeedCallBack extends BannerPositionAdCallBack {
    public final AdInfoBase adInfo;
    public final ITanxFeedExpressAd expressAd;
    public final AdInfo2 loadSession;
    public final ExpressFeedLoadListener loadListener;

    public ExpressFeedCallBack(ExpressFeedLoadListener loadListener, ITanxFeedExpressAd expressAd, AdInfoBase adInfo, AdInfo2 loadSession) {
        this.loadListener = loadListener;
        this.expressAd = expressAd;
        this.adInfo = adInfo;
        this.loadSession = loadSession;
    }

    @Override
    public AdInfoBase getAdInfo() {
        AdLog.info(TanxSDKWrapper.getLogTag(), "requestExpressFeedAd nativeExpressAdCallBack.getAdInfo");
        return adInfo;
    }

    @Override
    public View getExpressAdView() {
        AdLog.info(TanxSDKWrapper.getLogTag(), "requestFeedAd renderAdView");
        // A missing context fails here, before the destroyed check, so even a torn-down ad needs a
        // context set.
        Checks.checkNotNull(loadListener.adRequester.wrapper.context, "context不能为null");
        if (isDestroyed()) {
            AdLog.info(TanxSDKWrapper.getLogTag(), "requestNativeAd renderAdView isDestroyed return null");
            return null;
        }
        // Each call that passes the destroyed check reports one AdRenderEvent for this session
        // before the SDK view is returned.
        EventReporter.getInstance().report(loadListener.adRequester.wrapper.context, new AdRenderEvent(loadSession));
        return expressAd.getAdView();
    }

    @Override
    public String getUUID() {
        AdLog.info(TanxSDKWrapper.getLogTag(), "requestExpressFeedAd nativeExpressAdCallBack.getUUID");
        return adInfo.getUuid();
    }

    @Override
    public boolean isAdValidity() {
        // Delegates to the inherited overload with a window of 60, whose unit is set by that
        // overload.
        return isAdValidity(60);
    }

    @Override
    public void releaseAd() {
        AdLog.info(TanxSDKWrapper.getLogTag(), "requestExpressFeedAd nativeExpressAdCallBack.releaseAd");
        // One loader is shared by every callback built from the same onLoaded batch, so releasing
        // any one of them destroys that loader for all of them.
        if (loadListener.loader != null) {
            loadListener.loader.destroy();
        }
        if (isDestroyed()) {
            AdLog.info(TanxSDKWrapper.getLogTag(), "requestExpressFeedAd nativeExpressAdCallBack.releaseAd isDestroyed ignore");
        }
    }

    @Override
    public void renderView() {
        AdLog.info(TanxSDKWrapper.getLogTag(), "requestExpressFeedAd nativeExpressAdCallBack.renderView");
        if (isDestroyed()) {
            AdLog.info(TanxSDKWrapper.getLogTag(), "requestExpressFeedAd nativeExpressAdCallBack.render " + "isDestroyed ignore");
            return;
        }

        // Rendering is handed to the requester together with the policy's listener and this ad's
        // session.
        TanxSDKWrapper.TanxAdRequester.renderExpressAd(loadListener.adRequester, this, loadListener.policy.getListener(), loadSession);
    }

    @Override
    public void sendLossNotification(int price, int reason, String adnId) {
        AdLog.info(TanxSDKWrapper.getLogTag(), "requestFeedAd#sendLossNotification price: " + price + ", reason: " + reason
                + ", adnId: " + adnId);
        // The SDK only learns that the bid lost; price, reason and adnId go to the log and nowhere
        // else.
        TanxBiddingInfo lossInfo = new TanxBiddingInfo();
        lossInfo.setBidResult(false);
        expressAd.setBiddingResult(lossInfo);
    }

    @Override
    public void sendWinNotification(int price, int secondPrice) {
        AdLog.info(TanxSDKWrapper.getLogTag(), "requestFeedAd#sendWinNotification price: " + price + ", secondPrice: " + secondPrice);
        TanxBiddingInfo winInfo = new TanxBiddingInfo();
        winInfo.setBidResult(true);
        // The SDK is told the second price, not the bid price: with price 500 and secondPrice 420,
        // setWinPrice receives 420.
        winInfo.setWinPrice(secondPrice);
        expressAd.setBiddingResult(winInfo);
    }

    @Override
    public void setDislikeContext(Activity activity) {
        if (isDestroyed()) {
            AdLog.info(TanxSDKWrapper.getLogTag(), "requestExpressFeedAd nativeExpressAdCallBack.setDislikeContext isDestroyed ignore");
        }
    }

    @Override
    public void setDislikeContext(Activity activity, OnDislikeListener listener) {
        if (isDestroyed()) {
            AdLog.info(TanxSDKWrapper.getLogTag(), "requestExpressFeedAd nativeExpressAdCallBack.setDislikeContext isDestroyed ignore");
        }
    }
}
