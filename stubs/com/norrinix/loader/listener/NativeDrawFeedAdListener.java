/* Stand-in for the Reaper ad aggregator's draw-feed (full-screen video feed) ad listener: load result and each ad's show and clicks. */
package com.norrinix.loader.listener;

import java.util.List;

public interface NativeDrawFeedAdListener {
    void onDrawFeedExpressAdLoaded(List<NativeDrawFeedAdCallBack> nativeDrawFeedAdCallBacks);

    void onFailed(String code, String message);

    void onAdCreativeClick(NativeDrawFeedAdCallBack nativeDrawFeedAdCallBack);

    void onAdClicked(NativeDrawFeedAdCallBack nativeDrawFeedAdCallBack);

    void onAdShow(NativeDrawFeedAdCallBack nativeDrawFeedAdCallBack);
}
