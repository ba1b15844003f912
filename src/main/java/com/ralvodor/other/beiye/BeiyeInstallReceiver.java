/*
 * Sends the install-tracking URLs saved by BeiyeAdHelper when a broadcast arrives, then clears
 * them. onReceive logs the intent's data string, gets the user agent from BeiyeAdLoader, and reads
 * the JSON list stored under the APP_INSTALLED_LINKS key. It passes that list to
 * reportInstalledApps, which fires one GET per URL. Any exception while parsing or sending is
 * logged and swallowed, and the stored list is left in place.
 */
package com.ralvodor.other.beiye;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ralvodor.util.AppLog;
import com.ralvodor.util.CheckUtil;
import com.ralvodor.util.GsonUtil;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;
import prefs.LocalPrefs;

import java.util.List;

import okhttp3.Call;

public class BeiyeInstallReceiver extends BroadcastReceiver {
    /**
     * Set on each broadcast before reportInstalledApps runs, which reads it for every request.
     */
    private String userAgent;

    @Override // android.content.BroadcastReceiver
    public void onReceive(Context context, Intent intent) {
        AppLog.logInfo("bootimg \u5b89\u88c5\u4e86:" + intent.getDataString() + "\u5305\u540d\u7684\u7a0b\u5e8f");
        this.userAgent = new BeiyeAdLoader(context).getUserAgent();
        String links = LocalPrefs.getString("com.ralvodor.other.beiye.APP_INSTALLED_LINKS", "");
        AppLog.logInfo("bootimg \u5b89\u88c5\u6210\u529f\u4e0a\u62a5\u6570\u636e" + links);

        try {
            this.reportInstalledApps((List)GsonUtil.parseList(links));
        } catch (Exception e) {
            AppLog.logVerboseThrowableFormat("bootimg \u5b89\u88c5\u6210\u529f\u540e\u4e0a\u62a5\u5931\u8d25 %s", e, new Object[0]);
        }

    }

    /**
     * Requests are fired without waiting, and the stored list is cleared as soon as they are
     * queued, whatever their outcome. Errors are ignored, so a failed URL is never sent again. An
     * empty list leaves the preference untouched.
     */
    private void reportInstalledApps(List<String> urls) {
        if(!CheckUtil.isCollectionEmpty(urls)) {
            int i;
            for(i = 0; i < urls.size(); ++i) {
                String url = urls.get(i);
                OkHttpUtils.get().url(url).addHeader("User-Agent", this.userAgent).build().execute(new StringCallback() {
                    @Override
                    public void onResponse(final String response, final int id) {
                        AppLog.logInfo("bootimg apk\u5b89\u88c5\u6210\u529f\u4e0a\u62a5 " + response);
                    }

                    @Override
                    public void onError(final Call call, final Exception e, final int id) {

                    }
                });
            }

            LocalPrefs.putString("com.ralvodor.other.beiye.APP_INSTALLED_LINKS", "");
        }

    }
}
