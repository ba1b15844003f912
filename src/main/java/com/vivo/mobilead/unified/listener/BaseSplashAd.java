/*
 * Drives one splash ad through its lifecycle: onLoadSuccess stores the ad data, builds and binds a
 * SplashAdView once and announces readiness, and the view then calls back through
 * SplashClickListener for show, skip, time-over and each click style. Every click path ends in
 * performClick, which needs the ad to have been shown; it then reports the click, notifies
 * SplashAdListener2 and finishes the view. The flags shown, endReported and clickReported keep the
 * show callback, the end report and the click event report to at most one each, and destroy clears
 * shown so later view callbacks are ignored.
 */
package com.vivo.mobilead.unified.listener;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import com.vivo.ad.model.AdData;
import com.vivo.ad.model.AdLoadError;
import com.vivo.ad.model.ShakeEvent;
import com.vivo.mobilead.constant.ReportConstants;
import com.vivo.mobilead.manager.ConfigManager;
import com.vivo.mobilead.model.AdError;
import com.vivo.mobilead.model.ReportEvent;
import com.vivo.mobilead.unified.BaseUnifiedAd;
import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.UnifiedAdError;
import com.vivo.mobilead.unified.base.ads.SplashClickListener;
import com.vivo.mobilead.unified.base.annotation.NonNull;
import com.vivo.mobilead.unified.base.view.SplashAdView;
import com.vivo.mobilead.util.AdClickHandler;
import com.vivo.mobilead.util.AutoOpenUtil;
import com.vivo.mobilead.util.ClickFilter;
import com.vivo.mobilead.util.ReportUtil;
import com.vivo.mobilead.util.ResourcePreloader;
import com.vivo.mobilead.util.event.AdEventListener;
import com.vivo.mobilead.util.event.AdEventManager;
import com.vivo.mobilead.util.event.EventInfo;

public abstract class BaseSplashAd extends BaseUnifiedAd implements SplashClickListener {


    protected Activity activity;
    /**
     * 广告位id，来源于广告参数
     */
    protected String positionId;
    protected SplashAdListener2 adListener;
    /**
     * Set by the first reportShow; skip, time-over and every click path check it, so none of them
     * reaches the listener before the ad has been shown.
     */
    private boolean shown;
    /**
     * 广告就绪时间，用于计算展示时长
     */
    protected long loadTimeMillis;

    protected SplashAdView splashView;
    protected AdData adModel;
    /**
     * Resolved once in the constructor and returned by getTimeout.
     */
    private int timeoutMillis;
    /**
     * Keeps skip and time-over from both sending an end report for the same ad.
     */
    private boolean endReported = false;
    /**
     * Limits the CLICK event report to the first click; later clicks still call reportClick and
     * onAdClick.
     */
    private boolean clickReported;


    /**
     * Forwards ad events to AdEventManager only when the inherited context is an Activity; other
     * events are dropped.
     */
    private final AdEventListener eventListener = new AdEventListener() {
        @Override
        public void onEvent(EventInfo eventInfo) {
            if (context instanceof Activity) {
                AdEventManager.handleEvent(eventInfo, adModel, (Activity) context);
            }
        }
    };
    /**
     * Ensures the price error from onShow is sent at most once.
     */
    private boolean retried;


    public BaseSplashAd(Activity activity, AdParams callParams) {
        super(activity, callParams);
        this.activity = activity;
        this.positionId = callParams.getPositionId();
        // 优先使用配置中的超时
        long configTime = ConfigManager.getInstance().getSplashTimeout();
        if (configTime > 0) {
            try {
                timeoutMillis = (int) configTime;
            } catch (Exception ignored) {
            }
        } else {
            // 否则使用参数中的超时，限制在3到5秒之间
            timeoutMillis = callParams.getFetchTimeout();
            // Clamp the fetch timeout to 3000–5000 ms: 2000 becomes 3000 and 8000 becomes 5000. A
            // positive config value above is used without this clamp.
            if (timeoutMillis < 3 * 1000) {
                timeoutMillis = 3 * 1000;
            }
            if (timeoutMillis > 5000) {
                timeoutMillis = 5000;
            }
        }
    }

