/*
 * Abstract c_2 subclass adding a protected flag and an abstract entry point that takes one b_2 ad
 * item.
 */
package com.vivo.mobilead.m;

import android.app.Activity;

public abstract class m_2 extends c_2 {
    protected boolean j;

    public abstract void a(com.vivo.ad.model.b_2 adData);

    public m_2(Activity activity, a_2 config, com.vivo.ad.h.a_2 listener) {
        super(activity, config, listener);
    }
}
