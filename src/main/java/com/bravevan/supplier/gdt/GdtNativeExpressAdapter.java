/*
 * Adapts the qq.e native express ad SDK to the BaseSupplierAdapter flow, using one of two SDK APIs
 * depending on advanceNativeExpress.j(). loadAd runs doInit, which initialises the SDK manager,
 * works out the ad size and requests sdkSupplier.adCount ads. The SDK's load callback stores the
 * result in list or list2 and then either signals parallelListener or calls doLoad directly.
 * doLoad wraps each loaded ad in a GdtNativeAdExpressAdItem and hands the whole batch to
 * advanceNativeExpress.a(List). Render, exposure, click, close and no-ad events from either API
 * pass through the *EV methods to the matching advanceNativeExpress calls.
 */
package com.bravevan.supplier.gdt;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.bravevan.model.AdvanceError;
import com.melsaro.sdk.BaseSupplierAdapter;
import com.melsaro.sdk.SupplierUtil;
import com.melsaro.sdk.cp;
import com.melsaro.sdk.di;
import com.melsaro.sdk.util.LogUtil;
import com.qq.e.ads.cfg.DownAPPConfirmPolicy;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.ads.nativ.express2.AdEventListener;
import com.qq.e.ads.nativ.express2.NativeExpressAD2;
import com.qq.e.ads.nativ.express2.NativeExpressADData2;
import com.qq.e.ads.nativ.express2.VideoOption2;
import com.qq.e.comm.managers.GDTADManager;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.List;

public class GdtNativeExpressAdapter extends BaseSupplierAdapter {

    /**
     * Same object given to super, kept here with its di type so its methods can be called
     * directly.
     */
    private di advanceNativeExpress;
    /**
     * Results of the older NativeExpressAD API: written by onADLoadedEV, read by doLoad when j()
     * is false, and replaced rather than merged on each load.
     */
    private List<NativeExpressADView> list;
    /**
     * Results of the NativeExpressAD2 API: written by onADLoadedEV2 and read by doLoad when j() is
     * true.
     */
    private List<NativeExpressADData2> list2;

    @Override
    public void doDestroy() {
    }

    public GdtNativeExpressAdapter(Activity activity, di advanceNativeExpress) {
        super(activity, advanceNativeExpress);
        this.advanceNativeExpress = advanceNativeExpress;
    }

