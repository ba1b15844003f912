/* Stand-in for the vivo ad SDK's location value the host hands it (longitude, latitude). */
package com.vivo.mobilead.model;

public class d_2 {
    public final double longitude;
    public final double latitude;

    public d_2(double longitude, double latitude) {
        this.longitude = longitude;
        this.latitude = latitude;
    }
}
