/* Stand-in for the vivo ad SDK's splash ad: a load answers "no ad" to its listener on the main looper. */
package com.vivo.mobilead.unified.f;

import android.app.Activity;

import com.vivo.mobilead.unified.base.NoFill;

public class a_2 {
    private final b_2 listener;

    public a_2(Activity activity, b_2 listener, com.vivo.mobilead.unified.base.a_2 params) {
        this.listener = listener;
    }

    public void a() {
        NoFill.tell(listener);
    }
}
