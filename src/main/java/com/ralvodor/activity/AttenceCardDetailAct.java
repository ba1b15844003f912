/*
 * Shows one bound card passed in from the card list and lets the user unbind it. processBiz fills
 * the views from the parcelled AttenceCardInfoBean and disables the unbind button when can_unbind
 * is "0". Unbinding asks for confirmation first, then sends the raw card number and baby id. On
 * success UnbindCallback posts UnbindSuccessBean, so the list reloads, and then closes this
 * screen.
 */
package com.ralvodor.activity;

import android.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvodor.R;
import com.ralvodor.bean.AttenceCardInfoBean;
import com.ralvodor.bean.UnbindSuccessBean;
import com.ralvodor.event.EventBusHelper;
import com.ralvodor.http.ApiClient;
import com.ralvodor.http.EmptyHttpCallback;
import com.ralvodor.http.HttpCallback;
import com.ralvodor.http.HttpErrorHandler;
import com.ralvodor.http.RequestParam;
import com.ralvodor.sharelibrary.base.BaseBean;
import com.ralvodor.sharelibrary.view.RoundedCornerImageView;
import com.ralvodor.util.DialogUtil;
import com.ralvodor.util.GsonUtil;
import com.ralvodor.util.ToastUtils;
import com.ralvodor.view.RoundButton;
import com.lantemex.ImageCacheManager;
import com.umeng.analytics.MobclickAgent;

public class AttenceCardDetailAct extends FrameBaseActivity {
    // 忽略的错误码，不提示
    private static final int IGNORED_ERROR_CODE = 1004;
    // 直接提示服务端信息的错误码
    private static final int MESSAGE_ERROR_CODE = 8008;

    private TextView userNameText;
    private RoundedCornerImageView userIcon;
    private TextView kindergartenNameText;
    private TextView classNameText;
    private TextView cardNumText;
    private TextView cardBindDateText;
    private RoundButton unBindButton;

    private TextView titleText;
    private LinearLayout backButton;

    /**
     * Read from the "baby" extra put by AttenceCardActivity. If it is null, the views stay blank
     * and the dialog uses the tip without the baby's name.
     */
    private AttenceCardInfoBean cardInfo;

    private HttpCallback callback = new UnbindCallback();
    private AlertDialog dialog;

    @Override
    protected void loadLayout() {
        setContentView(R.layout.activity_attencecard_detail);
    }

    @Override
    protected void findViewById() {
        titleText = (TextView) findViewById(R.id.title_bar_center_text);
        titleText.setText(R.string.attence_card_detail_title);
        backButton = (LinearLayout) findViewById(R.id.navi_bar_leftbtn);
        backButton.setVisibility(View.VISIBLE);
        userNameText = (TextView) findViewById(R.id.tv_name);
        userIcon = (RoundedCornerImageView) findViewById(R.id.card_avatar);
        kindergartenNameText = (TextView) findViewById(R.id.tv_kindergarten);
        classNameText = (TextView) findViewById(R.id.tv_class);
        cardNumText = (TextView) findViewById(R.id.tv_cardnum);
        cardBindDateText = (TextView) findViewById(R.id.tv_bindtime);
        unBindButton = (RoundButton) findViewById(R.id.btn_unbind);

    }

    @Override
    protected void setListener() {
        backButton.setOnClickListener(this);
        unBindButton.setOnClickListener(this);
    }

