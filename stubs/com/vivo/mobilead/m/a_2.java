/* Stand-in for the vivo ad SDK's native ad request config (position id, ad count, extra, options) and its builder a_3. */
package com.vivo.mobilead.m;

public class a_2 {
    public final String positionId;
    public final int adCount;
    public final String extra;
    public final boolean usePrivacyAndPermission;

    private a_2(a_3 b) {
        positionId = b.positionId;
        adCount = b.adCount;
        extra = b.extra;
        usePrivacyAndPermission = b.usePrivacyAndPermission;
    }

    public static class a_3 {
        private final String positionId;
        private int adCount = 1;
        private String extra;
        private boolean usePrivacyAndPermission;

        public a_3(String positionId) {
            this.positionId = positionId;
        }

        public a_3 c(int adCount) {
            this.adCount = adCount;
            return this;
        }

        public a_3 d(String extra) {
            this.extra = extra;
            return this;
        }

        public a_3 a(boolean usePrivacyAndPermission) {
            this.usePrivacyAndPermission = usePrivacyAndPermission;
            return this;
        }

        public a_2 b() {
            return new a_2(this);
        }
    }
}
