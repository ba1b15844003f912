/* Stand-in for the JD ad SDK's exposure handler: a Handler that passes each step message to the exposure checker it drives. */
package com.jd.ad.sdk.exposure;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

public class ExposureHandler extends Handler {
    private final WeakReference<Callback2> callbackRef;

    public ExposureHandler(Looper looper, Callback2 callback) {
        super(looper);
        this.callbackRef = new WeakReference<>(callback);
    }

    @Override
    public void handleMessage(Message msg) {
        Callback2 callback = callbackRef.get();
        if (callback != null) {
            callback.handleMessage(msg);
        }
    }

    public interface Callback2 {
        void handleMessage(Message message);
    }
}
