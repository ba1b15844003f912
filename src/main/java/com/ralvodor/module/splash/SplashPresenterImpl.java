/*
 * Loads the splash ad. loadSplash gathers the user agent and device ids and asks the data source
 * for the reply. It stores the raw text, then calls exactly one view method chosen by a fixed
 * priority. The data source is always the remote one created in the constructor.
 */
package com.ralvodor.module.splash;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import com.ralvodor.ad.AdUtil;
import com.ralvodor.ad2.AdExposureManager;
import com.ralvodor.http.EmptyHttpCallback;
import com.ralvodor.parseBean.BootimgParseBean;
import com.ralvodor.tracker.support.DeviceInfo;
import com.ralvodor.util.AppLog;
import com.ralvodor.util.GsonUtil;
import com.ralvodor.util.ListUtil;
import com.ralvodor.util.SystemInfo;

import prefs.LocalPrefs;

public class SplashPresenterImpl implements SplashContract.SplashPresenter {

    private Context context;
    private SplashContract.SplashView view;
    private SplashContract.SplashDataSource dataSource;

    public SplashPresenterImpl(Context context, SplashContract.SplashView view) {
        this.context = context;
        this.view = view;
        this.dataSource = new RemoteSplashDataSource();
    }

    @Override
    public void loadSplash() {

        String ua = AdExposureManager.getUserAgent(context);
        // Base64.DEFAULT wraps long output with line breaks, and getBytes() uses the platform
        // default charset; the server receives the UA in this form.
        String ua_finish = Base64.encodeToString(ua.getBytes(), Base64.DEFAULT);
        String deviceid = DeviceInfo.getAndroidId(context);
        // The value sent as imei is whatever SystemInfo.getOaid returns.
        String imei = SystemInfo.getOaid(context);

        dataSource.fetchSplash(context, ua_finish, deviceid, imei, new EmptyHttpCallback() {
            @Override
            public void onSuccess(int statusCode, String content) {
                // Kept as AdUtil keeps it: the splash reads the boot id of a tapped boot image back.
                LocalPrefs.putString(AdUtil.BOOT_PARSE_BEAN_KEY, content);
                // The raw text is saved before parsing, so even an unusable reply replaces the
                // stored one.
                BootimgParseBean bean = GsonUtil.fromJson(content, BootimgParseBean.class);
                // On errcode 0 the checks run in order: bootLogoUrl, bootimg, inmobi, dspData. A
                // reply with both a logo URL and boot images shows only the logo, and one with
                // none of them falls to showAdHubSplash, not onSplashImageEmpty. A null parse or a
                // non-zero errcode goes to onSplashImageEmpty.
                if (bean != null && bean.errcode == 0) {

                    // 超幼定制化广告
                    if (!TextUtils.isEmpty(bean.bootLogoUrl)) {
                        view.showSuperKindergartenSplashImage(bean.bootLogoUrl, bean.bootJumpUrl);
                    }
                    // 启动图广告
                    else if (!ListUtil.isEmpty(bean.bootimg)) {
                        // Only the first boot image is shown; later entries are ignored.
                        BootimgParseBean.Bootimg bootimg = bean.bootimg.get(0);
                        view.showBeiliaoSplashImage(bootimg);
                    }
                    // inmobi广告
                    else if (bean.inmobi != null) {
                        view.showInmobiSplashImage(bean.inmobi);
                    }
                    // DSP广告
                    else if (bean.dspData != null) {
                        view.showDspDataImage(bean.dspData);
                    }
                    // 默认走Adhub广告
                    else {
                        view.showAdHubSplash();
                    }

                } else {
                    view.onSplashImageEmpty();
                }
            }

            @Override
            public void onFailure(int code, Throwable error) {
                // A failed request is logged and then handled like an unusable reply.
                AppLog.logVerboseThrowableFormat("getOpenViewData", error);
                view.onSplashImageEmpty();
            }
        });


    }
}
