/*
 * Sends audio-story play and duration events as signed HTTP POST requests. reportPlay stores the
 * start second and posts act "pla"; reportDuration posts act "dur" with start and end seconds, but
 * only once a play has been recorded on the same instance. postReport reads an app id and secret
 * from manifest metadata and builds the query string from the params. It signs the method, path,
 * query pairs, two header lines, an empty body and the timestamp with RequestSigner, then posts
 * asynchronously through OkHttpUtils. The response or error is only logged. The user id comes from
 * the stored "openid" preference, or the device id when that is empty.
 */
package com.ralvodor.community.story.report;

import android.content.Context;
import android.text.TextUtils;

import com.ralvodor.tracker.support.DeviceInfo;
import com.ralvodor.util.AppLog;
import com.ralvodor.util.ConfigUtil;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import prefs.LocalPrefs;

public class AudioStoryReporter implements StoryReporter {
    private final String hostKey= "STORY_HOST";

    public static AudioStoryReporter newInstance() {
        return new AudioStoryReporter();
    }

    public void postReport(Context context, String url, Map<String,String> params, String userId){
        String appKey = ConfigUtil.getMetaString(context, "STORY_APPID");
        String secret = ConfigUtil.getMetaString(context, "STORY_SECRET");
        // Whole seconds, used both in the signature and in the timestamp header, so the two values
        // match.
        long timestamp = System.currentTimeMillis()/1000;
        StringBuilder queryBuilder = new StringBuilder();
        List<String> querys = new ArrayList<>();
        // HashMap order is not fixed, but querys and queryBuilder are filled in the same loop, so
        // the signed pairs and the URL pairs share one order.
        for(String key : params.keySet()){
            String value = params.get(key);
            querys.add(key+"="+value);
            queryBuilder.append(key).append("=").append(value).append("&");
        }
        // Drops the trailing '&', so {rid=a, act=pla} gives "?rid=a&act=pla" in iteration order.
        // params must not be empty: with length 0, substring(0, -1) throws.
        String fullUrl = url+"?"+queryBuilder.substring(0,queryBuilder.length()-1);
        // Each signed header line is "name:value", matching the two headers added to the request
        // below.
        List<String> headerKeys = Arrays.asList(
                "x-msxiaoice-request-app-id:" + appKey,
                "x-msxiaoice-request-user-id:" + userId);
        String sign;
        try {
            // The signed path is fixed and must match the path callers append to the host. If
            // signing throws, the stack trace is printed and nothing is sent.
            sign = RequestSigner.sign("post","/api/App/MiniSiteData/AudioStoryInst",querys,headerKeys,"",timestamp,secret);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        OkHttpUtils.post()
                .url(fullUrl)
                .addHeader("x-msxiaoice-request-app-id",appKey)
                .addHeader("x-msxiaoice-request-user-id",userId)
                .addHeader("x-msxiaoice-request-timestamp",String.valueOf(timestamp))
                .addHeader("x-msxiaoice-request-signature",sign)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        AppLog.logError(e);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        AppLog.logInfo(response);
                    }
                });

    }

    /**
     * A missing or empty openid falls back to the device id.
     */
    private String getUserId(){
        String userId = LocalPrefs.getString("openid","");
        if(TextUtils.isEmpty(userId)){
            userId = DeviceInfo.getDeviceId();
        }
        return userId;
    }

    @Override
    public void reportDuration(Context context, String rid) {
        if(TextUtils.isEmpty(rid))return;
        // Zero means reportPlay has not run on this instance, so duration needs the same reporter
        // object that reported the play.
        if(playStartTime==0)return;
        int endTime = (int) (System.currentTimeMillis()/1000);
        String host = ConfigUtil.getMetaString(context, hostKey);
        // The host is prefixed as is, so its metadata value must end with '/' for the path to join
        // correctly.
        String url = String.format("%sapi/App/MiniSiteData/AudioStoryInst",host);
        String userId = getUserId();
        Map<String,String> params = new HashMap<>();
        params.put("userid",userId);
        params.put("st", String.valueOf(playStartTime));
        params.put("et",String.valueOf(endTime));
        params.put("rid",rid);
        params.put("mm_status", String.valueOf(0));

        params.put("act","dur");
        params.put("pid","7");
        postReport(context,url,params,userId);
    }

    /**
     * Set by reportPlay and never cleared, so a second duration report reuses the same start
     * second.
     */
    private int playStartTime;

    @Override
    public void reportPlay(Context context, String rid) {
        if(TextUtils.isEmpty(rid))return;
        String host = ConfigUtil.getMetaString(context, hostKey);
        String url = String.format("%sapi/App/MiniSiteData/AudioStoryInst",host);

        // Seconds since the epoch, cast to int, and sent as the "pt" value of this play event.
        playStartTime = (int) (System.currentTimeMillis()/1000);

        int playTime = playStartTime;
        String userId = getUserId();
        Map<String,String> params = new HashMap<>();
        params.put("userid",userId);
        params.put("pt",String.valueOf(playTime));
        params.put("rid",rid);
        params.put("mm_status", String.valueOf(0));

        params.put("act","pla");
        params.put("pid","7");
        postReport(context,url,params,userId);
    }
}
