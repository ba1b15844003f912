/* Stand-in for the Reaper ad aggregator's handle of one loaded draw-feed ad: an express ad rendered by its network. */
package com.norrinix.loader.listener;

public abstract class NativeDrawFeedAdCallBack extends ExpressAdCallBack {
}
