/* Stand-in for the vivo ad SDK's unified ad request params (position id, timeout, sizes, extra) and their builder a_3. */
package com.vivo.mobilead.unified.base;

public class a_2 {
    public final String positionId;
    public final int fetchTimeout;
    public final int splashOrientation;
    public final int adCount;
    public final int nativeExpressWidth;
    public final String extra;

    private a_2(a_3 b) {
        positionId = b.positionId;
        fetchTimeout = b.fetchTimeout;
        splashOrientation = b.splashOrientation;
        adCount = b.adCount;
        nativeExpressWidth = b.nativeExpressWidth;
        extra = b.extra;
    }

    public static class a_3 {
        private final String positionId;
        private int fetchTimeout;
        private int splashOrientation;
        private int adCount = 1;
        private int nativeExpressWidth;
        private String extra;

        public a_3(String positionId) {
            this.positionId = positionId;
        }

        /** Fetch time-out in ms. */
        public a_3 a(int timeout) {
            this.fetchTimeout = timeout;
            return this;
        }

        /** Splash orientation (1 portrait). */
        public a_3 b(int orientation) {
            this.splashOrientation = orientation;
            return this;
        }

        public a_3 d(int count) {
            this.adCount = count;
            return this;
        }

        /** Width of an express ad view in px. */
        public a_3 e(int width) {
            this.nativeExpressWidth = width;
            return this;
        }

        public a_3 g(String extra) {
            this.extra = extra;
            return this;
        }

        public a_2 a() {
            return new a_2(this);
        }
    }
}
