/* The aggregator's handle for one loaded Tanx feed (native) ad: renders it into the app's layout, puts
 * its video in and reports its show and click to the tracker and the app's native listener. */
package com.norrinix.wrapper;

import android.content.Context;
import android.view.View;

import com.alimm.tanx.core.ad.ITanxAd;
import com.alimm.tanx.core.ad.ad.feed.ITanxFeedAd;
import com.alimm.tanx.core.ad.ad.feed.ITanxFeedInteractionListener;
import com.alimm.tanx.core.ad.view.TanxAdView;
import com.norrinix.AdInfo2;
import com.norrinix.AdLog;
import com.norrinix.ClickEvent;
import com.norrinix.EventReporter;
import com.norrinix.MainThreadPoster;
import com.norrinix.ShowEvent;
import com.norrinix.loader.NativeViewBinder;
import com.norrinix.loader.ReaperAppMiitInfo;
import com.norrinix.loader.listener.NativeAdListener;
import com.norrinix.loader.listener.NativeAdRenderListener;
import com.norrinix.loader.view.NativeAdViewHolder;

import java.util.List;

public class NativeFeedCallBack extends com.norrinix.loader.listener.NativeAdCallBack {
    public final NativeFeedLoadListener loadListener;
    public final AdInfo2 adInfo;
    public final ITanxFeedAd feedAd;
    public final List<ITanxFeedAd> feedAds;

    public NativeFeedCallBack(NativeFeedLoadListener loadListener, AdInfo2 adInfo, ITanxFeedAd feedAd, List<ITanxFeedAd> feedAds) {
        this.loadListener = loadListener;
        this.adInfo = adInfo;
        this.feedAd = feedAd;
        this.feedAds = feedAds;
    }

    @Override
    public View renderAdView(Context context, NativeViewBinder nativeViewBinder, NativeAdRenderListener renderListener) {
        if (isDestroyed()) {
            AdLog.info(TanxSDKWrapper.getLogTag(), "requestNativeAd renderAdView isDestroyed return null");
            return null;
        }
        final NativeAdListener listener = loadListener.policy.getListener();
        NativeAdViewHolder holder = new NativeAdViewHolder(context, nativeViewBinder, listener, this, renderListener);
        if (holder.isInflateLayout()) {
            NativeFeedLoadListener.attachVideoView(loadListener, context, feedAd, adInfo, holder);
            feedAd.bindFeedAdView(holder.getAdView(), null, new ITanxFeedInteractionListener() {
                @Override
                public void onAdShow(ITanxAd ad) {
                    ShowEvent showEvent = new ShowEvent(adInfo);
                    showEvent.prepare();
                    EventReporter.getInstance().report(loadListener.adRequester.wrapper.context, showEvent);
                    if (listener != null) {
                        MainThreadPoster.post(() -> listener.onNativeAdShow(NativeFeedCallBack.this));
                    }
                }

                @Override
                public void onAdClicked(TanxAdView view, ITanxAd ad) {
                    EventReporter.getInstance().report(loadListener.adRequester.wrapper.context, new ClickEvent(adInfo));
                    if (listener != null) {
                        MainThreadPoster.post(() -> listener.onNativeAdClick(NativeFeedCallBack.this));
                    }
                }

                @Override
                public void onAdClose() {
                    if (listener != null) {
                        MainThreadPoster.post(() -> listener.onNativeAdDismiss(NativeFeedCallBack.this));
                    }
                }

                @Override
                public void onAdDislike() {
                    onAdClose();
                }
            });
        }
        holder.inflate();
        mAdView = holder.getAdView();
        return mAdView;
    }

    @Override
    public boolean isNativeAdLoaded() {
        return !isDestroyed();
    }

    @Override
    public ReaperAppMiitInfo getAppMiitInfo() {
        return null;
    }

    @Override
    public void releaseAd() {
        AdLog.info(TanxSDKWrapper.getLogTag(), "requestNativeAd releaseAd. uuid: " + adInfo.getUuid());
    }

    @Override
    public void resumeVideo() {
    }

    /** Tanx offers no dislike reasons for a feed ad: the app's dislike listener hears an empty reason. */
    @Override
    public void negativeFeedback() {
        if (mOnDislikeListener != null) {
            mOnDislikeListener.onDislike("");
        }
    }

    @Override
    public boolean isAdValidity() {
        return isAdValidity(60);
    }
}
