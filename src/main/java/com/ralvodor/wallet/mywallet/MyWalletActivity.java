/*
 * Shows the wallet screen: the balance, a three-column grid of recharge products, the payment
 * rules, and buttons for recharge and recharge history. It acts as the view for
 * WalletPresenterImpl, which fetches the data and calls back into the setters here. A recharge
 * runs from the button, to the payment dialog, to the presenter's order and pay calls. When the
 * screen was opened with a "WEB_CALLBACK" extra, it works in callback mode. In that mode, leaving
 * the screen or a successful payment returns RESULT_OK with that URL echoed back to the caller.
 */
package com.ralvodor.wallet.mywallet;

import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvodor.sharelibrary.base.ModuleBaseActivity;
import com.ralvodor.sharelibrary.bean.MyWalletInfoBean;
import com.ralvodor.sharelibrary.bean.PaymentBean;
import com.ralvodor.sharelibrary.helper.AnalyticsTracker;
import com.ralvodor.sharelibrary.view.CusRelativeLayout;
import com.ralvodor.sharelibrary.view.dialog.PaymentDialog;
import com.ralvodor.util.ActivityNavigator;
import com.ralvodor.util.ToastUtils;
import com.ralvodor.view.widget.BLButton;
import com.ralvodor.wallet.R;
import com.ralvodor.wallet.rechargerecord.RechargeRecordActivity;

import java.util.List;

public class MyWalletActivity extends ModuleBaseActivity implements MyWalletContract.WalletView {

    private CusRelativeLayout rootLayout;
    private TextView balanceText;
    private TextView payRuleText;
    private TextView rechargeRecordText;
    private RelativeLayout balanceLayout;
    private RecyclerView recyclerView;
    private BLButton rechargeButton;
    /**
     * Stays null until setRechargeList runs after a successful load, so code that reads it checks
     * for null first.
     */
    private RechargeAdapter adapter;

    private MyWalletContract.WalletPresenter presenter;
    private String callbackUrl;

    @Override
    protected void loadLayout() {
        setContentView(R.layout.bm_activity_my_wallet);
    }

    @Override
    protected void initView() {
        rootLayout = (CusRelativeLayout) findViewById(R.id.rel_parent);
        balanceLayout = (RelativeLayout) findViewById(R.id.rel_my_balance);
        balanceText = (TextView) findViewById(R.id.tv_balance);
        payRuleText = (TextView) findViewById(R.id.tv_pay_rule);
        rechargeRecordText = (TextView) findViewById(R.id.tv_recharge_record);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        rechargeButton = (BLButton) findViewById(R.id.btn_recharge);

        rootLayout.backView.setVisibility(View.VISIBLE);
    }

    @Override
    protected void initListener() {
        rechargeRecordText.setOnClickListener(this);
        rechargeButton.setOnClickListener(this);
        rootLayout.backView.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // A non-empty value switches on callback mode, both here and in the presenter through its
        // hasCallback flag, so the two always agree.
        callbackUrl = getIntent().getStringExtra("WEB_CALLBACK");

        rootLayout.titleText.setText(R.string.bm_my_wallet_title);
        // The activity passes itself as both the Context and the view. The presenter casts that
        // Context to Activity when it launches some payment channels.
        presenter = new WalletPresenterImpl(this, this, !TextUtils.isEmpty(callbackUrl));
        presenter.loadWalletInfo();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_recharge) {
            // The payment list is only requested once products have loaded and one is selected.
            // Otherwise the user gets a toast asking them to choose an amount.
            if (adapter != null && adapter.getSelectedProduct() != null) {
                presenter.showPaymentMethods();
            } else {
                ToastUtils.showBottomToastRes(R.string.bm_select_recharge_money);
            }
        } else if (view.getId() == R.id.tv_recharge_record) {
            Intent intent = new Intent(this, RechargeRecordActivity.class);
            ActivityNavigator.startIntentFromActivity(this, intent);

            AnalyticsTracker.trackEvent(this, getString(R.string.event_myAccount_record));
        }else if (view.getId() == R.id.btn_back) {
            // The back view and the system back key both set the result before finishing, so the
            // caller gets the callback URL whichever way the user leaves.
            if (!TextUtils.isEmpty(callbackUrl)) {
                setCallbackResult();
            }
            finish();
        }
    }

    /**
     * Sets RESULT_OK with the callback URL echoed back.
     */
    private void setCallbackResult() {
        Intent intent = new Intent();
        intent.putExtra("WEB_CALLBACK", callbackUrl);
        setResult(RESULT_OK, intent);
    }

    @Override
    public void onBackPressed() {
        if (!TextUtils.isEmpty(callbackUrl)) {
            setCallbackResult();
        }
        super.onBackPressed();
    }

    @Override
    public void showPaymentItem(final List<PaymentBean> payments) {
        new PaymentDialog.Builder(this)
                .setPayments(payments)
                .setListener(new PaymentDialog.OnPaymentClickListener() {
                    @Override
                    public void onItemClick(View v, int position) {
                        // The position indexes the same payments list the dialog was built from.
                        // The product is read from the adapter at click time, and the order count
                        // is always 1. Its price is also passed on for the analytics event.
                        PaymentBean paymentBean = payments.get(position);
                        MyWalletInfoBean.ProductBean productBean = adapter.getSelectedProduct();
                        presenter.createRechargeOrder(paymentBean.payCode, 1, productBean.productIdentity);
                        presenter.reportRechargeEvent(productBean.price);
                    }
                })
                .build()
                .show();
    }

    @Override
    public void showLoadingView() {
        rootLayout.showLoadingView();
    }

    @Override
    public void hideLoadingView() {
        rootLayout.hideLoadingView();
    }

    @Override
    public void setBalance(String balance) {
        balanceText.setText(balance);
    }

    @Override
    public void setRechargeList(List<MyWalletInfoBean.ProductBean> productList) {
        // A new layout manager and adapter are set on every load, so after the wallet reloads
        // following a payment, the selection goes back to the first product.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        adapter = new RechargeAdapter(this, productList);
        recyclerView.setAdapter(adapter);
        // Position 0 is preselected, so the recharge button works at once without the user tapping
        // an amount.
        adapter.setSelectedPosition(0);
    }

    @Override
    public void setRechargeButtonVisibility(boolean visible) {
        rechargeButton.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setPayRule(String rule) {
        payRuleText.setText(rule);
    }

    @Override
    public void onPaySuccess() {
        // Outside callback mode this does nothing, because the presenter reloads the wallet there
        // instead of calling onPaySuccess.
        if (!TextUtils.isEmpty(callbackUrl)) {
            setCallbackResult();
            finish();
        }
    }
}