    @Override
    public void onShow() {
        // In bid mode 2 with an invalid price, the listener gets one onAdFailed, but the show
        // still goes ahead below.
        if (adModel != null && adModel.getBidMode() == 2
            && !isPriceValid(adModel, price)
            && !retried && adListener != null) {
            retried = true;
            notifyPriceError();
        }
        // Runs on every onShow call, unlike the show report, which is guarded by shown.
        reportBidResult(adModel, 1, price, 0);
        // reportShow sets shown, so a repeated onShow neither reports nor calls onAdShow again.
        if (adListener != null && !shown) {
            reportShow(adModel);
            adListener.onAdShow();
        }
    }

    @Override
    protected long getTimeout() {
        return timeoutMillis;
    }


    @Override
    public void destroy() {
        super.destroy();
        // Clearing shown makes later skip, time-over and click callbacks from the view return
        // early.
        shown = false;
        if (splashView != null) {
            splashView.destroy();
        }
        AdEventManager.unregister(adModel);
    }

    @Override
    protected void notifyPriceError() {
        if (adListener != null) {
            adListener.onAdFailed(new UnifiedAdError(402136, "二价计费广告位，未传入价格或传入值无效"));
        }
    }

    @Override
    protected String getReportType() {
        return "3";
    }

    @Override
    protected int getAdType() {
        return 2;
    }

    protected void notifyAdReady() {
        setReadyTime(System.currentTimeMillis());
        if (adListener != null) {
            adListener.onAdReady(splashView);
        }
    }

    @Override
    public void onLoadFailed(@NonNull AdLoadError error) {
        super.onLoadFailed(error);
        if (adListener != null) {
            adListener.onAdFailed(new UnifiedAdError(error.getCode(), error.getMessage()));
        }
    }

    @Override
    public void onRequestFailed(@NonNull AdLoadError error) {
        super.onRequestFailed(error);
        if (adListener != null) {
            adListener.onAdFailed(new UnifiedAdError(error.getCode(), error.getMessage()));
        }
    }

    protected void reportShow(AdData adModel) {
        // The duration is measured from loadTimeMillis, which onLoadSuccess sets right after
        // notifyAdReady.
        ReportUtil.reportShow(this.adModel, adParams, 2, 2, getReportType(), System.currentTimeMillis() - loadTimeMillis, "" + ReportConstants.ShowValue.DEFAULT, 1);
        if (!shown) {
            shown = true;
            ReportUtil.reportEvent(adModel, ReportEvent.Type.SHOW, adParams.getSource());
        }
    }

    @Override
    public void onClick(AdData adModel, int downX, int downY, int upX, int upY, boolean isManual) {
        int clickType;
        // Manual clicks set click type 2 and report type 1; other clicks set click type 1 and
        // report type 0.
        if (isManual) {
            adModel.setClickType(2);
            clickType = 1;
        } else {
            adModel.setClickType(1);
            clickType = 0;
        }
        handleClick(true, adModel, downX, downY, upX, upY, isManual, clickType);
    }


    @Override
    public void onLoadSuccess(@NonNull AdData adModel) {
        this.adModel = adModel;
        ReportUtil.reportAdResponse(getReportType(), adModel, requestId, requestTime, 1);
        ReportUtil.reportEvent(adModel, ReportEvent.Type.LOADED, adParams.getSource());
        adModel.setLoadedTime(System.currentTimeMillis());
        // The view is created only on the first successful load; later loads rebind data to the
        // same view.
        if (splashView == null) {
            splashView = new SplashAdView(activity, adParams);
            splashView.setSplashClickListener(this);
        }
        splashView.bindData(adModel, adParams.getSource());
        notifyAdReady();
        // Set after onAdReady returns, so time spent in the listener's ready callback is not
        // counted in show duration.
        loadTimeMillis = System.currentTimeMillis();
        if (!TextUtils.isEmpty(adModel.getResourceUrl())) {
            ResourcePreloader.preload(adModel);
        }
    }

    @Override
    public void onTimeOver() {
        // Only acts after the ad has shown; end type 2 marks the countdown ending, where onSkip
        // uses 1.
        if (adListener != null && shown) {
            adListener.onAdTimeOver();
            if (!endReported) {
                endReported = true;
                ReportUtil.reportSplashEnd(adModel,
                    System.currentTimeMillis() - loadTimeMillis,
                    2, "3", adParams.getSource());
            }
            if (splashView != null) {
                splashView.finish(false);
            }
        }
    }

