/* Stand-in for the vivo ad SDK's init config (debug switch, app id, custom controller) and its builder a_2. */
package com.vivo.mobilead.model;

public class b_2 {
    public final boolean debug;
    public final String appId;
    public final c_2 controller;

    private b_2(a_2 builder) {
        this.debug = builder.debug;
        this.appId = builder.appId;
        this.controller = builder.controller;
    }

    public static class a_2 {
        private boolean debug;
        private String appId;
        private c_2 controller;

        public a_2 a(boolean debug) {
            this.debug = debug;
            return this;
        }

        public a_2 a(String appId) {
            this.appId = appId;
            return this;
        }

        public a_2 a(c_2 controller) {
            this.controller = controller;
            return this;
        }

        public b_2 a() {
            return new b_2(this);
        }
    }
}
