/*
 * Handles a tap in the bottom payment menu. It maps the tapped item's text to a pay code through
 * payCodes and records that code on payState. It then requests payForFees with that code and the
 * order data, with payState as the response handler. PayManager's constructor assigns payCodes,
 * menuItems and payState.
 */
package com.ralvodor.pay.channel;

import android.support.v4.util.SimpleArrayMap;
import android.view.View;

import com.ralvodor.http.ApiClient;
import com.ralvodor.http.RequestParam;
import com.ralvodor.pay.checkout.PayMethodDialogHelper;
import com.ralvodor.sharelibrary.R;
import com.ralvodor.util.AppLog;
import com.ralvodor.util.ConfigUtil;
import com.ralvodor.view.dialog.BottomMenuBeanDialog;
import com.ralvodor.view.dialog.bean.DialogBottomMenuBean;

import java.util.ArrayList;

@Deprecated
public class PayMenuListener extends BottomMenuBeanDialog.BeanItemClickListener {

    /**
     * One RequestParam object is reused for every click, and each click adds its parameters to it
     * again.
     */
    private RequestParam request = new RequestParam();

    public SimpleArrayMap<String, Integer> payCodes;
    public ArrayList<DialogBottomMenuBean> menuItems;
    public PayMethodDialogHelper payState;
    public String orderData;
    private int payCode;

    @Override
    public void onItemClick(View view, int position) {

        // Position -1 is ignored, so no request is sent.
        if (position != -1) {
            // The lookup key is the menu item's display text, so payCodes must hold an entry for
            // the exact text shown in menuItems.
            payCode = payCodes.get(menuItems.get(position).text);
            payState.payWay = payCode;
            request.addParam("payCode", payCode);
            request.addParam("version",
                    ConfigUtil.getVersionName(view.getContext().getApplicationContext()));
            request.addParam("data", orderData);
            ApiClient.getInstance().getApi3(R.string.payment_app_payForFees, request, payState);
            AppLog.logWarn("payCode " + payCode + " data " + orderData + " payName " + menuItems.get(position));
        }
    }
}
