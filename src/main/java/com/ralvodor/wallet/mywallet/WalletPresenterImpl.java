/*
 * Drives the wallet screen. loadWalletInfo fills in the balance, products and rules. A recharge
 * runs through showPaymentMethods, then the dialog, then createRechargeOrder, then payOrder, then
 * launchPayment. launchPayment hands the server's payParam to a payment channel chosen by payCode.
 * Channel results come back to onPayResult through the PayResultListener registered with
 * PayManager in the constructor. A success either ends the screen in callback mode or reloads the
 * wallet so the new balance shows. Network failures and non-zero errcode replies end each step
 * with a toast.
 */
package com.ralvodor.wallet.mywallet;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.ralvodor.http.EmptyHttpCallback;
import com.ralvodor.pay.PayManager;
import com.ralvodor.pay.bean.PayParseBean;
import com.ralvodor.pay.bean.PayResultBean;
import com.ralvodor.pay.bean.PayResultParseBean;
import com.ralvodor.pay.bean.PaymentResultBean;
import com.ralvodor.pay.channel.PayLauncher;
import com.ralvodor.sharelibrary.R;
import com.ralvodor.sharelibrary.bean.MyWalletInfoBean;
import com.ralvodor.sharelibrary.bean.PaymentStyleBean;
import com.ralvodor.sharelibrary.bean.RechargeOrderBean;
import com.ralvodor.sharelibrary.helper.AnalyticsTracker;
import com.ralvodor.util.AppLog;
import com.ralvodor.util.GsonUtil;
import com.ralvodor.util.ListUtil;
import com.ralvodor.util.ToastUtils;

import java.text.DecimalFormat;

public class WalletPresenterImpl implements MyWalletContract.WalletPresenter, PayResultListener.PayResultCallback {
    private MyWalletContract.WalletModel model;
    private MyWalletContract.WalletView view;
    private Context context;

    private PayLauncher payManager;
    private H5PayCallback h5Callback;
    private PayResultListener payResultListener;

    private boolean hasCallback;

    public WalletPresenterImpl(Context context, MyWalletContract.WalletView view, boolean hasCallback) {
        this.context = context;
        this.view = view;
        this.hasCallback = hasCallback;
        model = new WalletModelImpl();
        payManager = new PayLauncher();
        h5Callback = new H5PayCallback();
        payResultListener = new PayResultListener(this);

        // Registering here is what routes payment results back to onPayResult. The same listener
        // is also passed straight to the channel calls.
        PayManager.getInstance().setCallback(payResultListener);
    }

    @Override
    public void showPaymentMethods() {
        view.showLoadingView();
        model.getPaymentList(new EmptyHttpCallback(){
            @Override
            public void onSuccess(int statusCode, String result) {
                view.hideLoadingView();
                PaymentStyleBean styleBean = GsonUtil.fromJson(result, PaymentStyleBean.class);
                // A successful reply with an empty payment list shows nothing at all: no dialog
                // and no toast.
                if (styleBean.errcode == 0) {
                    if (!ListUtil.isEmpty(styleBean.payments)) {
                        view.showPaymentItem(styleBean.payments);
                    }
                } else {
                    ToastUtils.showBottomToast(styleBean.errmsg);
                }
            }

            @Override
            public void onFailure(int statusCode, Throwable e) {
                view.hideLoadingView();
                ToastUtils.showBottomToastRes(R.string.network_unavailable);
            }
        });
    }

    @Override
    public void loadWalletInfo() {
        view.showLoadingView();
        model.getProductList(new EmptyHttpCallback(){
            @Override
            public void onSuccess(int statusCode, String result) {
                view.hideLoadingView();
                MyWalletInfoBean walletInfoBean = GsonUtil.fromJson(result, MyWalletInfoBean.class);
                if (walletInfoBean.errcode == 0) {
                    // The raw balance is divided by 100 and formatted with two decimals. For
                    // example, 1234 becomes "12.34" and 5 becomes "0.05".
                    double balance = walletInfoBean.balance / 100.00;
                    DecimalFormat decimalFormat = new DecimalFormat("0.00");
                    String balanceStr = decimalFormat.format(balance);
                    view.setBalance(balanceStr);
                    if (!ListUtil.isEmpty(walletInfoBean.productList)) {
                        view.setRechargeList(walletInfoBean.productList);
                        view.setRechargeButtonVisibility(true);
                    } else {
                        // With no products, the recharge button is hidden. The adapter also stays
                        // null, so the activity cannot start a payment.
                        view.setRechargeButtonVisibility(false);
                    }
                    if (!ListUtil.isEmpty(walletInfoBean.instructionList)) {
                        StringBuilder sb = new StringBuilder();
                        for (int i = 0; i < walletInfoBean.instructionList.size(); i++) {
                            // The rules are numbered from 1, one per line. For example, ["a", "b"]
                            // becomes "1.a\n2.b\n".
                            sb.append((i + 1) + "." + walletInfoBean.instructionList.get(i) + "\n");
                        }
                        view.setPayRule(sb.toString());
                    }
                } else {
                    ToastUtils.showBottomToast(walletInfoBean.errmsg);
                }
            }

            @Override
            public void onFailure(int statusCode, Throwable e) {
                view.hideLoadingView();
                ToastUtils.showBottomToastRes(R.string.network_unavailable);
            }
        });
    }

