/*
 * Runs phone verification: it checks input locally, fetches a captcha id and image, asks for an
 * SMS code and submits that code, reporting to the view or by toast. requestCaptchaImage runs
 * first; it stores captchaId and then calls loadCaptchaImage. sendSmsCode sends that stored id
 * with the user's graph code, so a call made before any captcha has loaded sends a null id.
 * submitVerifyCode hands the reply to one of four private handlers, chosen by the callback tag.
 * Those handlers write the mobile and access token, plus openid in three of them, to LocalPrefs
 * before moving on.
 */
package com.ralvodor.module.login.verification;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.ralvodor.R;
import com.ralvodor.http.EmptyHttpCallback;
import com.ralvodor.parseBean.RegisterParseBean;
import com.ralvodor.parseBean.UpdateMobileParseBean;
import com.ralvodor.sharelibrary.base.BaseBean;
import com.ralvodor.sharelibrary.bean.GraphCodeIdBean;
import com.ralvodor.util.GsonUtil;
import com.ralvodor.util.ToastUtils;
import com.ralvodor.v3.activity.SetPasswordFirstActivity;
import com.zhy.http.okhttp.callback.Callback;
import prefs.LocalPrefs;

import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Response;

public class VerifyPresenterImpl implements VerificationContract.VerificationPresenter {
    private VerificationApiImpl model;
    private VerificationContract.VerificationView view;
    private Context context;
    /**
     * Captcha id shared by the captcha and SMS steps. It is set only after a successful id
     * request, and cleared to null when the image request errors or returns a JSON body instead of
     * an image.
     */
    private String captchaId;

    public VerifyPresenterImpl(Context context, VerificationContract.VerificationView view) {
        this.context = context;
        this.view = view;
        this.model = new VerificationApiImpl();
    }

    @Override
    public void requestCaptchaImage(String mobile, final int bizType) {
        model.requestCaptchaId(mobile, bizType, new EmptyHttpCallback() {
            @Override
            public void onSuccess(int tag, String result) {
                GraphCodeIdBean bean = GsonUtil.fromJson(result, GraphCodeIdBean.class);
                // A non-zero errcode or a missing extData stops here with the server message, so
                // captchaId keeps its previous value and no image is fetched.
                if (bean.errcode != 0 || bean.extData == null) {
                    ToastUtils.showBottomToast(bean.errmsg);
                    return;
                }
                captchaId = bean.extData.captchaId;
                loadCaptchaImage(bean.extData.captchaURL);
            }

            @Override
            public void onFailure(int tag, Throwable e) {
                ToastUtils.showBottomToastRes(R.string.network_unavailable);
            }
        });
    }

