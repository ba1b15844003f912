/* Hears the playback of one Tanx feed ad's video: the end and errors of the video go to the log with
 * the ad's uuid. */
package com.norrinix.wrapper;

import com.alimm.tanx.core.ad.ad.feed.ITanxVideoView;
import com.alimm.tanx.core.request.TanxError;
import com.norrinix.AdInfo2;
import com.norrinix.AdLog;

public class VideoAdViewListener implements ITanxVideoView.ITanxVideoAdListener {
    public final NativeFeedLoadListener loadListener;
    public final AdInfo2 adInfo;
    public final ITanxVideoView videoView;

    public VideoAdViewListener(NativeFeedLoadListener loadListener, AdInfo2 adInfo, ITanxVideoView videoView) {
        this.loadListener = loadListener;
        this.adInfo = adInfo;
        this.videoView = videoView;
    }

    @Override
    public void onVideoComplete() {
        AdLog.info(TanxSDKWrapper.getLogTag(), "requestNativeAd onVideoComplete. uuid: " + adInfo.getUuid());
    }

    @Override
    public void onVideoError(TanxError error) {
        AdLog.error(TanxSDKWrapper.getLogTag(), "requestNativeAd onVideoError " + error + ". uuid: " + adInfo.getUuid());
    }
}
