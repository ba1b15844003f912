/*
 * Parses a pre-cache response string into PreCacheModel entries, each holding a file URL, a file
 * type and start and end time strings. A non-200 code, a missing "urls" array or any exception
 * gives null after an error log. Missing keys within an entry become empty strings.
 */
package com.melsaro.sdk.core.model;

import android.support.annotation.NonNull;

import com.melsaro.sdk.util.LogUtil;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class PreCacheModel implements Serializable {

    public String url;                  // 文件链接
    public String file_type;            // 文件类型
    public String start_time;
    public String end_time;


    public static ArrayList<PreCacheModel> buildPreCacheModels(@NonNull String respJsonStr) {
        try {
            // A malformed string throws here and is handled by the Throwable catch below.
            JSONObject rootJson = new JSONObject(respJsonStr);
            int code = rootJson.optInt("code");
            if (code != 200) {
                LogUtil.error("预缓存拉取广告失败，code:" + code);
                return null;
            }
            JSONArray urs = rootJson.optJSONArray("urls");
            if (urs == null) {
                LogUtil.error("预缓存广告返回数量为空，code:" + code);
                return null;
            }
            ArrayList<PreCacheModel> list = new ArrayList<>();
            for (int i = 0; i < urs.length(); ++i) {
                JSONObject jsonObject = urs.getJSONObject(i);
                PreCacheModel pc = new PreCacheModel();
                pc.url = jsonObject.optString("url");
                pc.file_type = jsonObject.optString("file_type");
                pc.start_time = jsonObject.optString("start_time");
                pc.end_time = jsonObject.optString("end_time");
                list.add(pc);
            }
            return list;
        } catch (Throwable e) {
            LogUtil.error("解析预缓存返回值异常");
            e.printStackTrace();
        }
        return null;
    }

}
