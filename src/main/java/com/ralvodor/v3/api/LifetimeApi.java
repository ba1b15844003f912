/*
 * Adds pictures or videos to a baby's timeline and deletes entries. Each call builds a fresh
 * RequestParam with caching turned off and sends it through ApiClient's getApi3, each to its own
 * endpoint.
 */
package com.ralvodor.v3.api;

import android.app.Activity;

import com.ralvodor.R;
import com.ralvodor.http.HttpCallback;
import com.ralvodor.http.RequestParam;
import com.ralvodor.http.ApiClient;

public class LifetimeApi {
    public void addLifetimePic(Activity act, boolean isShowDialog, String url, String rid, String rtype,
                               int width, int height, String babyId, HttpCallback callback) {
        RequestParam param = new RequestParam();
        param.setLoadCache(false);
        // Ties the request to the given activity, with true passed as the second setActivity
        // argument.
        param.setActivity(act, true);
        param.addParam("url", url);
        param.addParam("rid", rid);
        param.addParam("rtype", rtype);
        // Width and height are sent as decimal strings, so 1080 becomes "1080".
        param.addParam("width", "" + width);
        param.addParam("height", "" + height);
        param.addParam("babyId", babyId);
        // The time is whole seconds since the epoch: milliseconds divided by 1000 with truncation,
        // so 1999 ms gives 1.
        param.addParam("time", System.currentTimeMillis() / 1000);
        ApiClient.getInstance().getApi3(R.string.parent_lifetime_pic_add, param, callback);
    }

    public void addLifetimeVideo(String babyId, String url, String rid, HttpCallback callback) {
        RequestParam param = new RequestParam();
        param.setLoadCache(false);
        param.addParam("url", url);
        param.addParam("rid", rid);
        param.addParam("babyId", babyId);
        // Uses the same seconds-based time as the picture upload but sends no size or rtype.
        param.addParam("time", System.currentTimeMillis() / 1000);
        ApiClient.getInstance().getApi3(R.string.parent_lifetime_vedio_add, param, callback);
    }

    public void deleteLifetime(String babyId, String id, HttpCallback callback) {
        RequestParam param = new RequestParam();
        param.setLoadCache(false);
        param.addParam("id", id);
        param.addParam("babyId", babyId);
        ApiClient.getInstance().getApi3(R.string.parent_lifetime_delete, param, callback);
    }
}
