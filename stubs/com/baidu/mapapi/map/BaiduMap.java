/* Stand-in for the Baidu map SDK (not served; native map engine): the map controller. It draws nothing, but keeps
 * what the app puts on it (markers, info window, my-location data) and its status (centre, zoom). A status change
 * reaches the status listener on the main thread (start, change, finish), as the real map reports a move. */
package com.baidu.mapapi.map;

import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {

    public interface OnMapStatusChangeListener {
        void onMapStatusChangeStart(MapStatus status);

        default void onMapStatusChangeStart(MapStatus status, int reason) {
        }

        void onMapStatusChange(MapStatus status);

        void onMapStatusChangeFinish(MapStatus status);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng point);

        void onMapPoiClick(MapPoi poi);
    }

    public interface OnMapTouchListener {
        void onTouch(MotionEvent event);
    }

    /** Reason passed with onMapStatusChangeStart when the app itself moved the map. */
    public static final int REASON_DEVELOPER_ANIMATION = 3;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<Overlay> overlays = new ArrayList<>();
    private MapStatus status;
    private InfoWindow infoWindow;
    private MyLocationConfiguration locationConfiguration;
    private MyLocationData locationData;
    private boolean myLocationEnabled;
    private OnMapStatusChangeListener statusListener;
    private OnMarkerClickListener markerClickListener;
    private OnMapClickListener mapClickListener;
    private OnMapTouchListener touchListener;

    BaiduMap(MapStatus initial) {
        this.status = initial != null ? initial : new MapStatus.Builder().build();
    }

    public Overlay addOverlay(OverlayOptions options) {
        Overlay o = options.createOverlay();
        o.map = this;
        overlays.add(o);
        return o;
    }

    void removeOverlay(Overlay o) {
        overlays.remove(o);
    }

    /** Markers and other overlays now on the map, in the order they were added. */
    public List<Overlay> getOverlays() {
        return new ArrayList<>(overlays);
    }

    public List<Marker> getMarkersInBounds(com.baidu.mapapi.model.LatLngBounds bounds) {
        List<Marker> out = new ArrayList<>();
        for (Overlay o : overlays) {
            if (o instanceof Marker && (bounds == null || bounds.contains(((Marker) o).getPosition()))) {
                out.add((Marker) o);
            }
        }
        return out;
    }

    public void clear() {
        for (Overlay o : overlays) o.map = null;
        overlays.clear();
        infoWindow = null;
    }

    public MapStatus getMapStatus() {
        return status;
    }

    public void setMapStatus(MapStatusUpdate update) {
        move(update);
    }

    public void animateMapStatus(MapStatusUpdate update) {
        move(update);
    }

    /**
     * The duration is ignored in this stub and the status changes at once, whereas the real map
     * animates the change over that many milliseconds.
     */
    public void animateMapStatus(MapStatusUpdate update, int durationMs) {
        move(update);
    }

    private void move(MapStatusUpdate update) {
        if (update == null) return;
        final MapStatus before = status;
        status = update.applyTo(status);
        final MapStatus after = status;
        final OnMapStatusChangeListener l = statusListener;
        if (l == null) return;
        handler.post(new Runnable() {
            @Override
            public void run() {
                l.onMapStatusChangeStart(before);
                l.onMapStatusChangeStart(before, REASON_DEVELOPER_ANIMATION);
                l.onMapStatusChange(after);
                l.onMapStatusChangeFinish(after);
            }
        });
    }

    public void showInfoWindow(InfoWindow window) {
        this.infoWindow = window;
    }

    public void hideInfoWindow() {
        this.infoWindow = null;
    }

    public InfoWindow getInfoWindow() {
        return infoWindow;
    }

    public void setMyLocationConfigeration(MyLocationConfiguration configuration) {
        this.locationConfiguration = configuration;
    }

    public MyLocationConfiguration getLocationConfigeration() {
        return locationConfiguration;
    }

    public void setMyLocationEnabled(boolean enabled) {
        this.myLocationEnabled = enabled;
    }

    public boolean isMyLocationEnabled() {
        return myLocationEnabled;
    }

    public void setMyLocationData(MyLocationData data) {
        if (myLocationEnabled) this.locationData = data;
    }

    public MyLocationData getLocationData() {
        return locationData;
    }

    public void setOnMapStatusChangeListener(OnMapStatusChangeListener l) {
        this.statusListener = l;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener l) {
        this.markerClickListener = l;
    }

    public void setOnMapClickListener(OnMapClickListener l) {
        this.mapClickListener = l;
    }

    public void setOnMapTouchListener(OnMapTouchListener l) {
        this.touchListener = l;
    }

    /** What a tap on a marker does: hands it to the marker listener; false when nobody handles it. */
    public boolean performMarkerClick(Marker marker) {
        return markerClickListener != null && overlays.contains(marker) && markerClickListener.onMarkerClick(marker);
    }

    /** What a tap on the map does at a point. */
    public void performMapClick(LatLng point) {
        if (touchListener != null) {
            // The touch listener gets a null MotionEvent in this stub, unlike the real map, which
            // passes the actual touch event.
            touchListener.onTouch(null);
        }
        if (mapClickListener != null) mapClickListener.onMapClick(point);
    }
}