    @Override
    protected void doInit() {
        // The SDK manager is initialised with the app id before either ad object is built; the id
        // is derived from sdkSupplier.mediaId through SupplierUtil.
        GDTADManager.getInstance().initWith(activity.getApplicationContext(), SupplierUtil.getAppId(sdkSupplier.mediaId));
        // Width and height start from c() and d(), and the flags e() and f() can replace them with
        // Android's WRAP_CONTENT (-2) and MATCH_PARENT (-1) values. For example, a 300x200 request
        // with f() true becomes -1x200.
        int width = advanceNativeExpress.c();
        int height =advanceNativeExpress.d();
        if(advanceNativeExpress.e()){
            // 自动调节广告高度
            height = ViewGroup.LayoutParams.WRAP_CONTENT;

        }
        if(advanceNativeExpress.f()){
            width = ViewGroup.LayoutParams.MATCH_PARENT;
        }

        // adSize is used only by the older API; the express2 branch passes width and height
        // through setAdSize instead.
        ADSize adSize = new ADSize(width, height);

        // j() chooses the API here and chooses which list doLoad reads, so both calls must agree
        // for the loaded ads to be found.
        if(advanceNativeExpress.j()){
            NativeExpressAD2 nativeExpressAD2 = new NativeExpressAD2(activity, sdkSupplier.adspotId, new NativeExpressAD2.AdLoadListener() {
                @Override
                public void onNoAD(AdError adError) {
                    GdtNativeExpressAdapter.this.onNoADEV(adError);
                }
                @Override
                public void onLoadSuccess(List<NativeExpressADData2> list) {
                    GdtNativeExpressAdapter.this.onADLoadedEV2(list);
                }
            });
            // Both branches take the maximum video duration from k() and turn off the download
            // confirmation dialog.
            VideoOption2 videoOption2 = new VideoOption2.Builder().setMaxVideoDuration(advanceNativeExpress.k()).build();
            //此方法设置的视频播放策略对于所有视频类广告均生效
            nativeExpressAD2.setVideoOption2(videoOption2);
            //此方法设置的安全下载类对话框策略对通过此NativeExpressAD对象所有广告均生效
            nativeExpressAD2.setDownAPPConfirmPolicy(DownAPPConfirmPolicy.NOConfirm);
            nativeExpressAD2.setAdSize(width, height);
            // The count comes from sdkSupplier.adCount in both branches.
            nativeExpressAD2.loadAd(sdkSupplier.adCount);
        }else{
            // This listener carries render, exposure, click and close events for the older API;
            // the overlay and leave-application callbacks do nothing.
            NativeExpressAD nativeExpressAD = new NativeExpressAD(activity, adSize, sdkSupplier.adspotId, new NativeExpressAD.NativeExpressADListener() {
                @Override
                public void onADLoaded(List<NativeExpressADView> list) {
                    GdtNativeExpressAdapter.this.onADLoadedEV(list);
                }

                @Override
                public void onRenderFail(NativeExpressADView view) {
                    GdtNativeExpressAdapter.this.onRenderFailEV(view);
                }

                @Override
                public void onRenderSuccess(NativeExpressADView view) {
                    GdtNativeExpressAdapter.this.onRenderSuccessEV(view);
                }

                @Override
                public void onADExposure(NativeExpressADView view) {
                    GdtNativeExpressAdapter.this.onADExposureEV(view);
                }

                @Override
                public void onADClicked(NativeExpressADView view) {
                    GdtNativeExpressAdapter.this.onADClickedEV(view);
                }

                @Override
                public void onADClosed(NativeExpressADView view) {
                    GdtNativeExpressAdapter.this.onADClosedEV(view);
                }

                @Override
                public void onNoAD(AdError adError) {
                    GdtNativeExpressAdapter.this.onNoADEV(adError);
                }

                @Override
                public void onADCloseOverlay(NativeExpressADView view) {

                }

                @Override
                public void onADLeftApplication(NativeExpressADView view) {

                }

                @Override
                public void onADOpenOverlay(NativeExpressADView view) {

                }
            });
            nativeExpressAD.setMaxVideoDuration(advanceNativeExpress.k());
            nativeExpressAD.setDownAPPConfirmPolicy(DownAPPConfirmPolicy.NOConfirm);
            nativeExpressAD.loadAD(sdkSupplier.adCount);
        }

    }

    @Override
    protected void doLoad() {
        // Any exception while wrapping results is caught and reported as error code 9902, so it
        // never propagates back into the SDK callback.
        try{
            boolean empty = false;
            if (advanceNativeExpress.j()) {
                // The list counts as empty if it is null or has zero items; it is null when doLoad
                // runs before any load callback has stored a result.
                empty = list2 == null || list2.isEmpty();
            } else {
                empty = list == null || list.isEmpty();
            }

            if (empty) {
                if (null != advanceNativeExpress) {
                    // On an empty result, error code 9901 is reported and no item list is
                    // delivered.
                    advanceNativeExpress.a(AdvanceError.fromCode("9901"));
                }
            } else {
                // list3 keeps the SDK's order, with one item per loaded ad.
                List<cp> list3 = new ArrayList<cp>();
                if (advanceNativeExpress.j()) {
                    for(final NativeExpressADData2 adData2 : list2){
                        GdtNativeAdExpressAdItem addItem = new GdtNativeAdExpressAdItem(this, adData2);
                        // NativeExpressAD2 reports events per data object, so each one gets its
                        // own listener. Each listener forwards adData2.getAdView(), so the *EV
                        // methods receive a View just as they do on the older path.
                        adData2.setAdEventListener(new AdEventListener() {
                            @Override
                            public void onClick() {
                                GdtNativeExpressAdapter.this.onADClickedEV(adData2.getAdView());
                            }

                            @Override
                            public void onExposed() {
                                GdtNativeExpressAdapter.this.onADExposureEV(adData2.getAdView());
                            }

                            @Override
                            public void onRenderSuccess() {
                                GdtNativeExpressAdapter.this.onRenderSuccessEV(adData2.getAdView());
                            }

                            @Override
                            public void onRenderFail() {
                                GdtNativeExpressAdapter.this.onRenderFailEV(adData2.getAdView());
                            }

                            @Override
                            public void onAdClosed() {
                                GdtNativeExpressAdapter.this.onADClosedEV(adData2.getAdView());
                            }
                        });
                        list3.add(addItem);
                    }
                } else{
                    // Older-API views are wrapped as they are; their events already arrive through
                    // the listener set up in doInit.
                    for (NativeExpressADView view : list) {
                        GdtNativeAdExpressAdItem item1 = new GdtNativeAdExpressAdItem(this, view);
                        list3.add(item1);
                    }

                }

                if (null != advanceNativeExpress) {
                    advanceNativeExpress.a(list3);
                }
            }
        }catch(Throwable throwable){
            throwable.printStackTrace();
            if(advanceNativeExpress != null){
                advanceNativeExpress.a(AdvanceError.fromCode("9902"));
            }
        }
    }

