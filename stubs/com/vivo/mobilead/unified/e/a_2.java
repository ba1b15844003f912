/* Stand-in for the vivo ad SDK's express (template) feed ad: a load answers "no ad" to its listener on the main looper. */
package com.vivo.mobilead.unified.e;

import android.app.Activity;

import com.vivo.mobilead.unified.base.NoFill;

public class a_2 {
    private final b_2 listener;

    public a_2(Activity activity, com.vivo.mobilead.unified.base.a_2 params, b_2 listener) {
        this.listener = listener;
    }

    public void a() {
        NoFill.tell(listener);
    }
}
