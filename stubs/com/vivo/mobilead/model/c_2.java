/* Stand-in for the vivo ad SDK's custom controller: the host answers which device data the SDK may read. */
package com.vivo.mobilead.model;

public abstract class c_2 {
    public abstract String getImei();

    public abstract d_2 getLocation();

    public abstract boolean isCanUseLocation();

    public abstract boolean isCanUsePhoneState();

    public abstract boolean isCanUseWifiState();

    public abstract boolean isCanUseWriteExternal();

    public abstract boolean isCanPersonalRecommend();

    public abstract boolean isCanUseApplist();

    public abstract boolean isCanUseImsi();
}