    @Override
    public void loadCaptchaImage(String captchaUrl) {
        model.loadCaptchaImage(captchaUrl, new Callback() {
            @Override
            public Object parseNetworkResponse(Response response, int id) throws Exception {
                String contentType = response.headers().get("Content-Type");
                // The server answers with a JPEG on success and a JSON error body otherwise
                if (TextUtils.equals("image/jpeg", contentType)) {
                    try {
                        // A decode exception becomes null, which onResponse ignores: captchaId
                        // stays set and the view gets no new image. BitmapFactory also yields null
                        // for bytes it cannot decode, with the same result.
                        return decodeCaptcha(response, id);
                    } catch (Exception e) {
                        return null;
                    }
                } else {
                    return response.body().string();
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                // A failed transfer clears the id, so a later SMS request sends null instead of an
                // id whose image was never shown.
                captchaId = null;
                ToastUtils.showBottomToastRes(R.string.network_unavailable);
            }

            @Override
            public void onResponse(Object bitmap, int id) {
                if (bitmap == null) {
                    return;
                }
                if (bitmap instanceof Bitmap) {
                    view.setGraphCode((Bitmap) bitmap);
                } else if (bitmap instanceof String) {
                    // A JSON body means there is no usable captcha, so the id is dropped and the
                    // server's errmsg is shown if the body parses.
                    captchaId = null;
                    BaseBean bean = GsonUtil.fromJson((String) bitmap, BaseBean.class);
                    if (bean != null) {
                        ToastUtils.showBottomToast(bean.errmsg);
                    }
                }
            }
        });
    }

    /**
     * Decodes straight from the response stream. BitmapFactory returns null rather than throwing
     * when the bytes are not an image.
     */
    @Override
    public Bitmap decodeCaptcha(Response response, int id) throws Exception {
        InputStream inStream = response.body().byteStream();
        return BitmapFactory.decodeStream(inStream);
    }


    @Override
    public boolean isPhoneValid(final String mobile) {
        if (TextUtils.isEmpty(mobile)) {
            ToastUtils.showBottomToastRes(R.string.bm_mobile_verify_err1);
        } else {
            if (isPhoneFormatValid(mobile)) {
                return true;
            }
            ToastUtils.showBottomToastRes(R.string.bm_mobile_verify_err2);
        }
        return false;
    }

    @Override
    public boolean isPhoneFormatValid(final String mobile) {
        // Only the length is checked: any 11 characters pass, so a 10- or 12-character entry fails
        // while an 11-letter string passes.
        return !(TextUtils.isEmpty(mobile) || mobile.length() != 11);
    }

    @Override
    public boolean isGraphCodeValid(final String graphCode) {
        if (TextUtils.isEmpty(graphCode)) {
            ToastUtils.showBottomToastRes(R.string.bm_graphCode_verify_err1);
        } else {
            if (graphCode.length() < 4 || graphCode.length() > 6) {
                ToastUtils.showBottomToastRes(R.string.bm_graphCode_verify_err2);
                return false;
            }
            return true;
        }
        return false;
    }

    @Override
    public boolean isVerifyCodeValid(String verifyCode) {
        if (TextUtils.isEmpty(verifyCode)) {
            ToastUtils.showBottomToastRes(R.string.bm_verifyCode_verify_err1);
            return false;
        }
        return true;
    }

    @Override
    public void sendSmsCode(String mobile, String graphCode, int bizType) {
        // captchaId comes from the last successful requestCaptchaImage. It is null if none has
        // succeeded or if the image step cleared it.
        model.sendSmsCode(mobile, graphCode, captchaId, bizType, new EmptyHttpCallback() {

            @Override
            public void onFailure(int tag, Throwable e) {
                ToastUtils.showBottomToastRes(R.string.network_unavailable);
            }

            @Override
            public void onSuccess(int tag, String result) {
                BaseBean bean = GsonUtil.fromJson(result, BaseBean.class);
                // Only errcode 0 counts as sent. Every other code shows the server message, and
                // only the three codes below also make the view reset its graph code.
                if (bean.errcode == 0) {
                    ToastUtils.showBottomToastRes(R.string.bm_send_verify_code_success);
                    view.onGetVerifyCodeSuccess();
                } else {
                    ToastUtils.showBottomToast(bean.errmsg);
                    // These error codes mean the graph code has to be entered again
                    if (bean.errcode == 300001 || bean.errcode == 300002 || bean.errcode == 300003) {
                        view.onGraphCodeInvalid();
                    }
                }
            }

        });
    }


    @Override
    public void submitVerifyCode(final String mobile, final String verifyCode, final int bizType) {
        this.model.postVerifyCode(context, mobile, verifyCode, bizType, new EmptyHttpCallback() {
            @Override
            public void onSuccess(int tag, String result) {
                // The tag is compared with four endpoint resource ids to pick a handler. An
                // unmatched tag does nothing, and a network failure shows only the generic toast.
                switch (tag) {
                    case R.string.parent_account_register:
                        handleRegisterResult(result);
                        break;
                    case R.string.parent_member_updatemobile:
                        handleUpdateMobileResult(result);
                        break;
                    case R.string.parent_account_validateVcode:
                        handleValidateVcodeResult(result);
                        break;
                    case R.string.parent_account_password:
                        // The mobile and code the user submitted, not any values from the reply,
                        // are passed on to the view.
                        handlePasswordResult(result, mobile, verifyCode);
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onFailure(int tag, Throwable e) {
                ToastUtils.showBottomToastRes(R.string.network_unavailable);
            }
        });
    }

    /**
     * A null parse returns silently. On errcode 0 the new access token and mobile are stored
     * before the view is told. Any other code reports a failed check to the view and shows the
     * server message.
     */
    private void handleUpdateMobileResult(String result) {
        UpdateMobileParseBean bean = GsonUtil.fromJson(result, UpdateMobileParseBean.class);
        if (bean == null) {
            return;
        }
        if (bean.errcode == 0) {
            LocalPrefs.putString("accesstoken", bean.accesstoken);
            LocalPrefs.putString("mobile", bean.mobile);
            view.changeMobileNumberSuccess();
        } else {
            view.onCheckVerifyCodeByBizTypeFail();
            ToastUtils.showBottomToast(bean.errmsg);
        }
    }

    /**
     * On errcode 0 it stores mobile, token and openid, then starts the first-password screen from
     * this presenter's context. Otherwise it reports failure to the view and shows a toast.
     */
    private void handleRegisterResult(String result) {
        RegisterParseBean bean = GsonUtil.fromJson(result, RegisterParseBean.class);
        if (bean.errcode == 0) {
            LocalPrefs.putString("mobile", bean.mobile);
            LocalPrefs.putString("accesstoken", bean.accesstoken);
            LocalPrefs.putString("openid", bean.openid);
            Intent intent = new Intent(context, SetPasswordFirstActivity.class);
            context.startActivity(intent);
        } else {
            view.onCheckVerifyCodeByBizTypeFail();
            ToastUtils.showBottomToast(bean.errmsg);
        }
    }

    /**
     * Stores the same values as registration, but on success the view handles navigation instead
     * of an activity being started here.
     */
    private void handlePasswordResult(String result, String mobile, String verifyCode) {
        RegisterParseBean bean = GsonUtil.fromJson(result, RegisterParseBean.class);
        if (bean.errcode == 0) {
            LocalPrefs.putString("mobile", bean.mobile);
            LocalPrefs.putString("accesstoken", bean.accesstoken);
            LocalPrefs.putString("openid", bean.openid);
            view.toChangePasswordActivity(mobile, verifyCode);
        } else {
            view.onCheckVerifyCodeByBizTypeFail();
            ToastUtils.showBottomToast(bean.errmsg);
        }
    }

    /**
     * Works like registration, but the started screen gets loginFirst set to true, and an error
     * only shows a toast, with no failure callback to the view.
     */
    private void handleValidateVcodeResult(String result) {
        RegisterParseBean bean = GsonUtil.fromJson(result, RegisterParseBean.class);
        if (bean == null) {
            return;
        }
        if (bean.errcode == 0) {
            LocalPrefs.putString("mobile", bean.mobile);
            LocalPrefs.putString("accesstoken", bean.accesstoken);
            LocalPrefs.putString("openid", bean.openid);
            Intent intent = new Intent(context, SetPasswordFirstActivity.class);
            intent.putExtra("loginFirst", true);
            context.startActivity(intent);
        } else {
            ToastUtils.showBottomToast(bean.errmsg);
        }
    }

}
