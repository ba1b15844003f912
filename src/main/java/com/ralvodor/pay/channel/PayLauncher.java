/*
 * Starts payment through four channels and routes results to a PayResultDispatcher. A URL payment
 * is handed to PayCallback.openUrl. A wallet payment is confirmed over HTTP, and the dispatcher is
 * called directly. Alipay runs the SDK's blocking PayTask on an AsyncTask and dispatches its
 * result string. For WeChat, the task only registers the dispatcher on the PayManager singleton
 * and sends the request. Nothing here delivers the WeChat result; it reaches the dispatcher only
 * when PayManager.onPayResult is called.
 */
package com.ralvodor.pay.channel;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.ralvodor.http.ApiClient;
import com.ralvodor.http.EmptyHttpCallback;
import com.ralvodor.http.RequestParam;
import com.ralvodor.pay.PayManager;
import com.ralvodor.pay.bean.PayParseBean;
import com.ralvodor.pay.checkout.PayCallback;
import com.ralvodor.pay.checkout.PayResultDispatcher;
import com.ralvodor.sharelibrary.R;
import com.ralvodor.sharelibrary.base.BaseBean;
import com.ralvodor.sharelibrary.helper.AnalyticsTracker;
import com.ralvodor.util.AppLog;
import com.ralvodor.util.GsonUtil;
import com.ralvodor.util.ToastUtils;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import prefs.LocalPrefs;

public class PayLauncher {

    private static final String MSG_NOT_INSTALLED = "您没有安装微信...";
    private static final String MSG_VERSION_UNSUPPORTED = "当前版本不支持支付功能...";
    private static final String MSG_PAY_FAILED = "微信支付失败...";

    /**
     * Silently does nothing when the context or callback is null or the URL is empty.
     */
    public void invokePay(Context context, String navUrl, PayCallback callback) {
        if (null == context || TextUtils.isEmpty(navUrl) || null == callback) {
            return;
        }
        callback.openUrl(context, navUrl);
    }

    /**
     * AsyncTask needs execute to be called on the main thread, because onPreExecute runs on the
     * calling thread and shows toasts.
     */
    public void payWithWeChat(Activity activity, PayParseBean.WxInfo wxInfo, PayResultDispatcher dispatcher) {
        WxPayTask task = new WxPayTask(activity, wxInfo, dispatcher);
        task.execute();
    }

    /**
     * 钱包支付
     */
    public void payWithWallet(Context activity, String uri, final PayResultDispatcher dispatcher) {
        AnalyticsTracker.trackEvent(activity, activity.getString(R.string.event_balancePayment));
        RequestParam q = new RequestParam();
        q.addParam("url", uri);
        // Caching is turned off, and setHandleResult is given false before the request is sent.
        q.setLoadCache(false);
        q.setHandleResult(false);
        ApiClient.getInstance().getPay(R.string.bm_api_wallet_confirmPayment, q, new EmptyHttpCallback() {
            @Override
            public void onSuccess(int code, String json) {
                // The raw response JSON is passed on unchanged, tagged with CODE_NOT_SUPPORTED.
                dispatcher.dispatchResult(json, PayManager.CODE_NOT_SUPPORTED);
            }

            @Override
            public void onFailure(int code, Throwable t) {
                // On failure an empty BaseBean is serialised instead, so the dispatcher always
                // gets JSON with the same type code.
                BaseBean data = new BaseBean();
                dispatcher.dispatchResult(GsonUtil.toJson(data), PayManager.CODE_NOT_SUPPORTED);
            }
        });
    }

    /**
     * 支付宝支付
     */
    public void payWithAlipay(Activity activity, String msg, PayResultDispatcher dispatcher) {
        AlipayTask alipayTask = new AlipayTask(activity, msg, dispatcher);
        alipayTask.execute();
    }

    /**
     * 微信支付
     */
    private class WxPayTask extends AsyncTask<String, Void, Boolean> {

        private Context context;
        private IWXAPI wxApi;
        private PayParseBean.WxInfo wxInfo;
        private boolean ready;

        /**
         * Building the task already replaces PayManager's callback with this dispatcher, even if
         * WeChat later turns out to be unavailable.
         */
        public WxPayTask(Activity activity, PayParseBean.WxInfo wxInfo, PayResultDispatcher dispatcher) {
            this.context = activity;
            this.wxInfo = wxInfo;
            this.wxApi = WXAPIFactory.createWXAPI(context, wxInfo.appid);
            PayManager.getInstance().setCallback(dispatcher);
        }

        @Override
        protected void onPreExecute() {
            // Runs on the UI thread. ready becomes false when WeChat is not installed or its
            // supported API level is below PAY_SUPPORTED_SDK_INT, each case with its own toast.
            ready = true;
            if (!wxApi.isWXAppInstalled()) {
                ToastUtils.showBottomToast(MSG_NOT_INSTALLED);
                ready = false;
            } else if (wxApi.getWXAppSupportAPI() < com.tencent.mm.opensdk.constants.Build.PAY_SUPPORTED_SDK_INT) {
                ToastUtils.showBottomToast(MSG_VERSION_UNSUPPORTED);
                ready = false;
            }
        }

        @Override
        protected Boolean doInBackground(String... params) {
            // When ready is false no request is sent and false is returned, so onPostExecute also
            // shows the failure toast after the earlier one.
            boolean sendReq = false;
            if (ready) {
                wxApi.registerApp(wxInfo.appid);
                // The app id is written to LocalPrefs only when it differs from the stored value,
                // avoiding a write on repeated payments with the same id.
                String old = LocalPrefs.getString(PayManager.WX_APPID_KEY, "");
                if (!old.equals(wxInfo.appid)) {
                    LocalPrefs.putString(PayManager.WX_APPID_KEY, wxInfo.appid);
                }

                PayReq req = new PayReq();
                req.appId = wxInfo.appid;
                req.partnerId = wxInfo.partnerid;
                req.prepayId = wxInfo.prepayid;
                req.nonceStr = wxInfo.noncestr;
                req.timeStamp = wxInfo.timestamp;
                req.packageValue = wxInfo.packageValue;
                req.sign = wxInfo.sign;
                // The returned boolean is the result of sendReq, which is then logged. It is not
                // the result of the payment.
                sendReq = wxApi.sendReq(req);
                AppLog.logDebug("sendReq == " + sendReq);
            }

            return sendReq;
        }

        @Override
        protected void onPostExecute(Boolean sendReq) {
            // Only shows a toast. The dispatcher is not called from this task in either case.
            if (!sendReq) {
                ToastUtils.showBottomToast(MSG_PAY_FAILED);
            }
        }
    }

    /**
     * 支付宝支付
     */
    private class AlipayTask extends AsyncTask<String, Void, String> {

        private Activity activity;
        private String orderInfo;
        private PayResultDispatcher callback;

        public AlipayTask(Activity activity, String orderInfo, PayResultDispatcher callback) {
            this.activity = activity;
            this.orderInfo = orderInfo;
            this.callback = callback;
        }

        @Override
        protected String doInBackground(String... params) {
            String msg;
            PayTask task = new PayTask(activity);
            // PayTask.pay blocks until the Alipay flow returns, which is why it runs in
            // doInBackground and not on the UI thread.
            msg = task.pay(orderInfo, true);
            return msg;
        }

        @Override
        protected void onPostExecute(String msg) {
            onResult(msg);
        }

        protected void onResult(String msg) {
            // Alipay results are always dispatched with type 1, the same value as
            // PayManager.TYPE_ONE.
            callback.dispatchResult(msg, 1);
        }
    }

}
