/*
 * Adapts the payment library's PayResultDispatcher to a plain callback, forwarding each delivered
 * result and pay code. Results are dropped when no callback was given.
 */
package com.ralvodor.wallet.mywallet;

import com.ralvodor.pay.bean.PayResultBean;
import com.ralvodor.pay.checkout.PayResultDispatcher;

public class PayResultListener extends PayResultDispatcher {

    private PayResultCallback callback;

    public PayResultListener(PayResultCallback callback) {
        this.callback = callback;
    }

    @Override
    public void deliverResult(PayResultBean bean, int payCode) {
        if (callback != null) {
            callback.onPayResult(bean, payCode);
        }
    }

    interface PayResultCallback {
        void onPayResult(PayResultBean payResultBean, int payCode);
    }
}
