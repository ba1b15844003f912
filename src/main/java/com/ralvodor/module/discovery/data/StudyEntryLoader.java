/*
 * Requests the study module's entry configuration for a given column count, optionally asking for
 * ads. It sends the request through ApiClient.getApi3Https, not the community calls the other
 * loaders use.
 */
package com.ralvodor.module.discovery.data;

import android.content.Context;

import com.ralvodor.R;
import com.ralvodor.http.ApiClient;
import com.ralvodor.http.HttpCallback;
import com.ralvodor.http.RequestParam;
import com.ralvodor.other.ad.DspAdSwitch;
import com.ralvodor.other.beiye.BeiyeAdLoader;
import com.ralvodor.other.beiye.BeiyeId;

public class StudyEntryLoader {

    /**
     * 得到 学习模块 配置入口
     *
     * @param columnNum        栏目数量
     * @param loadCache        标记是否加载缓存
     * @param callback 数据回调
     */
    public void loadStudyEntry(Context context, int columnNum, boolean loadCache, HttpCallback callback) {
        RequestParam param = new RequestParam();
        param.setLoadCache(loadCache);
        param.addParam("columnNum", columnNum);
        // requestAds is sent only while the teach-child banner switch is on for this key, holding
        // the value BeiyeAdLoader computes for the banner ad id.
        if (DspAdSwitch.isTeachChildBannerEnabled("beiliao")) {
            param.addParam("requestAds", String.valueOf(new BeiyeAdLoader(context).getRequestAds(BeiyeId.teachChildBannerAdId)));
        }

        ApiClient.getInstance().getApi3Https(R.string.api_study_parent_entry, param, callback);
    }
}
