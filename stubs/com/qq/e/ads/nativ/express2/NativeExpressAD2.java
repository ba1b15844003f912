/* Stand-in for the GDT ad SDK's express2 native ad loader: every load answers "no ad" to the listener on the main looper. */
package com.qq.e.ads.nativ.express2;

import android.content.Context;

import com.qq.e.ads.cfg.DownAPPConfirmPolicy;
import com.qq.e.comm.managers.GDTADManager;
import com.qq.e.comm.util.AdError;

import java.util.List;

public class NativeExpressAD2 {
    private final AdLoadListener listener;
    private VideoOption2 videoOption2;
    private DownAPPConfirmPolicy policy = DownAPPConfirmPolicy.Default;
    private int width;
    private int height;

    public NativeExpressAD2(Context context, String posId, AdLoadListener listener) {
        this.listener = listener;
    }

    public void setVideoOption2(VideoOption2 videoOption2) {
        this.videoOption2 = videoOption2;
    }

    public void setDownAPPConfirmPolicy(DownAPPConfirmPolicy policy) {
        this.policy = policy;
    }

    public void setAdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /**
     * The count, size and video options are ignored, whereas the SDK requests that many ads and
     * answers through onLoadSuccess.
     */
    public void loadAd(int count) {
        if (listener != null) {
            GDTADManager.postNoAd(listener::onNoAD);
        }
    }

    public interface AdLoadListener {
        void onNoAD(AdError adError);

        void onLoadSuccess(List<NativeExpressADData2> list);
    }
}
