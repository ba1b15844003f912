/*
 * Sends a baby's profile requests through the shared ApiClient. getBabyInfo reads from the info
 * endpoint. Every update method builds a fresh RequestParam with false, adds babyId plus the one
 * changed field, and sends it to the same update endpoint.
 */
package com.ralvodor.v3.api;

import android.app.Activity;

import com.ralvodor.R;
import com.ralvodor.http.HttpCallback;
import com.ralvodor.http.RequestParam;
import com.ralvodor.http.ApiClient;

/**
 * 宝宝相关操作 api
 */
public class BabyApi {

    /**
     * Built with true, this object is kept for the instance's life and only getBabyInfo uses it.
     * Calls on one BabyApi therefore share it, unlike the per-call params of the update methods.
     */
    RequestParam param = new RequestParam(true);

    public void getBabyInfo(String babyId, HttpCallback callback) {
        // Each call adds babyId to the shared object rather than to a new one.
        param.addParam("babyId", babyId);
        ApiClient.getInstance().getApi3(R.string.parent_family_babyInfo, param, callback);
    }

    public void updateBabyPhoto(Activity act, String babyId, String photo, HttpCallback callback) {
        // The local param shadows the field, so updates never touch the cached-info params.
        RequestParam param = new RequestParam(false);
        param.addParam("babyId", babyId);
        param.addParam("photo", photo);
        ApiClient.getInstance().getApi3(R.string.parent_family_updateBaby, param, callback);
    }

    public void updateBabyName(String babyId, String name,HttpCallback callback) {
        RequestParam param = new RequestParam(false);
        param.addParam("babyId", babyId);
        param.addParam("name", name);
        ApiClient.getInstance().getApi3(R.string.parent_family_updateBaby, param, callback);
    }

    public void updateBabyGender(String babyId, String gender,HttpCallback callback) {
        RequestParam param = new RequestParam(false);
        param.addParam("babyId", babyId);
        param.addParam("gender", gender);
        ApiClient.getInstance().getApi3(R.string.parent_family_updateBaby, param, callback);
    }

    public void updateBabyBirth(String babyId, String birth,HttpCallback callback) {
        RequestParam param = new RequestParam(false);
        param.addParam("babyId", babyId);
        param.addParam("birth", birth);
        ApiClient.getInstance().getApi3(R.string.parent_family_updateBaby, param, callback);
    }

    public void updateBabyTitle(String babyId,String title, HttpCallback callback) {
        RequestParam param = new RequestParam(false);
        param.addParam("babyId", babyId);
        param.addParam("title", title);
        ApiClient.getInstance().getApi3(R.string.parent_family_updateBaby, param, callback);
    }
    public void updateBabyClassFlag(String babyId, int classFlag,HttpCallback callback) {
        RequestParam param = new RequestParam(false);
        param.addParam("babyId", babyId);
        // classFlag is passed to addParam as an int rather than as a string.
        param.addParam("classFlag", classFlag);
        ApiClient.getInstance().getApi3(R.string.parent_family_updateBaby, param, callback);
    }
}
