/* Stand-in for the Mercury ad SDK's detail page callback: told when the ad's landing page has loaded and when
 * the page is closed. */
package com.melsaro.sdk;

import cn.zenvabex.bc.model.BCData;

public interface DetailPageListener {
    void onPageLoaded(BCData data);

    void onPageClosed();
}
