/* Stand-in for the vivo ad SDK's native ad loader the wrapper creates; its load answers "no ad" like every loader here. */
package com.vivo.mobilead.m;

import android.app.Activity;

public class b_2 extends c_2 {
    public b_2(Activity activity, a_2 config, com.vivo.ad.h.a_2 listener) {
        super(activity, config, listener);
    }
}
