/* Stand-in for the Reaper ad aggregator's feed template ad: the rendered ad view and the ad's
 * request id. No ad is ever served here, so no instance is made. */
package com.norrinix.loader.listener;

import android.view.View;

public abstract class FeedExpressAdCallBack extends ExpressAdCallBack {

    public abstract View getExpressAdView();

    public abstract String getUUID();
}
