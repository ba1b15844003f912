/*
 * Adapter exposing o through the c_2 loader interface: a() starts o.e(), and the aw.a_2 callbacks
 * stay empty because o receives its own timer callbacks.
 */
package com.vivo.mobilead.m;

import android.app.Activity;

import com.vivo.mobilead.o.aw;

public class p extends c_2 implements aw.a_2 {
    private final o j;

    public p(Activity activity, a_2 config, com.vivo.ad.h.a_2 listener) {
        super(activity, config, listener);
        this.j = new o(activity, config, listener);
    }

    @Override
    public void a() {
        this.j.e();
    }

    @Override
    public void a(com.vivo.mobilead.model.k_2 info) {
    }

    @Override
    public void a(int i, String str) {
    }

    @Override
    public void a(Integer num) {
    }
}
