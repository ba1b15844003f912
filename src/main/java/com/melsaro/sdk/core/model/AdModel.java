/*
 * Turns an ad server JSON response into a list of AdModel objects. buildAdModelsFromJsonObject
 * checks the top-level "code" and "imp" array, then copies each element's keys into a new AdModel,
 * including many tracking-URL lists. The download fields (link, package_name and the download and
 * install tracking lists) are inherited from DownloadAdModel. Missing keys fall back to the
 * org.json opt defaults (empty string or 0), and missing arrays become empty lists through
 * parseStringArray. A JSONException anywhere drops the whole batch, so callers get either every
 * parsed ad or null.
 */
package com.melsaro.sdk.core.model;

import android.support.annotation.NonNull;

import com.melsaro.sdk.core.AdErrorReporter;
import com.melsaro.sdk.util.ADError;
import com.melsaro.sdk.util.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdModel extends DownloadAdModel {

    /**
     * The parser never sets this field, so it stays -1 unless other code assigns it.
     */
    public int linkStatus = -1;

    public String impid; // 返回广告id
    public int adtype; // 广告类型
    public int creative_type; // 广告创意类型
    public String adsource; // 广告第三方来源
    public int template_id; // 模板ID
    public ArrayList<String> image; // 图片URL列表
    public String logo; // logo
    public String title; // 返回广告主题内容
    public String desc;  // 返回广告简介

    public String vurl; // 视频素材地址
    public String videoimage; // 启动视频封面
    public String foregroundImage; // 前贴片
    public String normalBaseImage; // 底贴片
    public int duration; // 视频播放时长
    public String slogan;
    public String deeplink; // deeplink链接
    public ArrayList<String> deeplinktk; // deeplink跟踪链接
    public ArrayList<String> actiontk;
    public int adWidth;
    public int adHeight;
    public int render_timeout; // 渲染超时时间

    public ArrayList<String> imptk; // 广告曝光追踪url地址列表
    public ArrayList<String> clicktk; // 广告点击追踪url地址列表
    public ArrayList<String> skiptk; // 广告跳过追踪url地址列表
    public ArrayList<String> tendtk;
    public ArrayList<String> starttk; // 广告开始追踪url地址列表
    public ArrayList<String> midtk; // 广告中间追踪url地址列表
    public ArrayList<String> endtk; // 广告结束追踪url地址列表
    public ArrayList<String> firsttk;
    public ArrayList<String> thirdtk;
    public ArrayList<String> shakelefttk; // 向左摇晃
    public ArrayList<String> shakerighttk; // 向右摇晃
    public ArrayList<String> swipelefttk; // 向左滑动
    public ArrayList<String> swiperighttk; // 向右滑动
    /**
     * Null when the response element has no "ext" object; otherwise it holds a map of that
     * object's top-level keys.
     */
    public Map<String, Object> ext;
    public int action;

    /**
     * A null array yields an empty list rather than null, so the tracking lists never need null
     * checks. Each element goes through optString, so non-string entries are stored as their
     * string form.
     */
    private static ArrayList<String> parseStringArray(JSONArray jsonArray) {
        ArrayList<String> array = new ArrayList<>();
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.length(); ++i) {
                array.add(jsonArray.optString(i));
            }
        }
        return array;
    }

    // 构建 AdModel
    public static ArrayList<AdModel> buildAdModelsFromJsonObject(@NonNull JSONObject json) {
        try {
            int code = json.optInt("code");
            String msg = json.optString("msg");
            // A missing "code" reads as 0 through optInt and is therefore rejected in the same way
            // as any other non-200 value.
            if (code != 200) {
                LogUtil.warn("返回广告结果为空:" + code + ":" + msg);
                return null;
            }
            JSONArray impArray = json.optJSONArray("imp");
            if (impArray == null) {
                LogUtil.warn("返回广告结果为空:" + code + ":" + msg);
                return null;
            }
            ArrayList<AdModel> adModels = new ArrayList<>();
            JSONObject adJsonObj;
            AdModel adModel;
            for (int i = 0; i < impArray.length(); i++) {
                // getJSONObject throws if an element is not an object, which abandons every model
                // already built in this loop.
                adJsonObj = impArray.getJSONObject(i);
                adModel = new AdModel();
                adModel.impid = adJsonObj.optString("impid");
                adModel.adtype = adJsonObj.optInt("adtype");
                adModel.creative_type = adJsonObj.optInt("creative_type");
                adModel.adsource = adJsonObj.optString("adsource");
                adModel.vurl = adJsonObj.optString("vurl");
                adModel.image = parseStringArray(adJsonObj.optJSONArray("image"));
                adModel.action = adJsonObj.optInt("action");
                adModel.duration = adJsonObj.optInt("duration");
                adModel.link = adJsonObj.optString("link");
                adModel.imptk = parseStringArray(adJsonObj.optJSONArray("imptk"));
                adModel.clicktk = parseStringArray(adJsonObj.optJSONArray("clicktk"));
                adModel.logo = adJsonObj.optString("logo");
                adModel.title = adJsonObj.optString("title");
                adModel.desc = adJsonObj.optString("desc");
                // Several JSON keys differ from the field names: video_image, mask_img and
                // base_img fill videoimage, foregroundImage and normalBaseImage, and adspot_h and
                // adspot_w fill adHeight and adWidth.
                adModel.videoimage = adJsonObj.optString("video_image");
                adModel.foregroundImage = adJsonObj.optString("mask_img");
                adModel.normalBaseImage = adJsonObj.optString("base_img");
                adModel.slogan = adJsonObj.optString("slogan");
                adModel.deeplink = adJsonObj.optString("deeplink");
                adModel.deeplinktk = parseStringArray(adJsonObj.optJSONArray("deeplinktk"));
                adModel.skiptk = parseStringArray(adJsonObj.optJSONArray("skiptk"));
                adModel.tendtk = parseStringArray(adJsonObj.optJSONArray("tendtk"));
                adModel.starttk = parseStringArray(adJsonObj.optJSONArray("starttk"));
                adModel.midtk = parseStringArray(adJsonObj.optJSONArray("midtk"));
                adModel.endtk = parseStringArray(adJsonObj.optJSONArray("endtk"));
                adModel.firsttk = parseStringArray(adJsonObj.optJSONArray("firsttk"));
                adModel.thirdtk = parseStringArray(adJsonObj.optJSONArray("thirdtk"));
                adModel.actiontk = parseStringArray(adJsonObj.optJSONArray("actiontk"));
                adModel.shakelefttk = parseStringArray(adJsonObj.optJSONArray("shakelefttk"));
                adModel.shakerighttk = parseStringArray(adJsonObj.optJSONArray("shakerighttk"));
                adModel.swipelefttk = parseStringArray(adJsonObj.optJSONArray("swipelefttk"));
                adModel.swiperighttk = parseStringArray(adJsonObj.optJSONArray("swiperighttk"));
                adModel.package_name = adJsonObj.optString("package_name");
                adModel.downloadtk = parseStringArray(adJsonObj.optJSONArray("downloadtk"));
                adModel.downloadedtk = parseStringArray(adJsonObj.optJSONArray("downloadedtk"));
                adModel.installtk = parseStringArray(adJsonObj.optJSONArray("installtk"));
                adModel.installedtk = parseStringArray(adJsonObj.optJSONArray("installedtk"));
                adModel.template_id = adJsonObj.optInt("template_id");

                adModel.adHeight = adJsonObj.optInt("adspot_h");

                adModel.render_timeout = adJsonObj.optInt("render_timeout");

                adModel.adWidth = adJsonObj.optInt("adspot_w");

                JSONObject extObject = adJsonObj.optJSONObject("ext");
                if (null != extObject) {
                    Map<String, Object> map = new HashMap<>();
                    Iterator<String> iterator = extObject.keys();
                    while (iterator.hasNext()) {
                        String key = iterator.next();
                        // Values keep their org.json types, so nested objects and arrays stay as
                        // JSONObject or JSONArray. The key always exists here because it comes
                        // from the object's own key iterator.
                        map.put(key, extObject.get(key));
                    }
                    adModel.ext = map;
                }
                adModels.add(adModel);
            }
            return adModels;
        } catch (JSONException e) {
            e.printStackTrace();
            AdErrorReporter.report(ADError.parseErr(210));
        }
        return null;
    }


}
