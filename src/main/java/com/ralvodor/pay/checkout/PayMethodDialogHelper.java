/*
 * Turns two server responses into payment actions: a list of available pay types becomes a bottom
 * menu dialog, and the result of a pay request is handed to the matching PayLauncher call.
 * Responses arrive through onSuccess and onFailure, keyed by the request's string resource id.
 * bindActivity has to run first, since the activity and dialog it sets are checked before any menu
 * is shown. menuItems, payTypeCodes and payParams are used but never created in this class, so a
 * caller must assign them, and payWay picks the launcher when a pay result comes back.
 */
package com.ralvodor.pay.checkout;

import android.app.Activity;
import android.content.Context;
import android.support.v4.util.SimpleArrayMap;
import android.text.TextUtils;

import com.ralvodor.http.EmptyHttpCallback;
import com.ralvodor.pay.bean.PayResultParseBean;
import com.ralvodor.pay.bean.PayTypeParseBean;
import com.ralvodor.pay.channel.PayLauncher;
import com.ralvodor.pay.channel.PayMenuListener;
import com.ralvodor.sharelibrary.R;
import com.ralvodor.util.GsonUtil;
import com.ralvodor.util.ToastUtils;
import com.ralvodor.view.dialog.BottomMenuBeanDialog;
import com.ralvodor.view.dialog.bean.DialogBottomMenuBean;

import java.util.ArrayList;

public class PayMethodDialogHelper extends EmptyHttpCallback {

    private Activity activity;
    private Context context;
    private BottomMenuBeanDialog dialog;

    public PayMenuListener payParams;
    public String orderInfo;
    /**
     * -1 matches no case in handlePayResult, so a successful pay result starts nothing until the
     * caller sets the chosen code.
     */
    public int payWay = -1;
    /**
     * Receives outcomes for pay codes 1, 2 and 11 and the cancel signal for error 2020; codes 3 to
     * 5 report to payCallback instead.
     */
    public PayResultDispatcher resultDispatcher;
    public PayCallback payCallback;

    /**
     * Filled by both menu builders: index 0 is always the title row and pay entries follow it.
     */
    public ArrayList<DialogBottomMenuBean> menuItems;
    /**
     * Maps each entry's display text to its pay code; a repeated name keeps the later code.
     */
    public SimpleArrayMap<String,Integer> payTypeCodes;
    private PayLauncher payService = new PayLauncher();

    private static final String PROMPT_TITLE_TEXT = "请选择支付方式";
    private static final String OLD_CLIENT_TIP_TEXT = "当前客户端版本过低，不支持新的支付功能，请更新客户端！！！";
    private static final String NETWORK_ERROR_TEXT = "网络状况不好...";

    @Override
    public void onSuccess(int id, String content) {
        // Any id other than these two request ids is ignored.
        if (id == R.string.payment_app_getAvailablePayments) {
            handlePayTypes(content);
        } else if (id == R.string.payment_app_payForFees) {
            handlePayResult(content);
        }
    }

    @Override
    public void onFailure(int id, Throwable error) {
        if (id == R.string.payment_app_getAvailablePayments) {
            // The pay types could not be loaded: offer the single code 3 entry instead
            if (dialog != null && activity != null && !activity.isFinishing()) {
                // Both collections are cleared so that entries from an earlier list never remain.
                menuItems.clear();
                payTypeCodes.clear();
                DialogBottomMenuBean titleMenuItem = new DialogBottomMenuBean();
                titleMenuItem.text = PROMPT_TITLE_TEXT;
                menuItems.add(titleMenuItem);
                DialogBottomMenuBean cmbItem = new DialogBottomMenuBean();
                // Set by hand the same way setPayIcon marks a code 3 row in buildPayMenu.
                cmbItem.type = 1;
                cmbItem.drawableId = R.drawable.icon_pay_cmbkb;
                menuItems.add(cmbItem);
                payTypeCodes.put(cmbItem.text, 3);
                // payParams is not copied, so orderData is written into the caller's own listener
                // object.
                PayMenuListener itemClickListener = payParams;
                itemClickListener.orderData = orderInfo;
                dialog.setItemClickListener(itemClickListener);
                dialog.setItems(menuItems);
                dialog.show();
            }
        } else if (id == R.string.payment_app_payForFees) {
            // The toast is shown only while an activity is bound.
            if (activity != null) {
                ToastUtils.showBottomToast(NETWORK_ERROR_TEXT);
            }
        }
    }

