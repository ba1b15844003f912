/*
 * Confirms an exchange of points for one prize: shows the prize passed in the launching intent,
 * lets the user choose a delivery address and a quantity, and sends the exchange request. The
 * address comes back through onActivityResult and is kept as addressId; the quantity lives only in
 * the edit text and is parsed on every click. Pressing exchange checks the prize, address and
 * quantity and then asks for confirmation in a dialog. Only the dialog's confirm button sends the
 * request, whose success opens the reward list and closes this screen. Nothing is loaded in
 * processBiz; the screen is filled from the intent extra.
 */
package com.ralvodor.module.integral.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvodor.R;
import com.ralvodor.activity.FrameBaseActivity;
import com.ralvodor.http.EmptyHttpCallback;
import com.ralvodor.http.RequestParam;
import com.ralvodor.http.ApiClient;
import com.ralvodor.module.integral.adapter.IntegralDetailAdapter;
import com.ralvodor.module.integral.bean.AddressListBean;
import com.ralvodor.module.integral.bean.IntegralTypeListBean;
import com.ralvodor.module.integral.view.RoundAngleImageView;
import com.ralvodor.sharelibrary.base.BaseBean;
import com.ralvodor.util.GsonUtil;
import com.ralvodor.util.AppLog;
import com.ralvodor.util.ActivityNavigator;
import com.ralvodor.util.ToastUtils;
import com.ralvodor.view.dialog.DialogConfirmBean;
import com.ralvodor.view.dialog.ButtonClickListener;
import com.ralvodor.view.dialog.ConfirmDialog;
import com.lantemex.ImageLoaders;

import pull.pullableview.RefreshLayout;

public class IntegralOrderActivity extends FrameBaseActivity {
    private RefreshLayout refreshLayout;
    private IntegralDetailAdapter adapter;
    private TextView exchangeButton;
    private RelativeLayout addressLayout;
    private TextView nameText, numberText, addressText;
    private EditText numberEdit;
    private TextView minusButton, addButton;
    /**
     * Prize from the "bean" extra; null when the extra is missing, in which case the prize views
     * keep their layout content and exchange does nothing.
     */
    private IntegralTypeListBean.IntegralTypeItemBean goods;
    private TextView noAddressText;
    /**
     * 0 means no address has been chosen; the exchange button refuses to send until
     * onActivityResult sets a real id.
     */
    private Integer addressId = 0;
    /**
     * One callback instance serves every exchange request.
     */
    private OrderCallback callback = new OrderCallback();

    public static void startActivity(Context context, IntegralTypeListBean.IntegralTypeItemBean integralTypeItemBean) {
        Intent intent = new Intent(context, IntegralOrderActivity.class);
        intent.putExtra("bean", integralTypeItemBean);
        ActivityNavigator.startIntent(context, intent);
    }

    @Override
    protected void loadLayout() {
        setContentView(R.layout.activity_integral_order);
    }

