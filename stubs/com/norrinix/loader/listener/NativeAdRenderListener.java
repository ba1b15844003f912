/* Stand-in for the Reaper ad aggregator's native-ad render listener: whether rendering one ad's view worked. */
package com.norrinix.loader.listener;

public interface NativeAdRenderListener {
    void onRenderSuccess(NativeAdCallBack nativeAdCallBack);

    void onRenderFail(NativeAdCallBack nativeAdCallBack, String error);
}
