/*
 * Reacts to a broadcast whose data URI carries a package name, e.g. package:com.example.app yields
 * com.example.app. It looks up the stored ad for that package and records the install time only
 * when the broadcast arrives within MAX_DOWNLOAD_DELAY of that ad's download start.
 */
package ad.popup;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.ralvodor.logger.Logger2;
import ad.util.TimeConstants;

import com.miui.zeus.mimo.sdk.server.api.BaseAdInfo;

public class ActivatePopupInstallReceiver extends BroadcastReceiver {
    public static final String TAG = "ActivatePopupInstallReceiver";

    private static final long MAX_DOWNLOAD_DELAY = TimeConstants.MAX_DOWNLOAD_DELAY;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            return;
        }
        Uri uri = intent.getData();
        if (uri == null) {
            return;
        }
        String packageName = uri.getSchemeSpecificPart();
        if (TextUtils.isEmpty(packageName)) {
            return;
        }
        Logger2.debug(TAG, packageName);
        // 确保 adInfo 合法性
        BaseAdInfo adInfo = AdInfoStore.getInstance().findByPackageName(packageName);
        if (adInfo == null) {
            return;
        }
        long endInstallTime = System.currentTimeMillis();
        // Download started at t: a broadcast at t + MAX_DOWNLOAD_DELAY + 1 is dropped, one at or
        // before t + MAX_DOWNLOAD_DELAY is recorded.
        if (endInstallTime - adInfo.getDownloadStartTime() > MAX_DOWNLOAD_DELAY) {
            return;
        }
        AdInfoStore.getInstance().recordInstall(adInfo, endInstallTime);
    }
}