    @Override
    public void createRechargeOrder(final int payCode, int count, final String productIdentity) {
        // Unlike the load and payment-list calls, the order and pay steps show no loading view.
        // Failures only produce a toast.
        model.createOrder(count, productIdentity, new EmptyHttpCallback(){
            @Override
            public void onSuccess(int statusCode, String result) {
                RechargeOrderBean orderBean = GsonUtil.fromJson(result, RechargeOrderBean.class);
                if (orderBean.errcode == 0) {
                    // orderNo is turned into a String for the pay request. The payCode and product
                    // chosen in the dialog are carried through unchanged.
                    payOrder(orderBean.orderNo + "", productIdentity, payCode);
                } else {
                    ToastUtils.showBottomToast(orderBean.errmsg);
                }
            }

            @Override
            public void onFailure(int statusCode, Throwable e) {
                ToastUtils.showBottomToastRes(R.string.network_unavailable);
            }
        });
    }

    @Override
    public void payOrder(String orderNo, String productIdentity, final int payCode) {
        model.pay(orderNo, productIdentity, payCode, new EmptyHttpCallback(){
            @Override
            public void onSuccess(int statusCode, String result) {
                PaymentResultBean resultBean = GsonUtil.fromJson(result, PaymentResultBean.class);
                if (resultBean.errcode == 0) {
                    // Only a zero errcode reaches a channel. The payCode decides which one.
                    launchPayment(payCode, resultBean);
                } else {
                    ToastUtils.showBottomToast(resultBean.errmsg);
                }
            }

            @Override
            public void onFailure(int statusCode, Throwable e) {
                ToastUtils.showBottomToastRes(R.string.network_unavailable);
            }
        });
    }

    @Override
    public void reportRechargeEvent(int price) {
        String eventId = "";
        // Only these six prices map to an analytics event. For example, 1200 selects
        // event_myAccount_recharge12. Any other price leaves eventId empty, and nothing is
        // tracked.
        switch (price) {
            case 600:
                eventId = context.getString(R.string.event_myAccount_recharge6);
                break;
            case 1200:
                eventId = context.getString(R.string.event_myAccount_recharge12);
                break;
            case 3000:
                eventId = context.getString(R.string.event_myAccount_recharge30);
                break;
            case 6800:
                eventId = context.getString(R.string.event_myAccount_recharge68);
                break;
            case 12800:
                eventId = context.getString(R.string.event_myAccount_recharge128);
                break;
            case 20800:
                eventId = context.getString(R.string.event_myAccount_recharge208);
                break;
        }
        if (!TextUtils.isEmpty(eventId)) {
            AnalyticsTracker.trackEvent(context, eventId);
        }
    }

    private void launchPayment(int payCode, PaymentResultBean bean) {
        // Without payParam there is nothing to hand to a channel, so the order stays unpaid and no
        // message is shown. A payCode outside 1 to 5 also does nothing.
        if (TextUtils.isEmpty(bean.payParam)) {
            return;
        }
        switch (payCode) {
            case 1:
                if (!TextUtils.isEmpty(bean.payParam)) {
                    String str = bean.payParam;
                    PayResultParseBean.PayResultData aliPayBean = GsonUtil.fromJson(str, PayResultParseBean.PayResultData.class);
                    if (aliPayBean == null) break;
                    // This casts the Context to Activity, so the presenter has to be built with an
                    // Activity. MyWalletActivity passes itself. The parsed data's url is what goes
                    // to the Alipay call.
                    payManager.payWithAlipay((Activity) context, aliPayBean.url, payResultListener);
                }
                break;
            case 2:
                if (!TextUtils.isEmpty(bean.payParam)) {
                    String str = bean.payParam;
                    PayParseBean.WxInfo wxInfo = GsonUtil.fromJson(str, PayParseBean.WxInfo.class);
                    payManager.payWithWeChat((Activity) context, wxInfo, payResultListener);
                }
                break;
            case 3:
            case 4:
            case 5:
                // Codes 3 to 5 share one path. The parsed url is opened through invokePay, which
                // reports back through H5PayCallback so the page opens in a web screen.
                PayResultParseBean.PayResultData data = GsonUtil.fromJson(bean.payParam, PayResultParseBean.PayResultData.class);
                if (data == null){
                    return;
                }
                payManager.invokePay(context, data.url, h5Callback);
                break;
        }
    }


    @Override
    public void onPayResult(PayResultBean payResultBean, int payCode) {
        // Results without a pay_result body are ignored, with no toast and no log.
        if (payResultBean == null || payResultBean.pay_result == null) {
            return;
        }
        // The channel's message is shown for every outcome, whether or not it succeeded.
        ToastUtils.showBottomToast(payResultBean.pay_result.msg);
        // Only code 200 counts as success. In callback mode the view sets the result and finishes.
        // Otherwise loadWalletInfo runs again, so the balance refreshes and the selection goes
        // back to the first product.
        if (payResultBean.pay_result.code == 200) {
            if (hasCallback) {
                view.onPaySuccess();
            } else {
                loadWalletInfo();
            }
        }
        AppLog.logWarnTagged("Wallet","pay result->"+payResultBean.pay_result.toString());
    }
}
