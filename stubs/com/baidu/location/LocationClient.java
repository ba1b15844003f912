/* Stand-in for the Baidu location SDK's client (not served; it needs a device's radios and Baidu's servers).
 * There is no position source here: the client answers with the location that a test or the start sets through
 * setCurrentLocation. start() and requestLocation() deliver that fix (on the main thread) to the registered
 * listeners; with a scan span > 0 the fix is repeated at that interval until stop(). No location set: no fix. */
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    private static BDLocation currentLocation;

    private final Context context;
    private final List<BDLocationListener> listeners = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    private final Runnable repeat = new Runnable() {
        @Override
        public void run() {
            if (!started) return;
            deliver();
            if (option.getScanSpan() >= 1000) {
                handler.postDelayed(this, option.getScanSpan());
            }
        }
    };

    public LocationClient(Context context) {
        this.context = context;
    }

    /** Sets the position every client reports from now on (null: no fix available). */
    public static synchronized void setCurrentLocation(BDLocation location) {
        currentLocation = location == null ? null : new BDLocation(location);
    }

    public static synchronized BDLocation getCurrentLocation() {
        return currentLocation == null ? null : new BDLocation(currentLocation);
    }

    public void registerLocationListener(BDLocationListener listener) {
        if (listener != null && !listeners.contains(listener)) listeners.add(listener);
    }

    public void unRegisterLocationListener(BDLocationListener listener) {
        listeners.remove(listener);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option == null ? new LocationClientOption() : option;
    }

    public LocationClientOption getLocOption() {
        return option;
    }

    public boolean isStarted() {
        return started;
    }

    public void start() {
        if (started) return;
        started = true;
        handler.post(repeat);
    }

    public void stop() {
        started = false;
        handler.removeCallbacks(repeat);
    }

    /** Asks for one more fix; answered only while started, as the real client does. */
    public int requestLocation() {
        if (!started) return 1;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (started) deliver();
            }
        });
        return 0;
    }

    private void deliver() {
        BDLocation fix = getCurrentLocation();
        if (fix == null) return;
        if (!option.isNeedAddress()) {
            fix.setAddrStr(null);
            fix.setProvince(null);
            fix.setCity(null);
        }
        for (BDLocationListener l : new ArrayList<>(listeners)) {
            l.onReceiveLocation(new BDLocation(fix));
        }
    }
}
