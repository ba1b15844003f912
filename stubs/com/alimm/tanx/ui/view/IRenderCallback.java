/* Stand-in for the Tanx SDK's splash render callback. */
package com.alimm.tanx.ui.view;

import android.content.Context;

import com.alimm.tanx.core.ad.bean.BidInfo;

public interface IRenderCallback {
    void requestCloseAd(boolean tanxOuterRender, int type);

    void onAdClicked(boolean tanxOuterRender, BidInfo info, long showId, Context context, boolean noJump, int interactType);

    void onAdStarted(boolean tanxOuterRender, BidInfo info);

    void onAdFinished(boolean tanxOuterRender, BidInfo info, long showId);

    void onAdClosed(boolean tanxOuterRender, BidInfo info, long showId);

    void onAdShowError(int error);

    void onAdShowException(boolean b, String error);
}