    @Override
    public void loadAd() {
        try {
            // Only doInit runs here, and doLoad follows later from the SDK load callback. Only
            // exceptions thrown synchronously during setup become error 9902.
            doInit();
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            if (advanceNativeExpress != null) {
                advanceNativeExpress.a(AdvanceError.fromCode("9902"));
            }
        }
    }


    /**
     * In parallel mode the result is only stored and parallelListener notified, and doLoad is not
     * called here; in serial mode the ads are delivered at once.
     */
    public void onADLoadedEV(List<NativeExpressADView> data) {
        this.list = data;
        if (isParallel) {
            if (null != parallelListener) {
                parallelListener.onSucceed();
            }
        } else {
            doLoad();
        }

    }

    /**
     * Same handling as onADLoadedEV, but for the express2 API, storing into list2.
     */
    public void onADLoadedEV2(List<NativeExpressADData2> data) {
        this.list2 = data;
        if (isParallel) {
            if (null != parallelListener) {
                parallelListener.onSucceed();
            }
        } else {
            doLoad();
        }

    }

    /**
     * This and the next four forwarders each pass the view to a single advanceNativeExpress
     * method, and do nothing when it is null.
     */
    public void onRenderFailEV(View view) {
        if (null != advanceNativeExpress) {
            advanceNativeExpress.c(view);
        }
    }

    public void onRenderSuccessEV(View view) {
        if (null != advanceNativeExpress) {
            advanceNativeExpress.d(view);
        }
    }

    public void onADExposureEV(View view) {
        if (null != advanceNativeExpress) {
            advanceNativeExpress.a(view);
        }
    }

    public void onADClickedEV(View view) {
        if (null != advanceNativeExpress) {
            advanceNativeExpress.e(view);
        }
    }

    public void onADClosedEV(View view) {
        if (null != advanceNativeExpress) {
            advanceNativeExpress.b(view);
        }
    }

    /**
     * A null adError is reported as code -1 with the message "default onNoAD". The log joins code
     * and message with no separator, so code 12 with message "abc" logs "12abc".
     */
    public void onNoADEV(AdError adError) {
        int code = -1;
        String msg = "default onNoAD";
        if (null != adError) {
            code = adError.getErrorCode();
            msg = adError.getErrorMsg();
        }
        LogUtil.error(code + msg);
        // The failure goes to exactly one receiver: parallelListener in parallel mode, otherwise
        // advanceNativeExpress.
        if (isParallel) {
            if (null != parallelListener) {
                parallelListener.onFailed(AdvanceError.of(code, msg));
            }
        } else {
            if (null != advanceNativeExpress) {
                advanceNativeExpress.a(AdvanceError.of(code, msg));
            }
        }
    }

}
