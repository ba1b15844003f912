/* Stand-in for the vivo ad SDK's splash ad listener; here a load only ever ends in onAdFailed. */
package com.vivo.mobilead.unified.f;

import android.view.View;

import com.vivo.mobilead.unified.base.NoFill;

public interface b_2 extends NoFill.FailListener {
    /** The splash ad is ready: its view, for the app to put in its container. */
    void onAdReady(View adView);

    void onAdShow();

    void onAdClick();

    /** The user skipped the splash. */
    void onAdSkip();

    /** The splash's count-down ran out. */
    void onAdTimeOver();
}
