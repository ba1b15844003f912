/*
 * Receives WeChat payment results from the WeChat SDK. On creation and on every new intent it
 * passes the intent to an IWXAPI built from the app id stored in LocalPrefs. The SDK then calls
 * back onReq or onResp. onResp turns a pay response's error code into WxPayResult JSON for
 * PayManager and closes the activity, and orientation requests pass through a helper first.
 */
package com.ralvodor.parent.test.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.ralvodor.R;
import com.ralvodor.pay.PayManager;
import com.ralvodor.pay.bean.WxPayResult;
import com.ralvodor.sharelibrary.permission.OrientationFixHelper;
import com.ralvodor.util.AppLog;
import com.ralvodor.util.GsonUtil;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import prefs.LocalPrefs;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI wxApi;

    private static final String TAG = "MicroMsg.SDKSample.WXPayEntryActivity";
    private OrientationFixHelper orientationHelper = new OrientationFixHelper(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The orientation helper sees the saved state before super.onCreate runs.
        orientationHelper.onActivityCreate(savedInstanceState);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.pay_result);

        // With no stored app id the API is created with an empty one.
        String wxAppid = LocalPrefs.getString("PAY_WX_APPID", "");//微信APPID
        wxApi = WXAPIFactory.createWXAPI(this, wxAppid);
        wxApi.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Storing the new intent keeps getIntent in step with the one just handled.
        setIntent(intent);
        wxApi.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        AppLog.logDebugTagged(TAG, "微信回调,onPayFinish, errCode = " + resp.errCode);
        // Only pay responses reach PayManager, together with the constant 2; other responses just
        // close the screen.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            WxPayResult wxPayResult = new WxPayResult();
            wxPayResult.errCode = resp.errCode;
            PayManager.getInstance().onPayResult(GsonUtil.toJson(wxPayResult), 2);
        }
        // Every response, pay or not, ends the activity.
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void setRequestedOrientation(int requestedOrientation) {
        // When the helper handles the request, the platform call is skipped.
        if (orientationHelper.handleOrientation(requestedOrientation)) {
            return;
        }
        super.setRequestedOrientation(requestedOrientation);
    }
}
