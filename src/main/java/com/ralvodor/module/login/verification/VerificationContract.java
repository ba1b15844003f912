/*
 * Declares the roles of phone verification as package-private interfaces: VerificationApi for
 * network calls, VerificationPresenter for input checks and request flow, and VerificationView for
 * screen callbacks. VerificationApiImpl implements the first and PhoneVerificationActivity the
 * last.
 */
package com.ralvodor.module.login.verification;

import android.content.Context;
import android.graphics.Bitmap;

import com.ralvodor.http.HttpCallback;

import okhttp3.Response;

public class VerificationContract {

    interface VerificationApi {
        void requestCaptchaId(String phoneNumber, int bizType, HttpCallback listener);

        void loadCaptchaImage(String photoURL, com.zhy.http.okhttp.callback.Callback bitmapCallback);

        void sendSmsCode(String phoneNumber, String verifyCodeStr,String captchaId, int bizType, HttpCallback callback);

        void postVerifyCode(Context context, String mobile, String vcode, int verificationType, HttpCallback callback);
    }

    interface VerificationPresenter {
        void requestCaptchaImage(String phoneNumber, int type);

        void loadCaptchaImage(String captchaUrl);

        boolean isPhoneFormatValid(String phone);

        boolean isPhoneValid(String phone);

        boolean isVerifyCodeValid(String verifyCodeStr);

        boolean isGraphCodeValid(String graphCodeStr);

        /**
         * Turns a captcha response into a Bitmap for the given width, passing any failure to the
         * caller as an Exception.
         */
        Bitmap decodeCaptcha(Response response, int width) throws Exception;

        void submitVerifyCode(String phoneNumber, String verifyCodeStr, int verificationType);

        void sendSmsCode(String phoneNumber, String graphCode, int verificationType);


    }

    interface VerificationView {
        void setGraphCode(Bitmap bitmap);

        /**
         * Receives the phone and SMS code that passed the check, for the next screen.
         */
        void toChangePasswordActivity(String mobile, String vCode);

        void changeMobileNumberSuccess();

        void onGraphCodeInvalid();

        void onCheckVerifyCodeByBizTypeFail();

        void onGetVerifyCodeSuccess();
    }

}
