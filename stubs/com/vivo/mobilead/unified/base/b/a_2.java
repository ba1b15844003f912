/* Stand-in for the vivo ad SDK's video (media) listener of reward and interstitial ads. */
package com.vivo.mobilead.unified.base.b;

import com.vivo.mobilead.unified.base.UnifiedAdError;

public interface a_2 {
    void onVideoStart();

    void onVideoPlay();

    void onVideoPause();

    void onVideoCompletion();

    void onVideoError(UnifiedAdError adError);

    void onVideoCached();
}
