/*
 * Holds one activate popup's data, copied from a server ad object and stored as JSON by
 * ActivatePopupCache. Timing settings arrive as strings in minutes. The getters turn them into
 * milliseconds through TimeConstants.ONE_MINUTE, falling back to defaults when a string is empty,
 * unparseable or not positive. popScene is narrowed to 0 or 1, and the ad id is the key the cache
 * matches entries by.
 */
package ad.popup;

import android.text.TextUtils;

import com.ralvodor.logger.Logger2;
import ad.util.TimeConstants;

import com.miui.zeus.mimo.sdk.server.api.BaseAdInfo;

/**
 * Gson reads and writes these fields by name, so renaming one changes the stored JSON keys and
 * already cached entries lose that value.
 */
public class ActivatePopupInfo {
    public static final String TAG = "ActivatePopupInfo";

    /**
     * Sort key for the cache's ascending order, taken from the time argument of fromAdInfo.
     */
    private long showTime; // 展示时间
    private String packageName;
    private String popStyle;
    private long adId;
    /**
     * Raw minute strings as received; read them through the converting getters rather than
     * directly.
     */
    private String popExposedTime;
    private String popExposedIntervalTime;
    private String installCacheTime;
    private String brand;
    private String iconUrl;
    private String upId;
    private String popScene;
    private String startActivityClassName;
    public String validationInfo;
    private String deeplink;

    /**
     * Returns null when srcInfo or its parameters are null; identity, links and icon come from the
     * ad, popup timing and scene from its parameters.
     */
    public static ActivatePopupInfo fromAdInfo(BaseAdInfo srcInfo, long time) {
        if (srcInfo == null) {
            return null;
        }
        BaseAdInfo.Parameters parameters = srcInfo.getParameters();
        if (parameters == null) {
            return null;
        }
        ActivatePopupInfo info = new ActivatePopupInfo();
        info.setAdId(srcInfo.getId());
        info.setPackageName(srcInfo.getPackageName());
        info.setShowTime(time);
        info.setBrand(srcInfo.getBrand());
        info.setIconUrl(srcInfo.getIconUrl());
        info.setDeeplink(srcInfo.getDeeplink());
        info.setValidationInfo(srcInfo.getValidationInfo());
        info.setUpId(srcInfo.getUpId());
        info.setStartActivityClassName(srcInfo.getDownloadStartActivityClassName());
        info.setPopStyle(parameters.popStyle);
        info.setPopExposedTime(parameters.popExposedTime);
        info.setPopExposedIntervalTime(parameters.popExposedIntervalTime);
        info.setInstallCacheTime(parameters.installCacheTime);
        info.setPopScene(parameters.popScene);
        return info;
    }

    public long getShowTime() {
        return showTime;
    }

    public void setShowTime(long showTime) {
        this.showTime = showTime;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getPopStyle() {
        return popStyle;
    }

    public void setPopStyle(String popStyle) {
        this.popStyle = popStyle;
    }

    public void setAdId(long adId) {
        this.adId = adId;
    }

    public String getPackageName() {
        return this.packageName;
    }

    public void setPopExposedTime(String popExposedTime) {
        this.popExposedTime = popExposedTime;
    }

    public long getAdId() {
        return adId;
    }

    public void setPopExposedIntervalTime(String popExposedIntervalTime) {
        this.popExposedIntervalTime = popExposedIntervalTime;
    }

    /**
     * "3" gives 3 × ONE_MINUTE; empty, "abc", "0" or "-2" fall through to the five-minute default.
     */
    public long getPopExposedTime() {
        if (!TextUtils.isEmpty(popExposedTime)) {
            long exposedTime = -1;
            try {
                exposedTime = TimeConstants.ONE_MINUTE * Long.parseLong(popExposedTime);
            } catch (Exception e) {
                Logger2.exception(TAG, e.getMessage());
            }
            if (exposedTime > 0) {
                return exposedTime;
            }
        }
        return TimeConstants.ONE_MINUTE * 5; // 默认展示时间 5 分钟
    }

    public void setInstallCacheTime(String installCacheTime) {
        this.installCacheTime = installCacheTime;
    }

    /**
     * Same conversion; "10" gives 10 × ONE_MINUTE, and anything empty, unparseable or not positive
     * gives 15 minutes.
     */
    public long getPopExposedIntervalTime() {
        if (!TextUtils.isEmpty(popExposedIntervalTime)) {
            long exposedIntervalTime = -1;
            try {
                // 单位为分钟
                exposedIntervalTime = TimeConstants.ONE_MINUTE * Long.parseLong(popExposedIntervalTime);
            } catch (Exception e) {
                Logger2.exception(TAG, e.getMessage());
            }
            if (exposedIntervalTime > 0) {
                return exposedIntervalTime;
            }

        }
        return TimeConstants.ONE_MINUTE * 15;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    /**
     * Minutes to milliseconds as above, with DEFAULT_INSTALL_CACHE_TIME when the value is empty,
     * unparseable or not positive.
     */
    public long getInstallCacheTime() {
        if (!TextUtils.isEmpty(installCacheTime)) {
            long time = -1;
            try {
                time = TimeConstants.ONE_MINUTE * Long.parseLong(installCacheTime);
            } catch (Exception e) {
                Logger2.exception(TAG, e.getMessage());
            }
            if (time > 0) {
                return time;
            }
        }
        return TimeConstants.DEFAULT_INSTALL_CACHE_TIME;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getBrand() {
        return brand;
    }

    public void setUpId(String upId) {
        this.upId = upId;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setPopScene(String popScene) {
        this.popScene = popScene;
    }

    public String getUpId() {
        return upId;
    }

    public void setStartActivityClassName(String startActivityClassName) {
        this.startActivityClassName = startActivityClassName;
    }

    /**
     * Empty gives 0; an unparseable string leaves -1, which the range check also maps to 0; only
     * "0" and "1" come back as themselves, so "2" gives 0.
     */
    public int getPopScene() {
        if (TextUtils.isEmpty(popScene)) {
            return 0;
        }
        int scene = -1;
        try {
            scene = Integer.parseInt(popScene);
        } catch (Exception e) {
            Logger2.exception(TAG, e.getMessage());
        }
        if (scene < 0 || scene > 1) { // 数据异常
            return 0;
        }
        return scene;
    }

    public void setValidationInfo(String validationInfo) {
        this.validationInfo = validationInfo;
    }

    public String getStartActivityClassName() {
        return startActivityClassName;
    }

    public void setDeeplink(String deeplink) {
        this.deeplink = deeplink;
    }

    public String getValidationInfo() {
        return validationInfo;
    }

    public String getDeeplink() {
        return deeplink;
    }
}
