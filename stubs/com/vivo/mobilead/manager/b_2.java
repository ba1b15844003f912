/* Stand-in for the vivo ad SDK's manager: init keeps the config and reports success on the main looper; no ad is ever served. */
package com.vivo.mobilead.manager;

import android.app.Application;

import com.vivo.mobilead.unified.base.NoFill;

public class b_2 {
    private static final b_2 INSTANCE = new b_2();

    private volatile com.vivo.mobilead.model.b_2 config;

    public static b_2 a() {
        return INSTANCE;
    }

    public void a(Application application, com.vivo.mobilead.model.b_2 config, final a_2 callback) {
        this.config = config;
        NoFill.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.suceess();
                }
            }
        });
    }
}
