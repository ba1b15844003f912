/* Stand-in for the Mercury ad SDK's config store: debug flag, device OAID and material options, in memory. */
package com.melsaro.sdk.core.config;

public final class AdConfigManager {
    private static final AdConfigManager INSTANCE = new AdConfigManager();

    private volatile boolean isDebug;
    private volatile String oaId = "";
    private volatile LargeADCutType largeADCutType = LargeADCutType.DEFAULT;
    private volatile boolean needPreLoadMaterial = true;

    private AdConfigManager() {
    }

    public static AdConfigManager getInstance() {
        return INSTANCE;
    }

    public boolean getIsDebug() {
        return isDebug;
    }

    public void setIsDebug(boolean isDebug) {
        this.isDebug = isDebug;
    }

    public String getOaId() {
        return oaId;
    }

    public void setOaId(String oaId) {
        this.oaId = oaId == null ? "" : oaId;
    }

    public void setLargeADCutType(LargeADCutType largeADCutType) {
        this.largeADCutType = largeADCutType;
    }

    public void setNeedPreLoadMaterial(boolean needPreLoadMaterial) {
        this.needPreLoadMaterial = needPreLoadMaterial;
    }
}
