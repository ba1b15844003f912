/*
 * Runs a qq.e splash ad inside the base class's adContainer, with an optional custom skip view.
 * loadAd builds the SplashAD through initAD and fetches and shows it in one step, while doInit
 * only fetches so that doLoad can show it later in parallel mode. The listener built in initAD
 * keeps the countdown in remainTime and a click flag in isClicked, and onADDismissed uses both to
 * choose between setting.A() and setting.y(). Failures, whether thrown or reported through onNoAD,
 * go to setting or parallelListener and are also passed to dq.a with sdkSupplier.
 */
package com.bravevan.supplier.gdt;

import android.app.Activity;
import android.view.View;

import com.melsaro.sdk.de_2;
import com.melsaro.sdk.dl;
import com.bravevan.model.AdvanceError;
import com.melsaro.sdk.SupplierUtil;
import com.melsaro.sdk.dq;
import com.melsaro.sdk.util.LogUtil;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.managers.GDTADManager;
import com.qq.e.comm.util.AdError;

import java.lang.ref.SoftReference;

public class GdtSplashAdapter extends de_2 {

    private SplashAD splashAD;
    /**
     * Last countdown value from onADTick, in ms. It starts at 5000, so a dismiss before any tick
     * does not count as reaching the end.
     */
    private long remainTime = 5 * 1000;
    /**
     * Set by onADClicked and read by onADDismissed; it is cleared only when setting.C() is true at
     * dismiss.
     */
    private boolean isClicked = false;
    private String TAG = "[GdtSplashAdapter] ";

    public GdtSplashAdapter(SoftReference<Activity> activity, dl advanceSplash) {
        super(activity, advanceSplash);
        if (null != advanceSplash) {
            try {
                // skipView is hidden when advanceSplash.D() is true and shown otherwise, and the
                // setting.B() view is made visible. Exceptions here are only printed, so
                // construction still completes.
                if (null != skipView) {
                    if (advanceSplash.D()) {
                        skipView.setVisibility(View.GONE);
                    } else {
                        skipView.setVisibility(View.VISIBLE);
                    }
                }
                if (advanceSplash.B() != null) {
                    advanceSplash.B().setVisibility(View.VISIBLE);
                }

            } catch (Throwable throwable) {

                throwable.printStackTrace();
            }
        }
    }

    @Override
    public void loadAd() {
        try{
            initAD();
            if (splashAD != null) {
                // Fetch and show happen in a single SDK call on this path.
                splashAD.fetchAndShowIn(adContainer);
            }
        }catch(Throwable throwable){
            throwable.printStackTrace();
            if(null != setting){
                setting.a(AdvanceError.fromCode("9902"));
            }
            // The report to dq.a uses code 0 and the exception's cause text, or "no cause" when
            // there is no cause.
            String cause = "no cause";
            if(null != throwable.getCause()){
                cause = throwable.getCause().toString();
            }
            dq.a(sdkSupplier,0,"GdtSplashAdapter Throwable" + cause,true);
        }
    }

    @Override
    public void doInit() {
        initAD();
        if (splashAD != null) {
            // Only fetches; the ad is shown later by doLoad via showAd.
            splashAD.fetchAdOnly();
        }
    }

    @Override
    public void doLoad() {
        // showAd runs only when isParallel is true; in either mode setting.j() is then called.
        if (splashAD != null && isParallel) {
            splashAD.showAd(adContainer);
        }
        if(null != setting){
            setting.j();
        }
    }

