/* Stand-in for the vivo ad SDK's interstitial ad listener; here a load only ever ends in onAdFailed. */
package com.vivo.mobilead.unified.interstitial;

import com.vivo.mobilead.unified.base.NoFill;

public interface b_2 extends NoFill.FailListener {
    void onAdReady();

    void onAdShow();

    void onAdClick();

    void onAdClose();
}
