/*
 * Process-wide entry point for starting payments. Its constructor wires a PayMenuListener and a
 * PayMethodDialogHelper together, so both share one menu list and one name-to-code map and
 * reference each other. payOrder asks the server for available payment methods, and payFees asks
 * it to pay with a given code. Both store the order data, activity, dispatcher and invoker on
 * payState and hand the HTTP response to payState. The latest dispatcher is kept in callback, and
 * onPayResult forwards later results to it. setInvoker has to run before a payment call, because
 * the invoker is copied onto payState when the call is made.
 */
package com.ralvodor.pay;

import android.app.Activity;
import android.support.v4.util.SimpleArrayMap;

import com.ralvodor.http.ApiClient;
import com.ralvodor.http.RequestParam;
import com.ralvodor.pay.bean.PayItemData;
import com.ralvodor.pay.channel.PayMenuListener;
import com.ralvodor.pay.checkout.PayCallback;
import com.ralvodor.pay.checkout.PayMethodDialogHelper;
import com.ralvodor.pay.checkout.PayResultDispatcher;
import com.ralvodor.sharelibrary.R;
import com.ralvodor.util.AppLog;
import com.ralvodor.util.ConfigUtil;
import com.ralvodor.util.GsonUtil;
import com.ralvodor.view.dialog.bean.DialogBottomMenuBean;

import java.util.ArrayList;

public class PayManager {

    public static final int TYPE_ONE = 1;
    public static final int TYPE_TWO = 2;
    public static final int TYPE_THREE = 3;
    public static final int TYPE_FOUR = 4;
    public static final int TYPE_FIVE = 5;

    /**
     * Passed by PayLauncher as the type with every wallet payment result, on success and failure
     * alike.
     */
    public static final int CODE_NOT_SUPPORTED = 11;
    public static final int CODE_CANCEL = -5;
    /**
     * LocalPrefs key under which PayLauncher stores the WeChat app id of the latest payment.
     */
    public static final String WX_APPID_KEY = "PAY_WX_APPID";



    private PayResultDispatcher callback;
    private ArrayList<DialogBottomMenuBean> menuItems = new ArrayList<>();
    private SimpleArrayMap<String, Integer> payCodes = new SimpleArrayMap<>();
    private PayMenuListener orderState = new PayMenuListener();
    private PayMethodDialogHelper payState = new PayMethodDialogHelper();
    private PayCallback invoker;

    /**
     * Both helpers receive the same list and map instances. Items or codes added through one are
     * seen by the other, and each can reach the other through these fields.
     */
    private PayManager() {
        orderState.menuItems = menuItems;
        orderState.payCodes = payCodes;
        orderState.payState = payState;
        payState.payParams = orderState;
        payState.menuItems = menuItems;
        payState.payTypeCodes = payCodes;
    }

    /**
     * volatile makes the double-checked locking in getInstance publish a fully built instance, so
     * another thread cannot see a half-initialised PayManager.
     */
    private volatile static PayManager INSTANCE;

    public static PayManager getInstance() {
        if (INSTANCE == null) {
            synchronized (PayManager.class) {
                if (INSTANCE == null) {
                    INSTANCE = new PayManager();
                }
            }
        }
        return INSTANCE;
    }

    /**
     * @param callback 支付结果回调
     */
    @Deprecated
    public void payOrder(Activity activity, String payDataJson, PayResultDispatcher callback) {
        // Only the type field of the parsed data is sent to the server. The raw JSON itself goes
        // to payState as orderInfo.
        PayItemData data_ = GsonUtil.fromJsonSafe(payDataJson, PayItemData.class);
        this.callback = callback;
        payState.resultDispatcher = callback;
        payState.orderInfo = payDataJson;
        payState.bindActivity(activity);
        // The invoker is read at call time, so calling setInvoker afterwards does not affect this
        // payment.
        payState.payCallback = invoker;
        RequestParam q = new RequestParam();
        // setActivity is given the activity and true before the request is sent through getApi3.
        q.setActivity(activity,true);
        q.addParam("type",data_.type);
        q.addParam("version", ConfigUtil.getVersionName(activity.getApplicationContext()));
        ApiClient.getInstance().getApi3(R.string.payment_app_getAvailablePayments, q, payState);
    }

    public void payFees(Activity activity, String data, int payCode, PayResultDispatcher resultDispatcher) {
        this.callback = resultDispatcher;
        payState.resultDispatcher = resultDispatcher;
        payState.orderInfo = data;
        payState.bindActivity(activity);
        payState.payCallback = invoker;
        RequestParam q = new RequestParam();
        // The chosen code is recorded on payState before the request goes out, so it is already
        // set when payState receives the response.
        payState.payWay = payCode;
        q.setActivity(activity,true);
        q.addParam("payCode",payCode);
        q.addParam("version",ConfigUtil.getVersionName(activity.getApplicationContext()));
        q.addParam("data",data);
        ApiClient.getInstance().getApi3(R.string.payment_app_payForFees, q, payState);
        AppLog.logWarn("payCode "+payCode+" data "+data);
    }


    public void setInvoker(PayCallback invoker) {

        this.invoker = invoker;
    }


    /**
     * Does nothing when no dispatcher has been set. payOrder, payFees, setCallback and
     * PayLauncher's WeChat task each replace callback, so only the most recent dispatcher receives
     * results.
     */
    public void onPayResult(String resultJson, int type) {
        if (null != callback) {
            callback.dispatchResult(resultJson, type);
        }
    }

    public void setCallback(PayResultDispatcher callback) {
        this.callback = callback;
    }
}
