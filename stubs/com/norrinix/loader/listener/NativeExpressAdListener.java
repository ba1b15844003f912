/* Stand-in for the Reaper ad aggregator's feed template (express) ad listener: what a loaded
 * template ad reports to the app. */
package com.norrinix.loader.listener;

public interface NativeExpressAdListener {
    void onRenderSuccess(FeedExpressAdCallBack callBack);

    void onAdShow(FeedExpressAdCallBack callBack);

    void onAdClicked(FeedExpressAdCallBack callBack);

    void onDislike(FeedExpressAdCallBack callBack, String reason);
}
