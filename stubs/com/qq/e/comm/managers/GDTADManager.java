/* Stand-in for the GDT ad SDK's manager: remembers the app id it was started with; there is no ad network behind it. */
package com.qq.e.comm.managers;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.qq.e.comm.util.AdError;

public class GDTADManager {
    /** The error every load ends with: this build has no GDT network. */
    public static final int NO_AD_CODE = 5004;

    private static final GDTADManager INSTANCE = new GDTADManager();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private volatile String appId;

    public static GDTADManager getInstance() {
        return INSTANCE;
    }

    /**
     * Only keeps the app id and returns true for any non-null context; the real SDK initialises
     * its ad services here.
     */
    public boolean initWith(Context context, String appId) {
        this.appId = appId;
        return context != null;
    }

    public String getAppId() {
        return appId;
    }

    /** Runs the caller's no-fill callback later on the main looper, as the SDK answers a load. */
    public static void postNoAd(final NoAdCallback callback) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                callback.onNoAD(new AdError(NO_AD_CODE, "no ad: the GDT network is not in this build"));
            }
        });
    }

    public interface NoAdCallback {
        void onNoAD(AdError error);
    }
}