    @Override
    protected void findViewById() {
        ImageView ivBack = (ImageView) findViewById(R.id.btn_back);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView titleText = (TextView) findViewById(R.id.tv_title);
        titleText.setText(getString(R.string.order_confirm));
        goods = (IntegralTypeListBean.IntegralTypeItemBean) getIntent().getSerializableExtra("bean");
        exchangeButton = (TextView) findViewById(R.id.btn_exchange);
        addressLayout = findViewById(R.id.rl_choose_address);
        noAddressText = findViewById(R.id.tv_no_address);
        nameText = (TextView) findViewById(R.id.tv_name);
        numberText = (TextView) findViewById(R.id.tv_number);
        addressText = (TextView) findViewById(R.id.tv_address);
        numberEdit = (EditText) findViewById(R.id.ed_num);
        minusButton = (TextView) findViewById(R.id.btn_minus);
        addButton = (TextView) findViewById(R.id.btn_add);
        RoundAngleImageView goodsImage = findViewById(R.id.img_goods);
        TextView goodsTitleText = findViewById(R.id.tv_goods_title);
        TextView integralText = findViewById(R.id.tv_integral);
        TextView originalPriceText = findViewById(R.id.tv_original_price);
        if(goods != null) {
            goodsTitleText.setText(goods.prizeName);
            integralText.setText(goods.rewardNum + "");
            originalPriceText.setText(getString(R.string.prize_price, goods.prizePrice));
            // setFlags replaces every paint flag, which clears anti-aliasing, so the next line
            // sets it again.
            originalPriceText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); // 中划线
            originalPriceText.getPaint().setAntiAlias(true);// 抗锯齿
            ImageLoaders.displayFadeIn(IntegralOrderActivity.this, goods.coverUrl, goodsImage);
        }
    }

    @Override
    protected void setListener() {
        // The activity itself handles all four clicks in onClick.
        exchangeButton.setOnClickListener(this);
        addressLayout.setOnClickListener(this);
        minusButton.setOnClickListener(this);
        addButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The quantity is read from the edit text on every click, before the switch, so every
        // button shares that value. Text that is not an integer counts as 0.
        final int count = parseCount();
        switch (v.getId()) {
            case R.id.btn_exchange:
                // Without a prize there is nothing to exchange, so the click is ignored without a
                // message.
                if(goods == null) {
                    return;
                }
                if(addressId == 0) {
                    ToastUtils.showBottomToast(getString(R.string.choose_address_tip));
                    return;
                }
                if(count < 1) {
                    ToastUtils.showBottomToast(getString(R.string.choose_num_tip));
                    return;
                }
                // The confirmation text is formatted with the prize's rewardNum alone; the count
                // reaches only the request.
                ConfirmDialog confirmDialog = new ConfirmDialog(IntegralOrderActivity.this,
                        new DialogConfirmBean().setBtnType(0)
                                .setmContent(getString(R.string.exchange_confirm, goods.rewardNum))
                                .setmOnClickBtn(new ButtonClickListener() {
                                    @Override
                                    public void onButtonClick(View button, int which) {
                                        // Only which == 1 sends the request. count was captured
                                        // when exchange was pressed, so editing the field while
                                        // the dialog is open does not change it. Any button closes
                                        // the dialog.
                                        if (which == 1) {
                                            // 兑换
                                            RequestParam requestParam = new RequestParam();
                                            requestParam.setLoadCache(false);
                                            requestParam.addParam("prizeId", goods.id);
                                            requestParam.addParam("addressId", addressId);
                                            requestParam.addParam("prizeNum", count);
                                            ApiClient.getInstance().getApi3(R.string.parent_add_prize_exchange, requestParam, callback);
                                        }
                                        // dialog 为 ButtonClickListener 持有的对话框
                                        if (null != dialog) {
                                            dialog.dismiss();
                                        }
                                    }
                                }));
                confirmDialog.show();
                break;
            case R.id.btn_minus:
                // The quantity never goes below 1 through this button: "3" becomes "2", while "1",
                // "0" or non-numeric text is left as it is.
                if(count <= 1) {
                    return;
                }
                numberEdit.setText(String.valueOf(count - 1));
                break;
            case R.id.btn_add:
                // The check runs before the increment, so 100000 still becomes 100001 and only
                // then stops; non-numeric text counts as 0 and becomes "1".
                if(count > 100000) {
                    return;
                }
                numberEdit.setText(String.valueOf(count + 1));
                break;
            case R.id.rl_choose_address:
                AddressListActivity.startActivity(IntegralOrderActivity.this);
                break;
        }
    }

    /**
     * Surrounding spaces are trimmed; an empty field or text like "1.5" throws
     * NumberFormatException and gives 0, which the exchange check rejects.
     */
    private int parseCount() {
        try {
            return Integer.parseInt(numberEdit.getText().toString().trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    @Override
    protected void processBiz() {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Matches on the result code alone, whatever the request code; the returned bean fills the
        // address views and supplies addressId.
        if(resultCode == AddressListActivity.RESULTCODE) {
            AddressListBean.AddressItemBean bean = (AddressListBean.AddressItemBean) data.getSerializableExtra("bean");
            nameText.setText(bean.getRealName());
            numberText.setText(bean.getPhone());
            // Region and detail are joined with no separator.
            addressText.setText(bean.getRegionAddress() + bean.getDetailAddress());
            addressId = bean.getId();
            // The no-address hint is hidden here and never shown again in this screen.
            noAddressText.setVisibility(View.GONE);
        }
    }

    private class OrderCallback extends EmptyHttpCallback{
        @Override
        public void onSuccess(int type, String json) {
            // Only errcode 0 leaves the screen; with any other code the bean is only logged and
            // the user stays on the order form.
            BaseBean bean = GsonUtil.fromJson(json, BaseBean.class);
            AppLog.logDebug("parseBean==" + bean);
            if(bean.errcode == 0) {
                MyRewardActivity.startActivity(IntegralOrderActivity.this);
                IntegralOrderActivity.this.finish();
            }
        }

        @Override
        public void onFailure(int code, Throwable error) {
            // A network failure gets only the base callback's handling; the screen stays open for
            // another try.
            super.onFailure(code, error);
        }
    }
}
