/*
 * Issues the wallet's HTTP requests through the shared ApiClient. Each method builds a
 * RequestParam with caching turned off, so the balance, products and orders are always fetched
 * fresh. The payment and product lists go through postPay, and order creation and payment through
 * getPay. Every endpoint comes from a string resource, and the caller's HttpCallback gets the raw
 * response.
 */
package com.ralvodor.wallet.mywallet;

import com.ralvodor.http.ApiClient;
import com.ralvodor.http.HttpCallback;
import com.ralvodor.http.RequestParam;
import com.ralvodor.wallet.R;

public class WalletModelImpl implements MyWalletContract.WalletModel {
    @Override
    public void getPaymentList(HttpCallback callback) {
        RequestParam requestParam = new RequestParam();
        requestParam.setLoadCache(false);
        // The value is sent as given and is part of the payment-list request.
        requestParam.addParam("bizType", 6);
        ApiClient.getInstance().postPay(R.string.bm_api_wallet_getPayment, requestParam, callback);
    }

    @Override
    public void getProductList(HttpCallback callback) {
        RequestParam requestParam = new RequestParam();
        requestParam.setLoadCache(false);
        ApiClient.getInstance().postPay(R.string.bm_api_wallet_product_list, requestParam, callback);
    }

    @Override
    public void createOrder(int count, String productIdentity, HttpCallback callback) {
        RequestParam requestParam = new RequestParam();
        requestParam.addParam("count", count);
        requestParam.addParam("productIdentity", productIdentity);
        requestParam.setLoadCache(false);
        ApiClient.getInstance().getPay(R.string.bm_api_wallet_createOrder, requestParam, callback);
    }

    @Override
    public void pay(String orderNo, String productIdentity, int payCode, HttpCallback callback) {
        RequestParam requestParam = new RequestParam();
        // The payCode chosen in the dialog is sent with the order, and the presenter uses the same
        // code again to pick the channel when the response arrives.
        requestParam.addParam("orderNo", orderNo);
        requestParam.addParam("productIdentity", productIdentity);
        requestParam.addParam("payCode", payCode);
        requestParam.setLoadCache(false);
        ApiClient.getInstance().getPay(R.string.bm_api_wallet_pay, requestParam, callback);
    }
}
