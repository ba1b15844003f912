/* Stand-in for the Mercury ad SDK's share callback that the app may hand to a BC ad view: called when the user
 * shares the ad from its detail or video page. */
package com.melsaro.sdk;

import cn.zenvabex.bc.model.BCData;

public interface ShareListener {
    void onShare(BCData data);
}
