/* Stand-in for the Reaper ad aggregator's native-ad listener: load result (ads or failure code/message) and each ad's show, click and dismiss. */
package com.norrinix.loader.listener;

import java.util.List;

public interface NativeAdListener {
    void onFailed(String code, String message);

    void onAdLoadedNative(List<NativeAdCallBack> nativeAdCallBacks);

    void onNativeAdShow(NativeAdCallBack nativeAdCallBack);

    void onNativeAdClick(NativeAdCallBack nativeAdCallBack);

    void onNativeAdDismiss(NativeAdCallBack nativeAdCallBack);
}
