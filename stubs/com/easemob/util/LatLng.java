/* Stand-in for the Easemob chat SDK 2.x (not served): a latitude/longitude pair of a location message. */
package com.easemob.util;

public class LatLng {
    public final double latitude;
    public final double longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
