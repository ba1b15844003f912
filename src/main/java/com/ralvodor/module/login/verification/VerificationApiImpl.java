/*
 * Builds the HTTP calls behind phone verification: getting a captcha id, downloading the captcha
 * image, sending the SMS code and posting the code for checking. Each RequestParam built here sets
 * setLoadCache(false) and setHandleResult(false), and results go to the callback passed in.
 */
package com.ralvodor.module.login.verification;

import android.app.Activity;
import android.content.Context;

import com.ralvodor.R;
import com.ralvodor.http.ApiClient;
import com.ralvodor.http.HttpCallback;
import com.ralvodor.http.RequestParam;
import com.zhy.http.okhttp.builder.PostFormBuilder;

public class VerificationApiImpl implements VerificationContract.VerificationApi {

    @Override
    public void requestCaptchaId(String phoneNumber, int bizType, HttpCallback listener) {
        RequestParam param = new RequestParam();
        param.setLoadCache(false);
        param.setHandleResult(false);
        param.addParam("mobile", phoneNumber + "");
        param.addParam("bizType", bizType);
        ApiClient.getInstance().getApi3(R.string.bm_api_averify_getCaptchaId, param, listener);
    }

    @Override
    public void loadCaptchaImage(String photodUrl, com.zhy.http.okhttp.callback.Callback bitmapCallback) {
        // Posts through OkHttpUtils to the SERVER_API3 base followed by photodUrl minus its first
        // character, so "/img/1" is appended as "img/1". An empty photodUrl makes substring throw.
        // The request tag is sent as User-Agent, and the common params form the body.
        String imei = ApiClient.getInstance().getRequestTag();
        PostFormBuilder builder = com.zhy.http.okhttp.OkHttpUtils.post()
                .url(ApiClient.getInstance().getServerUrl("SERVER_API3") + photodUrl.substring(1))
                .addHeader("User-Agent", imei);
        builder.params(ApiClient.getInstance().getCommonParams())
                .build()
                .execute(bitmapCallback);
    }

    @Override
    public void sendSmsCode(String phoneNumber, String verifyCodeStr,String captchaId, int bizType, HttpCallback callback) {

        RequestParam param = new RequestParam();
        param.setLoadCache(false);
        param.setHandleResult(false);
        param.addParam("mobile", phoneNumber + "");
        param.addParam("bizType", bizType);
        param.addParam("captcha", verifyCodeStr);
        param.addParam("captchaId", captchaId + "");
        ApiClient.getInstance().getApi3(R.string.bm_api_averify_sendSms, param, callback);
    }

    @Override
    public void postVerifyCode(Context context, String mobile, String vcode, int verificationType, HttpCallback callback) {
        RequestParam param = new RequestParam();
        param.addParam("mobile", mobile);
        param.addParam("vcode", vcode);
        // Type 1 adds clientid and type 2 adds platform. Other types send only mobile and vcode.
        if (verificationType == 1) {
            param.addParam("clientid", "1");
        }
        if (verificationType == 2) {
            // 2:注册
            param.addParam("platform", "2");
        }

        param.setLoadCache(false);
        param.setHandleResult(false);
        // context is cast to Activity, so a non-Activity context throws ClassCastException here.
        param.setActivity((Activity) context, true);

        // Types 1, 2, 3 and 7 each select their own endpoint resource. Any other type leaves key
        // at 0, which is passed on unchanged.
        int key = 0;
        switch (verificationType) {
            case 1:
                key = R.string.parent_account_password;// 家长端-登录-修改密码
                break;
            case 2:
                key = R.string.parent_account_register;
                break;
            case 3:
                key = R.string.parent_member_updatemobile;
                break;
            case 7:
                key = R.string.parent_account_validateVcode;
                break;
            default:
                break;
        }
        // Unlike the other three calls, this one goes through getApi3Https.
        ApiClient.getInstance().getApi3Https(key, param, callback);
    }
}
