/* Stand-in for the Tanx SDK's feed view cache owner: gives back the view it holds. */
package com.alimm.tanx.core.view.feed;

import android.view.View;

public interface ITanxFeedCacheContext {
    View remove();
}