    private void handlePayResult(String result) {
        PayResultParseBean payResult = GsonUtil.fromJsonSafe(result, PayResultParseBean.class);
        if (payResult == null) {
            return;
        }
        // Error codes other than 0, 2020, 20 and 101 are dropped without any message.
        switch (payResult.errcode) {
            case 0: {
                if (payResult.data != null) {
                    // payWay, set by the caller, chooses the launcher; for example 1 with a
                    // non-empty url calls payWithAlipay, while a code with no case does nothing.
                    switch (payWay) {
                        case 2:
                            if (resultDispatcher != null) {
                                payService.payWithWeChat(activity, payResult.data, resultDispatcher);
                            }
                            break;
                        case 1:
                            if (!TextUtils.isEmpty(payResult.data.url) && resultDispatcher != null) {
                                payService.payWithAlipay(activity, payResult.data.url, resultDispatcher);
                            }
                            break;
                        case 3:
                        case 4:
                        case 5:
                            // These three codes report through payCallback rather than
                            // resultDispatcher.
                            payService.invokePay(activity, payResult.data.url, payCallback);
                            break;
                        case 11: {
                            if (!TextUtils.isEmpty(payResult.data.url)
                                    && resultDispatcher != null) {
                                payService.payWithWallet(activity, payResult.data.url, resultDispatcher);
                            }
                            break;
                        }
                    }
                }
                break;
            }
            case 2020: {
                if (resultDispatcher != null) {
                    // An empty string with -5 sends dispatchResult down its cancel path, which
                    // reports CODE_CANCEL.
                    resultDispatcher.dispatchResult("", -5);
                }
                break;
            }
            case 20:
            case 101: {
                // Codes 20 and 101 show the server's own message to the user.
                ToastUtils.showBottomToast(payResult.errmsg);
                break;
            }
        }
    }

    private void handlePayTypes(String result) {
        PayTypeParseBean payType = GsonUtil.fromJsonSafe(result, PayTypeParseBean.class);
        if (payType == null) {
            return;
        }
        switch (payType.errcode) {
            case 0:
                showPayDialog(payType);
                break;
            case 20:
            case 101:
                ToastUtils.showBottomToast(payType.errmsg);
                break;
        }
    }

    private void showPayDialog(PayTypeParseBean payType) {
        // Nothing is shown when the activity is gone or finishing, when no dialog has been built
        // by bindActivity, or when the list is absent.
        if (activity == null || activity.isFinishing() || payType.data == null || dialog == null) {
            return;
        }
        int count = payType.data.size();
        // An empty list is taken to mean this client supports none of the offered pay types, and a
        // toast says so.
        if (count == 0) {
            ToastUtils.showBottomToast(OLD_CLIENT_TIP_TEXT);
            return;
        }
        buildPayMenu(payType, count);
        // The title row alone leaves payTypeCodes empty, so the dialog stays hidden when every
        // entry was skipped.
        if (!menuItems.isEmpty() && !payTypeCodes.isEmpty()) {
            payParams.orderData = orderInfo;
            dialog.setItemClickListener(payParams);
            dialog.setItems(menuItems);
            dialog.show();
        }
    }

    private void buildPayMenu(PayTypeParseBean payType, int count) {
        menuItems.clear();
        payTypeCodes.clear();
        DialogBottomMenuBean titleMenuItem = new DialogBottomMenuBean();
        titleMenuItem.text = PROMPT_TITLE_TEXT;
        menuItems.add(titleMenuItem);
        for (int i = 0; i < count; i++) {
            String payName = payType.data.get(i).payName;
            int payCode = payType.data.get(i).payCode;
            // An entry is skipped only when it has both an empty name and a code below 1; for
            // example an empty name with code 0 is dropped, but a named entry with code 0 is kept.
            if (TextUtils.isEmpty(payName) && payCode < 1) {
                continue;
            }
            DialogBottomMenuBean payMenuItem = new DialogBottomMenuBean();
            payMenuItem.text = payName;
            // Codes 1, 3, 4 and 5 get an icon row of type 1; any other code, 2 and 11 among them,
            // gets a plain row of type 0.
            switch (payCode) {
                case 1:
                    setPayIcon(payMenuItem, R.drawable.icon_pay_alipay);
                    break;
                case 3:
                    setPayIcon(payMenuItem, R.drawable.icon_pay_cmbkb);
                    break;
                case 4:
                    setPayIcon(payMenuItem, R.drawable.icon_pay_jhhome);
                    break;
                case 5:
                    setPayIcon(payMenuItem, R.drawable.icon_pay_jdpay);
                    break;
                default:
                    payMenuItem.type = 0;
                    break;
            }
            menuItems.add(payMenuItem);
            payTypeCodes.put(payName, payCode);
        }
    }

    private void setPayIcon(DialogBottomMenuBean bean, int icon) {
        bean.drawableId = icon;
        bean.type = 1;
    }

    public void bindActivity(Activity component) {
        // A new dialog is built on the first call, for a different activity, or when none exists;
        // calling again with the same activity keeps the current dialog.
        if (activity == null || activity != component || dialog == null) {
            activity = null;
            activity = component;
            context = activity.getApplicationContext();
            dialog = new BottomMenuBeanDialog(activity);
            dialog.hasTitle = true;
        }
    }
}