    @Override
    public void onSkip() {
        if (adListener != null && shown) {
            adListener.onAdSkip();
            if (!endReported) {
                endReported = true;
                ReportUtil.reportSplashEnd(adModel,
                    System.currentTimeMillis() - loadTimeMillis, 1, "3", adParams.getSource());
            }
            if (splashView != null) {
                splashView.finish(false);
            }
        }
    }

    @Override
    public void onWidgetClick(AdData adModel, int downX, int downY, int upX, int upY, boolean shakeClick, boolean showRights) {
        adModel.setClickType(1);
        // The widget's showRights flag reaches reportClick; the shake coordinates are passed as 0.
        performClick(true, adModel, downX, downY, upX, upY, shakeClick, 0, 0, showRights, 0);
    }

    @Override
    public void onAutoClick(AdData adModel, int downX, int downY, int upX, int upY, boolean auto) {
        adModel.setClickType(9);
        // The auto flag is passed as isManual, and report type 1 makes AdClickHandler's fourth
        // argument true.
        handleClick(false, adModel, downX, downY, upX, upY, auto, 1);
    }

    @Override
    public void onShake(double downX, double downY) {
        adModel.setClickType(9);
        // The -999 values stand for no touch coordinates; the shake's downX and downY travel in
        // the parameters named adId and reason and become the ShakeEvent's x and y.
        performClick(false, adModel, -999, -999,
            -999, -999,
            true, downX, downY, false, 3
        );
    }

    @Override
    public void onSlideClick(int viewWidth, double viewHeight, View view, int viewTop, int viewRight, int viewLeft, int viewBottom) {
        adModel.setClickType(9);
        // The view edges are passed in the touch-coordinate slots, the click is treated as manual,
        // and the report type is 2.
        handleClick(false, adModel, viewTop, viewRight, viewLeft, viewBottom, true, 2);
    }

    @Override
    public void onShowFailed(AdError adError) {
        if (adListener != null) {
            adListener.onAdFailed(new UnifiedAdError(adError.getCode(), adError.getMessage()));
        }
    }

    /**
     * 点击事件上报、事件回调
     */
    protected void handleClick(boolean isTwitterPanel, AdData adModel, int downX, int downY, int upX, int upY, boolean isManual, int reportType) {
        // The adModel parameter is ignored; the stored this.adModel is clicked instead.
        performClick(isTwitterPanel, this.adModel, downX, downY, upX, upY, isManual, 0, 0, false, reportType);
    }

    /**
     * 点击事件上报、事件回调
     */
    protected void performClick(boolean isTwitterPanel, AdData adModel, int downX, int downY, int upX, int upY, boolean isManual, double adId, double reason, boolean showRights, int reportType) {
        // Clicks before the ad has shown, after destroy, or with no listener or ad data are
        // dropped.
        if (adListener == null || !shown || adModel == null) {
            return;
        }
        // Non-manual clicks go ahead only when ClickFilter allows clicking this ad.
        if (!(isManual || ClickFilter.isClickable(adModel))) {
            return;
        }

        // Registers for ad events so they reach eventListener; destroy unregisters them.
        AdEventManager.register(this.adModel, eventListener);

        boolean autoOpen = AutoOpenUtil.isAutoOpen(isManual, this.adModel);
        // The result code ret from opening the ad is passed on in the click report below.
        int ret = AdClickHandler.handle(activity, adModel, autoOpen, reportType == 1, adParams.getSource(), "3", adParams.getExtraInfo(), 1, sourceType);
        ReportUtil.reportClick(adModel, isManual, downX, downY, upX, upY, getReportType(), ret, adParams.getSource(), 1, showRights, autoOpen);
        adListener.onAdClick();

        if (!clickReported) {
            ShakeEvent shakeEvent = new ShakeEvent(adModel.getAdId());
            shakeEvent.setX(adId);
            shakeEvent.setY(reason);
            ReportUtil.reportClickEvent(adModel, ReportEvent.Type.CLICK,
                downX, downY,
                upX, upY,
                shakeEvent,
                -999, -999, -999, -999,
                adParams.getSource());
            clickReported = true;
        }
        if (splashView != null) {
            // Closes the splash after each handled click; isTwitterPanel is passed as is to
            // finish.
            splashView.finish(isTwitterPanel);
        }
    }

}
