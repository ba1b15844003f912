/*
 * Groups the three roles of the splash screen. The data source fetches the raw reply, the
 * presenter parses it, and the view is told which single ad, if any, to show.
 */
package com.ralvodor.module.splash;

import android.content.Context;

import com.ralvodor.http.HttpCallback;
import com.ralvodor.other.ad.DspDataBean;
import com.ralvodor.parseBean.BootimgParseBean;

/**
 * 启动页
 */

public class SplashContract {


    public interface SplashView {

        /**
         * 暂停倒计时
         */
        void stopTimeCount();

        /**
         * 展示启动页图片广告
         */
        void showBeiliaoSplashImage(BootimgParseBean.Bootimg beiliao);

        /**
         * 展示InMobi的开屏广告
         */
        void showInmobiSplashImage(BootimgParseBean.Inmobi inmobi);

        /**
         * 展示DSP的启动页广告
         */
        void showDspDataImage(DspDataBean bean);

        /**
         * 显示AdHub的启动页广告
         */
        void showAdHubSplash();

        /**
         * Called when the reply cannot be parsed, has a non-zero errcode, or the request fails.
         */
        void onSplashImageEmpty();

        /**
         * Takes priority over every other ad type whenever the reply has a bootLogoUrl.
         */
        void showSuperKindergartenSplashImage(String imgUrl, String jumpUrl);

    }

    public interface SplashPresenter {

        void loadSplash();

    }

    public interface SplashDataSource {

        /**
         * ua arrives already Base64-encoded by the presenter.
         */
        void fetchSplash(Context context, String ua, String deviceid, String imei, HttpCallback callback);
    }

}
