/*
 * Static helpers: a click debounce built on one shared last-click timestamp, null-tolerant
 * emptiness, size and index checks, null-aware equality, URL host comparison, and a login check on
 * the stored openid. Because the debounce timestamp is a single static field, a click on any
 * control counts against clicks on all others.
 */
package com.ralvodor.util;

import android.text.TextUtils;

import java.net.URL;
import java.util.Collection;
import java.util.Map;

import prefs.LocalPrefs;

public class CheckUtil {

    /**
     * 上一次点击的时间。
     */
    private static long lastClickTime;
    /**
     * 默认的延迟。
     */
    private static final long DEFAULT_DELAY_GAP = 500;

    /**
     * 判断当前是否连续进行多次点击操作。
     */
    public static boolean isRapidClick() {
        return isRapidClickWithin(DEFAULT_DELAY_GAP);
    }

    /**
     * 内部的，判断当前是否连续进行多次点击操作方法。
     *
     * @param timespan 时间间隔(毫秒)。
     */
    public static boolean isRapidClickWithin(long timespan) {
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        // A blocked click does not update lastClickTime, so rapid taps do not extend the window.
        // Example: last accepted at 1000, tap at 1300 gives 300 < 500, so it is rapid. A tap at
        // 1600 gives 600, so it is accepted and recorded. A gap of zero or less counts as not
        // rapid.
        if (timeD < timespan && timeD > 0) {
            return true;
        }
        lastClickTime = time;
        return false;
    }

    public static boolean isCollectionEmpty(Collection list) {
        return list == null || list.isEmpty();
    }

    public static boolean isMapEmpty(Map map) {
        return map == null || map.isEmpty();
    }

    public static boolean isCharSequenceEmpty(CharSequence content) {
        return content == null || content.length() == 0;
    }

    public static boolean isArrayEmpty(Object[] array) {
        return array == null || array.length == 0;
    }

    public static boolean isEqual(Object first, Object second) {
        if (first == null) {
            return second == null;
        } else {
            return first.equals(second);
        }
    }

    /**
     * 判断两个 url 的 host 是否相同
     */
    public static boolean isSameHost(String url1, String url2) {
        try {
            // A null or malformed URL throws and yields false. Hosts are compared with
            // String.equals, so case must match.
            return CheckUtil.isEqual(new URL(url1).getHost(), new URL(url2).getHost());
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public static boolean isLoggedIn() {
        String openId = LocalPrefs.getString("openid", "");
        // Treats a missing openid, or one that parseIntOrDefault turns into -1, as not logged in.
        return !TextUtils.isEmpty(openId) && StringUtils.parseIntOrDefault(openId, 0) != -1;
    }

    public static boolean isCollectionIndexValid(Collection list, int index) {
        return list != null && index >= 0 && index < list.size();
    }

    public static boolean isArrayIndexValid(Object[] array, int index) {
        return array != null && index >= 0 && index < array.length;
    }

    public static int sizeOfCollection(Collection list) {
        return list != null ? list.size() : 0;
    }

    public static int sizeOfMap(Map map) {
        return map != null ? map.size() : 0;
    }
}
