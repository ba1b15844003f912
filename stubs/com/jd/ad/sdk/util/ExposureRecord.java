/* Stand-in for the JD ad SDK's exposure arithmetic: a visible area as a whole percentage of a total area. */
package com.jd.ad.sdk.util;

public final class ExposureRecord {
    private ExposureRecord() {
    }

    /** visibleArea * 100 / totalArea, rounded down; 0 when there is no area to compare with. */
    public static int calculateRatio(int visibleArea, int totalArea) {
        if (totalArea <= 0 || visibleArea <= 0) {
            return 0;
        }
        return (int) (visibleArea * 100L / totalArea);
    }
}
