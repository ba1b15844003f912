/*
 * Groups the three roles of the wallet screen. WalletModel issues the HTTP requests,
 * WalletPresenter turns their responses into view calls and payment launches, and WalletView
 * renders the results and shows the payment choices.
 */
package com.ralvodor.wallet.mywallet;

import com.ralvodor.http.HttpCallback;
import com.ralvodor.sharelibrary.bean.MyWalletInfoBean;
import com.ralvodor.sharelibrary.bean.PaymentBean;

import java.util.List;

public class MyWalletContract {
    public interface WalletModel{
        void getPaymentList(HttpCallback callback);
        void getProductList(HttpCallback callback);
        /**
         * Creating an order and paying for it are separate calls. The presenter feeds the order
         * number from the first response into the second.
         */
        void createOrder(int count, String productIdentity, HttpCallback callback);
        void pay(String orderNo, String productIdentity, int payCode, HttpCallback callback);
    }

    public interface WalletView{
        void showLoadingView();
        void hideLoadingView();
        void showPaymentItem(List<PaymentBean> payments);
        void setBalance(String balance);
        void setRechargeList(List<MyWalletInfoBean.ProductBean> productList);
        void setRechargeButtonVisibility(boolean visible);
        void setPayRule(String rule);
        void onPaySuccess();
    }

    public interface WalletPresenter{
        void showPaymentMethods();
        void loadWalletInfo();
        void createRechargeOrder(int payCode, int count, String productIdentity);
        void payOrder(String orderNo, String productIdentity, int payCode);
        void reportRechargeEvent(int price);
    }
}
