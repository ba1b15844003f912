/* The Reaper ad aggregator's location the host app hands the ad networks (longitude, latitude). */
package com.norrinix.loader;

public class ReaperLocation {
    private final double longitude;
    private final double latitude;

    public ReaperLocation(double longitude, double latitude) {
        this.longitude = longitude;
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public double getLatitude() {
        return latitude;
    }
}
