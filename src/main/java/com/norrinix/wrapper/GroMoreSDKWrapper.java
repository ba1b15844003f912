package com.norrinix.wrapper;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.v2.ad.nativeAd.GMNativeAd;
import com.norrinix.AdCallback;
import com.norrinix.AdInfo2;
import com.norrinix.AdRequestCallback;
import com.norrinix.AdRequestParams;
import com.norrinix.EventReportResult;
import com.norrinix.ReaperLogger;
import com.norrinix.loader.ReaperAppMiitInfo;

import java.util.Map;

/**
 * The aggregator's glue for the GroMore (bytedance msdk) network. The msdk is a stand-in that answers "no ad";
 * this class holds the log tag its callback classes share and the requester their load callbacks report to.
 */
public class GroMoreSDKWrapper extends RequestSDKWrapper {
    public static String sdkVersion = "3.9.0";
    public static final String TAG = "GroMoreSDKWrapper";

    public GroMoreSDKWrapper(Context context) {
        super(context);
    }

    public static String getTag() {
        return TAG + "_" + sdkVersion;
    }

    @Override
    public String getSdkName() {
        return "GroMore";
    }

    @Override
    public String getSdkVersion() {
        return sdkVersion;
    }

    /** The stand-in network needs no set-up. */
    @Override
    public void initSdk(Map<String, Object> config) {
        ReaperLogger.debug(getTag(), "initSdk " + config);
    }

    @Override
    public AsyncAdRequester createAdRequester(AdRequestParams requestParams, AdRequestCallback callback) {
        return new GroMoreAdRequester(requestParams, callback);
    }

    /** GroMore ads open their own pages; the network hands out no urls. */
    @Override
    public void requestJumpUrl(AdInfo2 info, AdCallback callback) {
        callback.onFailed("GroMore ads open by themselves");
    }

    @Override
    public void requestDownloadUrl(AdInfo2 info, AdCallback callback) {
        callback.onFailed("GroMore ads download by themselves");
    }

    @Override
    public void release() {
    }

    /** The network counts its own shows and clicks; nothing is reported to it. */
    @Override
    public EventReportResult onEvent(int event, AdInfo2 info) {
        return null;
    }

    /** Views of an ad are built on the activity when there is one, else on the wrapper's context. */
    public Context getContext(Activity activity) {
        return activity != null ? activity : context;
    }

    /** Image modes 5 and 15 are video ads (content type 4); every other mode is an image ad with text (3). */
    static void applyNativeImageMode(GroMoreSDKWrapper wrapper, int imageMode, AdInfo2 adInfo) {
        adInfo.setContentType(imageMode == 5 || imageMode == 15 ? 4 : 3);
    }

    /**
     * One request to the network. The stand-in network has no ads, so a load answers "no ad" on the main
     * looper; the load callbacks of the ad types report to it the way the real network would.
     */
    public class GroMoreAdRequester extends AsyncAdRequester {
        public final GroMoreSDKWrapper wrapper = GroMoreSDKWrapper.this;

        public GroMoreAdRequester(AdRequestParams requestParams, AdRequestCallback callback) {
            super(requestParams, callback);
        }

        @Override
        public void loadAd(final Activity activity) {
            new Handler(Looper.getMainLooper()).post(() ->
                    onLoadFailed(activity, AdError.ERROR_CODE_NO_AD, "no ad"));
        }

        /** Copies what the network tells about one native ad into its ad record (the app info, when the ad has one, is not read by the stand-in network). */
        static void parseNativeAdProxy(GroMoreAdRequester requester, GMNativeAd ad, AdInfo2 adInfo,
                                       ReaperAppMiitInfo appInfo) {
            ReaperLogger.debug(getTag(), "parseNativeAd adNetworkPlatformId: " + ad.getAdNetworkPlatformId()
                    + "   adNetworkRitId：" + ad.getAdNetworkRitId() + "   preEcpm: " + ad.getPreEcpm()
                    + ", request " + requester.requestParams.getRequestId());
            adInfo.setTitle(ad.getTitle());
        }

        /** A download ad's progress would be followed here; the stand-in network never serves one, so it is only logged. */
        static void bindDownloadListenerProxy(GroMoreAdRequester requester, AdInfo2 adInfo, GMNativeAd ad) {
            ReaperLogger.debug(getTag(), "download ad bound. uuid: " + adInfo.getUuid() + ", title: " + ad.getTitle());
        }

        /** A click may come while the screen is locked; it is logged so the ad flow shows why nothing opens. */
        static void checkUnlockKeyguardProxy(GroMoreAdRequester requester, AdInfo2 adInfo) {
            KeyguardManager keyguard = (KeyguardManager) requester.wrapper.context
                    .getSystemService(Context.KEYGUARD_SERVICE);
            if (keyguard != null && keyguard.isKeyguardLocked()) {
                ReaperLogger.debug(getTag(), "ad clicked while locked. uuid: " + adInfo.getUuid());
            }
        }
    }
}
