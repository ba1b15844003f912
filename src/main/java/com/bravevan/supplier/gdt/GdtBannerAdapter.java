/*
 * Adapts a UnifiedBannerView banner to the supplier framework, with this class acting as the
 * banner's own listener. loadAd runs doInit, which builds the view from the supplier's media and
 * adspot ids and the setting's refresh interval, then starts loading. When the ad arrives,
 * parallel mode only reports success to parallelListener; otherwise doLoad puts the view into the
 * setting's container. Exposure, click, close and failure callbacks are forwarded to the
 * BannerSetting.
 */
package com.bravevan.supplier.gdt;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.bravevan.model.AdvanceError;
import com.melsaro.sdk.BannerSetting;
import com.melsaro.sdk.BaseSupplierAdapter;
import com.melsaro.sdk.util.LogUtil;
import com.melsaro.sdk.SupplierUtil;
import com.qq.e.ads.banner2.UnifiedBannerADListener;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.comm.util.AdError;

public class GdtBannerAdapter extends BaseSupplierAdapter implements UnifiedBannerADListener {

    /**
     * Stays null until doInit runs, which is why doDestroy checks it first.
     */
    private UnifiedBannerView bannerView;
    private BannerSetting advanceBanner;

    public GdtBannerAdapter(Activity activity, BannerSetting advanceBanner) {
        super(activity, advanceBanner);
        this.advanceBanner = advanceBanner;
    }

    @Override
    public void loadAd() {
        // Any throwable from building or loading the view is turned into failure code "9902", but
        // only when a setting exists to receive it.
        try {
            doInit();
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            if (this.advanceBanner!=null){
                advanceBanner.onAdFailed(AdvanceError.fromCode("9902"));
            }

        }
    }

    @Override
    public void doDestroy() {
        try {
            if (bannerView!=null){
                bannerView.destroy();
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    @Override
    public void onADReceive() {
        try {
            // In parallel mode the view is not attached here, and only the parallel listener hears
            // of the success.
            if (isParallel){
                if (parallelListener!=null){
                    parallelListener.onSucceed();
                }
            }else {
                doLoad();
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            if (this.advanceBanner!=null){
                advanceBanner.onAdFailed(AdvanceError.fromCode("9902"));
            }
        }

    }

    @Override
    public void onADExposure() {
        if (this.advanceBanner!=null){
            advanceBanner.onAdShow();
        }

    }

    @Override
    public void onADClosed() {
        if (this.advanceBanner!=null){
            advanceBanner.onAdClose();
        }

    }

    @Override
    public void onADClicked() {
        if (this.advanceBanner!=null){
            advanceBanner.onAdClicked();
        }

    }

    @Override
    public void onADLeftApplication() {

    }

    @Override
    public void onNoAD(AdError adError) {

        // These defaults are kept when the SDK passes a null error, so the failure is still
        // reported, as code -1.
        int code = -1;
        String msg = "default onNoAD";
        if (adError != null) {
            code = adError.getErrorCode();
            msg = adError.getErrorMsg();
        }
        LogUtil.error(" onError: code = " + code + " msg = " + msg);
        AdvanceError advanceError = AdvanceError.of(code, msg);
        // Failure is routed the same way as success in onADReceive: to the parallel listener in
        // parallel mode, otherwise to the setting.
        if (isParallel){
            if (parallelListener!=null){
                parallelListener.onFailed(advanceError);
            }
        }else {
            if (this.advanceBanner!=null){
                advanceBanner.onAdFailed(advanceError);
            }
        }


    }

    @Override
    protected void doInit() {
        bannerView = new UnifiedBannerView(activity,
                SupplierUtil.getAppId(sdkSupplier.mediaId),
                sdkSupplier.adspotId, this);
        // The interval from the setting is handed to setRefresh unchanged.
        int respose = advanceBanner.getRefreshInterval();
        bannerView.setRefresh(respose);
        bannerView.loadAD();
    }

    @Override
    protected void doLoad() {
        if (advanceBanner != null) {
            // This local shadows the field, so the ad view itself must be referred to as
            // this.bannerView.
            ViewGroup bannerView = advanceBanner.getContainer();
            if (bannerView!=null){
                // Clearing the container first leaves only this banner in it, at full parent width
                // and wrapped height.
                bannerView.removeAllViews();
                bannerView.addView(this.bannerView, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            // Success is signalled even when the container is null and nothing was attached.
            advanceBanner.onAdSucceed();
        }
    }

    @Override
    public void onADOpenOverlay() {

    }

    @Override
    public void onADCloseOverlay() {

    }


}