    @Override
    protected void processBiz() {
        cardInfo = getIntent().getParcelableExtra("baby");
        if (cardInfo != null) {
            // 宝宝姓名
            userNameText.setText(cardInfo.baby_name);
            // 幼儿园名字
            kindergartenNameText.setText(cardInfo.kindergarten_name);
            // 班级名字
            classNameText.setText(cardInfo.class_name);
            // 卡片号
            String cardNum = cardInfo.card_num_show;
            // Shows the 4-4-2 formatted number built by the list screen. The unformatted card_num
            // is what the unbind request sends.
            cardNumText.setText(cardNum);
            // 卡片绑定日期
            String bindDate = cardInfo.bind_time;
            // Empty or null dates are shown as they are. Otherwise every "-" becomes "/", so
            // YYYY-MM-DD shows as YYYY/MM/DD.
            if (!TextUtils.isEmpty(bindDate)) {
                // 日期中的"-"换成"/"
                bindDate = bindDate.replaceAll("-", "/");
            }

            cardBindDateText.setText(bindDate);
            // 头像
            ImageCacheManager.getInstance().displayPlain(cardInfo.baby_image, userIcon);
            // 不能解绑时置灰并禁用解绑按钮
            if ("0".equals(cardInfo.can_unbind)) {
                // Only the exact string "0" disables the button. Any other value, including null,
                // leaves unbinding possible.
                unBindButton.setBackgroundColor(getResources().getColor(R.color.card_cannot_unbind));
                unBindButton.setEnabled(false);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.navi_bar_leftbtn:
                finish();
                break;
            case R.id.btn_unbind:
                showUnbindDialog();
                break;

            default:
                break;
        }
    }

    private void showUnbindDialog() {
        // Falls back to the unformatted tip when there is no card info. Otherwise the baby's name
        // fills the string's format argument.
        String tip = getString(R.string.attence_card_unbind_tip);
        if (cardInfo != null) {
            tip = getResources().getString(R.string.attence_card_unbind_tip, cardInfo.baby_name);
        }
        // The dialog is kept in a field so the confirm listener can dismiss it after starting the
        // request.
        dialog = DialogUtil.showSimpleDialog(this, tip, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(AttenceCardDetailAct.this, "event_card_unbind");
                requestUnbind();
                dialog.dismiss();
            }
        }, null);
    }

    // ======================================================
    // 解绑卡片
    // ======================================================
    private void requestUnbind() {
        RequestParam requestParam = new RequestParam();
        // Uses the raw card_num and babyid of the shown card, so cardInfo must be non-null by the
        // time this runs.
        requestParam.addParam("cardnum", cardInfo.card_num);
        requestParam.addParam("babyid", cardInfo.babyid);
        // 不使用缓存
        requestParam.setLoadCache(false);
        ApiClient.getInstance().getApi3(R.string.parent_card_unbind_card, requestParam, callback);
    }

    @Override
    public void refresh(Object... params) {

    }

    // ===================================================================
    // 接口返回结果的处理
    // ===================================================================
    private class UnbindCallback extends EmptyHttpCallback {

        @Override
        public void onSuccess(int id, String result) {
            BaseBean baseBean = GsonUtil.fromJson(result, BaseBean.class);
            int errorCode = baseBean == null ? -1 : baseBean.errcode;
            String errMsg = baseBean == null ? null : baseBean.errmsg;

            // Only the unbind request's response is handled. A null parse yields -1 and falls
            // through to HttpErrorHandler.
            if (id == R.string.parent_card_unbind_card) {
                if (errorCode == 0) {
                    ToastUtils.showBottomToastRes(R.string.attence_card_unbind_success);
                    // 发通知，刷新列表
                    UnbindSuccessBean successBean = new UnbindSuccessBean();
                    // AttenceCardActivity listens for this event and requests its card list again
                    // before the user returns to it.
                    EventBusHelper.post(successBean);

                    finish();
                } else if (errorCode == IGNORED_ERROR_CODE) {
                    // 无需提示
                } else if (errorCode == MESSAGE_ERROR_CODE) {
                    // For this code the server's own message is shown as a toast. Other non-zero
                    // codes go to HttpErrorHandler.
                    ToastUtils.showBottomToast(errMsg);
                } else {
                    HttpErrorHandler.showErrorMessage(AttenceCardDetailAct.this, errorCode, errMsg);
                }

            }
        }

        @Override
        public void onFailure(int id, Throwable error) {
            // A network failure leaves the screen open, so the user can confirm again.
            ToastUtils.showBottomToast("由于网络原因，解绑失败，请稍后重试...");
        }
    }

}
