/* Stand-in for the Baidu map SDK: a change of the map's centre and/or zoom, applied by BaiduMap. */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

public final class MapStatusUpdate {
    final LatLng target;
    final Float zoom;
    final float zoomBy;
    final LatLngBounds bounds;

    MapStatusUpdate(LatLng target, Float zoom, float zoomBy, LatLngBounds bounds) {
        this.target = target;
        this.zoom = zoom;
        this.zoomBy = zoomBy;
        this.bounds = bounds;
    }

    MapStatus applyTo(MapStatus current) {
        LatLng t = current.target;
        float z = current.zoom;
        if (bounds != null) t = bounds.getCenter();
        if (target != null) t = target;
        if (zoom != null) z = zoom;
        z = Math.max(MapStatusUpdateFactory.MIN_ZOOM, Math.min(MapStatusUpdateFactory.MAX_ZOOM, z + zoomBy));
        return new MapStatus(t, z);
    }
}
