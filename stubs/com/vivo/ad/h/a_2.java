/* Stand-in for the vivo ad SDK's native ad load listener; here a load only ever ends in onNoAD. */
package com.vivo.ad.h;

import com.vivo.ad.model.o;

import java.util.List;

public interface a_2 {
    void onADLoaded(List<b_2> ads);

    void onAdShow(b_2 ad);

    void onClick(b_2 ad);

    void onNoAD(o adError);
}
