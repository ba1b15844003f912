/* Stand-in for the Baidu map SDK: an icon for a marker, kept by its resource id (nothing is drawn). */
package com.baidu.mapapi.map;

public class BitmapDescriptor {
    private final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }

    public int getResourceId() {
        return resourceId;
    }

    /**
     * Unlike the real one, frees nothing.
     */
    public void recycle() {
    }
}
