/*
 * Keeps one ad per app package from the start of its download until that app is installed. add
 * files the ad under its package name, findByPackageName lets the install side look it up, and
 * recordInstall drops the entry and hands a one-item list to ActivatePopupCache. The map is
 * concurrent, so download and install callbacks on different threads can share the single instance
 * from getInstance.
 */
package ad.popup;

import android.text.TextUtils;

import com.miui.zeus.mimo.sdk.server.api.BaseAdInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The ads whose app download was started, by package name, so an install broadcast can be matched to
 * its ad. A recorded install moves the ad into the activate-popup cache, to be shown from the install
 * time on.
 */
public class AdInfoStore {
    private static final AdInfoStore INSTANCE = new AdInfoStore();

    /**
     * Keys are package names, so a second ad for the same package replaces the first.
     */
    private final Map<String, BaseAdInfo> byPackage = new ConcurrentHashMap<>();

    public static AdInfoStore getInstance() {
        return INSTANCE;
    }

    /** Called when the download of an ad's app starts. */
    public void add(BaseAdInfo adInfo) {
        if (adInfo != null && !TextUtils.isEmpty(adInfo.getPackageName())) {
            byPackage.put(adInfo.getPackageName(), adInfo);
        }
    }

    public BaseAdInfo findByPackageName(String packageName) {
        // ConcurrentHashMap rejects null keys, so this check also keeps get from throwing when it
        // is given null.
        if (TextUtils.isEmpty(packageName)) {
            return null;
        }
        return byPackage.get(packageName);
    }

    /** The app of this ad was installed at installTime: queue its activate popup and forget the download. */
    public void recordInstall(BaseAdInfo adInfo, long installTime) {
        ActivatePopupInfo info = ActivatePopupInfo.fromAdInfo(adInfo, installTime);
        // Removed before the null check, so even when no popup info is built the download record
        // is gone and a repeat broadcast finds nothing.
        byPackage.remove(adInfo.getPackageName());
        if (info == null) {
            return;
        }
        List<ActivatePopupInfo> list = new ArrayList<>(Collections.singletonList(info));
        ActivatePopupCache.save(list, true);
    }
}
