/* Stand-in for the vivo ad SDK's base native ad loader: a load answers "no ad" to its listener on the main looper. */
package com.vivo.mobilead.m;

import android.app.Activity;

import com.vivo.ad.model.o;
import com.vivo.mobilead.unified.base.NoFill;

public abstract class c_2 {
    protected final Activity a;
    protected final a_2 i;
    protected final com.vivo.ad.h.a_2 h;

    public c_2(Activity activity, a_2 config, com.vivo.ad.h.a_2 listener) {
        this.a = activity;
        this.i = config;
        this.h = listener;
    }

    public void a() {
        NoFill.post(new Runnable() {
            @Override
            public void run() {
                if (h != null) {
                    h.onNoAD(new o(40218, "no ad"));
                }
            }
        });
    }
}
