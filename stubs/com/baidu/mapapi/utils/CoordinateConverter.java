/* Stand-in for the Baidu map SDK's coordinate converter: converts a point from another system to the map's own
 * BD09 system. COMMON (GCJ-02) to BD09 is the published offset formula. */
package com.baidu.mapapi.utils;

import com.baidu.mapapi.model.LatLng;

public class CoordinateConverter {
    public enum CoordType {
        /**
         * Only COMMON exists here; the SDK also offers GPS as a source system.
         */
        COMMON
    }

    private LatLng source;
    private CoordType from;

    public CoordinateConverter from(CoordType type) {
        this.from = type;
        return this;
    }

    public CoordinateConverter coord(LatLng point) {
        this.source = point;
        return this;
    }

    public LatLng convert() {
        if (source == null || from == null) return null;
        double x = source.longitude;
        double y = source.latitude;
        double xPi = Math.PI * 3000.0 / 180.0;
        double z = Math.sqrt(x * x + y * y) + 0.00002 * Math.sin(y * xPi);
        double theta = Math.atan2(y, x) + 0.000003 * Math.cos(x * xPi);
        return new LatLng(z * Math.sin(theta) + 0.006, z * Math.cos(theta) + 0.0065);
    }
}
