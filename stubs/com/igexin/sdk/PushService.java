/* Stand-in for the Getui push SDK's long-running service: with no push server there is no
 * connection to keep, so it only answers binds with nothing and stays sticky like the real one. */
package com.igexin.sdk;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class PushService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }
}
