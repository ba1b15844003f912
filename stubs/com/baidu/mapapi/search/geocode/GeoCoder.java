/* Stand-in for the Baidu geocoder (not served; it asks Baidu's servers). The only address data here is the location fix
 * a test or the start set on LocationClient: a reverse lookup of a point within 1.5 km of that fix answers its address (the map's BD09 points
 * lie some 700 m from the fix's GCJ-02 ones);
 * any other point answers "not found". Answers come on the main thread. */
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.core.SearchResult;

public class GeoCoder {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGetGeoCoderResultListener listener;
    private boolean destroyed;

    private GeoCoder() {
    }

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        this.listener = listener;
    }

    public boolean reverseGeoCode(final ReverseGeoCodeOption option) {
        if (destroyed || option == null || option.location == null) return false;
        final OnGetGeoCoderResultListener l = listener;
        if (l != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    com.baidu.location.BDLocation fix = com.baidu.location.LocationClient.getCurrentLocation();
                    if (fix != null && fix.getAddrStr() != null
                            && metres(fix.getLatitude(), fix.getLongitude(), option.location.latitude, option.location.longitude) <= 1500) {
                        l.onGetReverseGeoCodeResult(new ReverseGeoCodeResult(
                                SearchResult.ERRORNO.NO_ERROR, fix.getAddrStr(), option.location));
                    } else {
                        l.onGetReverseGeoCodeResult(new ReverseGeoCodeResult(
                                SearchResult.ERRORNO.RESULT_NOT_FOUND, null, option.location));
                    }
                }
            });
        }
        return true;
    }

    private static double metres(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1) * Math.cos(Math.toRadians((lat1 + lat2) / 2));
        return 6371000 * Math.sqrt(dLat * dLat + dLng * dLng);
    }

    public void destroy() {
        destroyed = true;
        listener = null;
    }
}