    private void initAD() {
        // The empty appId is only a guard against a null sdkSupplier in this line. sdkSupplier.timeout
        // below is still dereferenced without a check.
        String appId = "";
        if (null != sdkSupplier) {
            appId = sdkSupplier.mediaId;
        }

        GDTADManager.getInstance().initWith(getADActivity().getApplicationContext(), SupplierUtil.getAppId(appId));
        // The timeout defaults to 5000 ms when sdkSupplier.timeout is 0; any other value is passed
        // to the SDK as given.
        int timeOut = 5 * 1000;
        if (sdkSupplier.timeout == 0) {
            timeOut = 5 * 1000;
        } else {
            timeOut = sdkSupplier.timeout;
        }
        // setting.B() takes precedence over skipView as the skip container.
        View skipContainer = skipView;
        if (null != setting && setting.B() != null) {
            skipContainer = setting.B();
        }
        SplashADListener listener = new SplashADListener() {
            @Override
            public void onADDismissed() {
                if(setting != null){
                    //重置点击跳转结束标识
                    if(setting.C()){
                        isClicked = false;
                    }
                    //根据点击跳转结束标识和拉取广告剩余时长进行单独记次
                    if (remainTime < 600 || isClicked) {
                        // For example, a dismiss with remainTime 450 (under 600), or after a
                        // click, calls A(); a dismiss at 3000 with no click calls y().
                        setting.A();
                    }else{
                        setting.y();
                    }
                }
            }

            @Override
            public void onNoAD(AdError adError) {
                int code = -1;
                String msg = "default onNoAD";
                if (null != adError) {
                    code = adError.getErrorCode();
                    msg = adError.getErrorMsg();
                }
                LogUtil.error(TAG + code + msg);
                // Every no-ad result is passed to dq.a with the SDK code and message, in both
                // parallel and serial mode.
                dq.a(sdkSupplier,code,msg,true);
                AdvanceError error = AdvanceError.of(code, msg);
                if (isParallel) {
                    if (null != parallelListener) {
                        parallelListener.onFailed(error);
                    }
                } else {
                    if (null != setting) {
                        setting.a(error);
                    }
                }
            }

            @Override
            public void onADPresent() {
                LogUtil.debug(TAG + "onADPresent ");
                if(null != setting){
                    setting.k();
                }
                // skipView is made visible once the ad is presented, even if the constructor hid
                // it.
                if (null != skipView) {
                    skipView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onADClicked() {
                LogUtil.debug(TAG + "onADClicked ");
                if(null != setting){
                    setting.m();
                }
                isClicked = true;
            }

            @Override
            public void onADTick(long l) {
                LogUtil.debug(TAG + "onADTick :" + l);
                remainTime = l;
                if (null != skipView) {
                    // The remaining seconds are rounded, so l = 4600 shows 5 and l = 4400 shows 4.
                    skipView.setText(String.format(skipText, Math.round(l / 1000f)));
                }

            }

            @Override
            public void onADExposure() {
                //曝光回调
                LogUtil.debug(TAG + "onADExposure ");

            }

            @Override
            public void onADLoaded(long expireTimestamp) {
                //广告拉取成功
                try {
                    LogUtil.debug(TAG + "onADLoaded" + " expireTimestamp:" + expireTimestamp);
                    // Parallel mode only notifies parallelListener; serial mode calls doLoad
                    // straight away.
                    if (isParallel) {
                        if (null != parallelListener) {
                            parallelListener.onSucceed();
                        }
                    } else {
                        doLoad();
                    }
                    if (null != splashAD) {
                        LogUtil.debug(TAG + "getECPMLevel = " + splashAD.getECPMLevel());
                    }
                } catch (Throwable throwable) {

                    throwable.printStackTrace();
                    if(setting != null){
                        setting.a(AdvanceError.fromCode("9902"));
                    }
                }
            }
        };
        // The custom-skip constructor is used only when both skipContainer and skipView are
        // non-null; otherwise the SDK uses its own skip control.
        if (null == skipContainer || skipView == null) {
            splashAD = new SplashAD(getADActivity(), sdkSupplier.adspotId, listener, timeOut);
        } else {
            splashAD = new SplashAD(getADActivity(), skipContainer, sdkSupplier.adspotId, listener, timeOut);
        }
    }

    @Override
    public void doDestroy() {

    }
}
