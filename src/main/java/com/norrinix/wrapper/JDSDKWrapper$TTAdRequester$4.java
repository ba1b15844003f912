/*
 * Listens for the outcome of a JD native ad load and turns the result into an AdInfo2 for the
 * requester's load session. On failure it either retries or reports the error. On success it reads
 * the first material item and records a positive price. It then copies the text and images into
 * the AdInfo2, attaches a native callback and hands the info to the session. One shouldRetry
 * result, read once, chooses between the retry-ready path and a direct onAdLoaded call.
 */
package com.norrinix.wrapper;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.norrinix.AdInfo2;
import com.norrinix.AdLog;
import com.norrinix.AdUtils;
import com.norrinix.AdLoadHelper.AdLoadSession;
import com.norrinix.loader.listener.NativeAdListener;
import com.norrinix.loader.listener.NativeAdCallBack;
import com.norrinix.loader.policy.NativePolicy;
import com.jd.ad.sdk.dl.addata.JADMaterialData;
import com.jd.ad.sdk.nativead.JADNative;
import com.jd.ad.sdk.nativead.JADNativeLoadListener;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class JDSDKWrapper$TTAdRequester$4 implements JADNativeLoadListener {
    /**
     * These hold the requester and the objects of the load request; the constructor sets them once
     * and the callbacks only read them.
     */
    public final JDSDKWrapper.TTAdRequester this$1;
    public final JADNative val$jadNative;
    public final Activity val$activity;
    public final NativePolicy val$policy;
    public final AdLoadSession val$adLoadSession;

    public JDSDKWrapper$TTAdRequester$4(JDSDKWrapper.TTAdRequester requester, JADNative jadNative, Activity activity, NativePolicy policy, AdLoadSession adLoadSession) {
        this.this$1 = requester;
        this.val$jadNative = jadNative;
        this.val$activity = activity;
        this.val$policy = policy;
        this.val$adLoadSession = adLoadSession;
    }

    // Lets the nested callback classes reach the private view registration.
    public static void callRegisterNativeView(JDSDKWrapper$TTAdRequester$4 listener, Activity context, JADNative jadNative, AdInfo2 adInfo, NativeAdCallBack adAdapter, NativeAdListener monitor, ViewGroup viewGroup) {
        listener.registerNativeView(context, jadNative, adInfo, adAdapter, monitor, viewGroup);
    }

    @Override
    public void onLoadFailure(int code, String message) {
        AdLog.e(JDSDKWrapper.getTag(), "requestNativeAd onLoadFailure, code : " + code + ", message : " + message);
        // The load is marked finished on both paths, whether it then retries or reports the
        // failure.
        this.this$1.loadFinished = true;
        if (this.this$1.shouldRetry()) {
            this.this$1.retryLoad();
        } else {
            this.this$1.onAdLoadFailedCallback(this.val$activity, code, message);
        }

    }

    @Override
    public void onLoadSuccess() {
        this.this$1.loadFinished = true;
        // The retry decision is read once and reused further down, so notifyLoaded and
        // onSessionReady belong to the same decision.
        boolean toRetry = this.this$1.shouldRetry();
        if (toRetry) {
            this.this$1.notifyLoaded();
        }

        AdLog.i(JDSDKWrapper.getTag(), "requestNativeAd onNativeAdLoad");
        List<JADMaterialData> dataList = this.val$jadNative.getDataList();
        // Only the first material item is used; a null or empty list, or a null first item, goes
        // to onNoMaterial instead.
        if (dataList != null && !dataList.isEmpty() && dataList.get(0) != null) {
            AdInfo2 adInfo = this.this$1.adLoader.createAdInfo();
            JADMaterialData data = dataList.get(0);
            int price = this.val$jadNative.getJADExtra().getPrice();
            AdLog.i(JDSDKWrapper.getTag(), "requestNativeAd onLoadSuccess price: " + price);
            // A price of zero or less is neither tracked nor set as the bidding price; a price of
            // 120 is added to the tracker and set on the info.
            if (price > 0) {
                this.this$1.adLoader.getPriceTracker().addPrice(price);
                adInfo.setBiddingPrice(price);
            }

            this.fillAdMaterial(data, adInfo);
            // The callback is registered before the session takes the AdInfo2, so the info is
            // already wired when it is delivered.
            new JDSDKWrapper$TTAdRequester$4$NativeAdCallBack(this, adInfo).registerAdInfo(adInfo);
            this.val$adLoadSession.setAdInfo(adInfo);
            // On the retry path the session goes to onSessionReady; otherwise it is marked ready
            // here and its AdInfo2 is passed to the loader callback.
            if (toRetry) {
                this.this$1.onSessionReady(this.val$adLoadSession);
            } else {
                this.val$adLoadSession.setReady(true);
                this.this$1.callback.onAdLoaded(this.val$activity, this.val$adLoadSession.getAdInfo());
            }
        } else {
            this.this$1.onNoMaterial(this.val$activity);
        }

    }

    private void fillAdMaterial(JADMaterialData jadMaterialData, AdInfo2 adInfo) {
        adInfo.setTitle(jadMaterialData.getTitle());
        adInfo.setDesc(jadMaterialData.getDescription());
        adInfo.setAdSourceText("京东");
        List<String> imageUrlList = jadMaterialData.getImageUrls();
        // The content type starts at 3 and changes to 5 only when there is more than one URL. For
        // example, [a, null, b] gives imgUrls [a, b] with type 5, while a single URL is copied as
        // is.
        adInfo.setContentType(3);
        if (imageUrlList != null && !imageUrlList.isEmpty()) {
            int imageUrlListSize = imageUrlList.size();
            AdLog.i(JDSDKWrapper.getTag(), "parseNativeAd imageUrlListSize: " + imageUrlListSize);
            List<String> imgUrls;
            if (imageUrlListSize == 1) {
                adInfo.setImgUrl(imageUrlList.get(0));
            } else {
                imgUrls = new ArrayList<>();
                Iterator<String> iterator = imageUrlList.iterator();

                while (iterator.hasNext()) {
                    String url = iterator.next();
                    if (url != null) {
                        imgUrls.add(url);
                    }
                }

                adInfo.setImgUrls(imgUrls);
                adInfo.setContentType(5);
            }
        }

        // The image size is set in every case, even with no images, by converting the loader's
        // width and height with dpToPx.
        adInfo.setImgSize(AdUtils.dpToPx(this.this$1.owner.adLoader, this.this$1.adLoader.getImgWidth()), AdUtils.dpToPx(this.this$1.owner.adLoader, this.this$1.adLoader.getImgHeight()));
    }

    private void registerNativeView(Activity context, JADNative jadNative, AdInfo2 adInfo, NativeAdCallBack adAdapter, NativeAdListener monitor, ViewGroup viewGroup) {
        // The container is the only click view registered. Events go to a nested listener that
        // holds adInfo, monitor, adapter and context.
        List<View> clickViewList = new ArrayList<>();
        clickViewList.add(viewGroup);
        jadNative.registerNativeView(context, viewGroup, clickViewList, null, new JDSDKWrapper$TTAdRequester$4$2(this, adInfo, monitor, adAdapter, context));
    }

}
