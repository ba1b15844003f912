/* Stand-in for the Reaper ad aggregator's listener-release contract: wrappers drop the app's
 * listener in release() so the SDK holds no activity after it is gone. */
package com.norrinix.loader.listener;

public interface ReleaseListener {
    void release();
}
