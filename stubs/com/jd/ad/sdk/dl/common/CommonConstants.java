/* Stand-in for the JD ad SDK's constants: the kind of exposure reported. */
package com.jd.ad.sdk.dl.common;

public final class CommonConstants {
    private CommonConstants() {
    }

    public enum ExposureType {
        /** At least half the view stayed on screen for the required time. */
        EXPOSURE_VALID(1);

        private final int index;

        ExposureType(int index) {
            this.index = index;
        }

        public int getIndex() {
            return index;
        }
    }
}
