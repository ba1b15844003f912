/*
 * Builds the splash request from the device values it is given and sends it to the
 * parent_activityad_bootimg endpoint. The raw reply goes to the caller's callback unparsed.
 */
package com.ralvodor.module.splash;

import android.content.Context;

import com.ralvodor.R;
import com.ralvodor.http.ApiClient;
import com.ralvodor.http.HttpCallback;
import com.ralvodor.http.RequestParam;
import com.ralvodor.other.ad.DspAdSwitch;
import com.ralvodor.other.beiye.BeiyeAdLoader;
import com.ralvodor.other.beiye.BeiyeId;

/**
 * 从服务端获取启动页广告
 */

public class RemoteSplashDataSource implements SplashContract.SplashDataSource {

    @Override
    public void fetchSplash(Context context, String ua, String deviceid, String imei, HttpCallback callback) {
        RequestParam requestParam = new RequestParam(false);
        requestParam.setHandleResult(false);
        requestParam.addParam("ua", ua);
        requestParam.addParam("android_id", deviceid);
        requestParam.addParam("realImei", imei);

        // requestAds is added only when DspAdSwitch enables start-up ads for "beiliao"; otherwise
        // the server gets no such parameter.
        if (DspAdSwitch.isStartUpEnabled("beiliao")) {
            requestParam.addParam("requestAds", String.valueOf(new BeiyeAdLoader(context).getRequestAds(BeiyeId.startUpAdId)));
        }

        // A timeout of 3000 caps the wait on this request, so a slow reply is cut off rather than
        // holding up the splash.
        requestParam.setTimeout(3000L);
        ApiClient.getInstance().getApi3(R.string.parent_activityad_bootimg,requestParam,callback);
    }
}
