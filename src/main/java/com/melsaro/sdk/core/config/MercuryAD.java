/*
 * Static entry point for SDK-wide settings. Each method forwards its argument to one of two
 * singletons, GlobalSetting or AdConfigManager, by writing a field or calling a setter, and a few
 * getters read values back from them. Only two methods check their input: the splash countdown is
 * clamped to 3 to 10 seconds, and an empty debug tag is rejected. The debug flag is read from
 * AdConfigManager while the debug tag is written to GlobalSetting, so these two settings live in
 * different singletons.
 */
package com.melsaro.sdk.core.config;

import android.content.Context;
import android.support.annotation.ColorInt;
import android.support.annotation.Keep;

import com.melsaro.sdk.StringUtils;
import com.melsaro.sdk.util.DeviceUtil;
import com.melsaro.sdk.util.LogUtil;

import java.util.HashMap;

/**
 * SDK 全局配置 API
 *
 *
 */
@Keep
public class MercuryAD {

    /**
     * 是否输出日志
     *
     * @return boolean
     */
    public static boolean isDebug() {
        // The value comes from AdConfigManager, not GlobalSetting, so it is independent of the tag
        // stored by setDebugTag.
        return AdConfigManager.getInstance().getIsDebug();
    }

    /**
     * 设置视频广告的超时时间
     */
    public static void setVideoTimeOut(int timeout) {
        GlobalSetting.getInstance().setVideoTimeOut(timeout);
    }

    /**
     * 设置用户自定义的变量
     */
    public static void initCustom(HashMap<String, String> customMap) {
        // The caller's map reference is stored as is, so later changes the caller makes to that
        // map are seen through GlobalSetting.
        GlobalSetting.getInstance().customMap = customMap;
    }

    /**
     * 是否启用广告跟踪
     */
    public static void enableTrackAD(boolean isEnable) {
        GlobalSetting.getInstance().trackAdEnabled = isEnable;
    }

    /**
     * 设置是否开启权限检查
     */
    public static void needPermissionCheck(boolean isEnable) {
        GlobalSetting.getInstance().needPermissionCheck = isEnable;
    }

    /**
     * 设置是否优化权限请求
     */
    public static void optimizationPermissionRequest(boolean isOpen) {
        // Only the on/off switch is set; colors stored by an earlier call to the three-argument
        // overload are left unchanged.
        GlobalSetting.getInstance().setOptimizationPermissionRequest(isOpen);
    }

    /**
     * 设置是否优化权限请求，并客制化请求权限描述框色值
     */
    public static void optimizationPermissionRequest(boolean isOpen, @ColorInt int bottom, @ColorInt int tips) {
        // Sets the same switch as the one-argument overload, then also stores the two colors for
        // the permission prompt.
        GlobalSetting.getInstance().setOptimizationPermissionRequest(isOpen);
        GlobalSetting.getInstance().permissionBottomColor = bottom;
        GlobalSetting.getInstance().permissionTipsColor = tips;
    }

    /**
     * 设置自定义HOLDER模式
     */
    public static void setSplashHolderShowMode(SplashHolderMode mode) {
        GlobalSetting.getInstance().splashHolderMode = mode;
    }

    /**
     * 设置开屏是否强制显示 logo
     */
    public static void setSplashForceShowLogo(boolean isShowLogo) {
        GlobalSetting.getInstance().setSplashForceShowLogo(isShowLogo);
    }

    /**
     * 设置开屏强制显示的 logo 高度
     */
    public static void setSplashForceLogoHeight(int logoHeight) {
        GlobalSetting.getInstance().splashForceLogoHeight = logoHeight;
    }

    /**
     * 设置开屏 PL 倒计时时长,最小3s，最大10s
     */
    public static void setSplashCountDownDuration(int seconds) {
        // The value is clamped into the range from 3 to 10 seconds, with a debug log when it is
        // adjusted. For example, 1 is stored as 3, 15 is stored as 10, and 5 is kept.
        final int LIMIT_COUNTDOWN_MIN = 3;
        final int LIMIT_COUNTDOWN_MAX = 10;
        if (seconds < LIMIT_COUNTDOWN_MIN) {
            LogUtil.debug("最低倒计时时长限制为" + LIMIT_COUNTDOWN_MIN + "s");
            seconds = LIMIT_COUNTDOWN_MIN;
        } else if (seconds > LIMIT_COUNTDOWN_MAX) {
            LogUtil.debug("最大倒计时时长限制为" + LIMIT_COUNTDOWN_MAX + "s");
            seconds = LIMIT_COUNTDOWN_MAX;
        }
        GlobalSetting.getInstance().splashCountDownDuration = seconds;
    }

    /**
     * 设置开屏PL开关
     */
    public static void setRichSplashCountDown(boolean isShow) {
        GlobalSetting.getInstance().richSplashCountDown = isShow;
    }

    /**
     * 设置开屏背景
     */
    public static void setSplashBackgroundColor(@ColorInt int color) {
        GlobalSetting.getInstance().setSplashBackgroundColor(color);
    }

    /**
     * 获取当前 sdk 版本号
     */
    public static String getVersion() {
        // The version is returned as a fixed string and is not read from build configuration.
        return "3.3.4";
    }


    /**
     * 配置大图是否裁剪
     */
    public static void setLargeADCutType(LargeADCutType mode) {
        AdConfigManager.getInstance().setLargeADCutType(mode);
    }

    /**
     * 是否需要广告素材预加载
     *
     * @param needPreLoadMaterial true 时预加载素材，false 时不预加载素材
     */
    public static void needPreLoadMaterial(boolean needPreLoadMaterial) {
        AdConfigManager.getInstance().setNeedPreLoadMaterial(needPreLoadMaterial);
    }

    /**
     * Empty input is logged as a warning and ignored, so any previously stored tag stays in
     * effect.
     */
    public static void setDebugTag(String debugTag) {
        if (StringUtils.getInstance().isEmpty(debugTag)) {
            LogUtil.warn("debugTag 不可为空");
            return;
        }
        GlobalSetting.getInstance().debugTag = debugTag;
    }

    /**
     * Storage is delegated to DeviceUtil, while getOAID reads from AdConfigManager.
     */
    public static void setOAID(Context context, String oaid) {
        DeviceUtil.setOaid(context, oaid);
    }

    public static void setOAID(String oaid) {
        // This overload passes a null Context to the two-argument version.
        setOAID(null, oaid);
    }

    public static String getOAID() {
        return AdConfigManager.getInstance().getOaId();
    }

}
