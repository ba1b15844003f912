/* Stand-in for the vivo ad SDK's express (template) feed ad listener; here a load only ever ends in onAdFailed. */
package com.vivo.mobilead.unified.e;

import com.vivo.mobilead.unified.base.NoFill;

public interface b_2 extends NoFill.FailListener {
    void onAdReady(c_2 adView);

    void onAdShow(c_2 adView);

    void onAdClick(c_2 adView);

    void onAdClose(c_2 adView);
}
