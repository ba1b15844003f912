/* Stand-in for the Tanx SDK's feed video view: gives the video view of a feed ad. */
package com.alimm.tanx.core.ad.ad.feed;

import android.view.View;

import com.alimm.tanx.core.request.TanxError;

public interface ITanxVideoView {
    View getVideoAdView(ITanxVideoAdListener listener);

    interface ITanxVideoAdListener {
        void onVideoComplete();

        void onVideoError(TanxError error);
    }
}
