/* Stand-in for the Bullseye ad network's device ids, handed over before init and built with its Builder. */
package com.norrinix.bullseye.loader;

public class BullseyeDeviceIds {
    public final String imei;
    public final String oaid;
    public final String imsi;
    public final String androidId;
    public final String mac;
    public final String sn;

    private BullseyeDeviceIds(Builder b) {
        imei = b.imei;
        oaid = b.oaid;
        imsi = b.imsi;
        androidId = b.androidId;
        mac = b.mac;
        sn = b.sn;
    }

    public static class Builder {
        private String imei;
        private String oaid;
        private String imsi;
        private String androidId;
        private String mac;
        private String sn;

        public Builder setImei(String imei) {
            this.imei = imei;
            return this;
        }

        public Builder setOaid(String oaid) {
            this.oaid = oaid;
            return this;
        }

        public Builder setImsi(String imsi) {
            this.imsi = imsi;
            return this;
        }

        public Builder setAndroidId(String androidId) {
            this.androidId = androidId;
            return this;
        }

        public Builder setMac(String mac) {
            this.mac = mac;
            return this;
        }

        public Builder setSn(String sn) {
            this.sn = sn;
            return this;
        }

        public BullseyeDeviceIds build() {
            return new BullseyeDeviceIds(this);
        }
    }
}
