/*
 * Binds a card number to one baby. The user picks or is assigned a baby, types a 10-digit number
 * and taps bind. If there is one baby it is filled in automatically; if there are several,
 * BabySelectActivity returns the choice through onActivityResult, which sets babyId. A TextWatcher
 * inserts spaces after the fourth and eighth digits, and the bind click strips them again before
 * validating. On success BindCallback posts BindSuccessBean, so the card list reloads, and then
 * closes this screen.
 */
package com.ralvodor.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcelable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvodor.R;
import com.ralvodor.bean.AttenceCardInfoBean;
import com.ralvodor.bean.BindSuccessBean;
import com.ralvodor.bean.UserHomeItemBean;
import com.ralvodor.event.EventBusHelper;
import com.ralvodor.http.ApiClient;
import com.ralvodor.http.EmptyHttpCallback;
import com.ralvodor.http.HttpCallback;
import com.ralvodor.http.RequestParam;
import com.ralvodor.sharelibrary.base.BaseBean;
import com.ralvodor.popup.AttendanceCardDialog;
import com.ralvodor.util.AppLog;
import com.ralvodor.util.GsonUtil;
import com.ralvodor.util.ToastUtils;
import com.ralvodor.view.RoundButton;
import com.ralvodor.sharelibrary.view.TextFont;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 绑定卡片页面
 */

public class AttenceCardBindAct extends FrameBaseActivity {

    // 忽略的错误码
    private static final int IGNORED_ERROR_CODE = 1004;
    private static final int ERROR_CODE_7007 = 7007;
    private static final int ERROR_CODE_8007 = 8007;

    private TextView titleText;
    private LinearLayout backButton;

    // 宝宝名字行
    private RelativeLayout babyNameRow;
    private TextView babyNameText;
    private TextFont nextIcon;
    // 输入卡片编号
    private EditText cardNumEditText;
    private RelativeLayout tipIcon;
    private RoundButton bindButton;

    // 宝宝数据列表
    private List<UserHomeItemBean> babyList;
    /**
     * Set by the single-baby prefill in processBiz or by the selection result. While empty, the
     * bind button only shows the select-baby toast.
     */
    private String babyId;

    private AttenceCardInfoBean infoBean;
    /**
     * Handles only responses whose id is R.string.parent_card_bind_card.
     */
    private HttpCallback callback = new BindCallback();

    // 标识请求状态
    private boolean isBinding = false;

    @Override
    protected void loadLayout() {
        setContentView(R.layout.activity_attencecard_bind);

    }

    @Override
    protected void findViewById() {
        titleText = (TextView) findViewById(R.id.title_bar_center_text);
        titleText.setText(R.string.attence_card_bind_title);
        backButton = (LinearLayout) findViewById(R.id.navi_bar_leftbtn);
        backButton.setVisibility(View.VISIBLE);

        babyNameRow = (RelativeLayout) findViewById(R.id.rl_baby_name);
        babyNameText = (TextView) findViewById(R.id.tv_name);
        nextIcon = (TextFont) findViewById(R.id.icon_go);
        nextIcon.setText("R");
        cardNumEditText = (EditText) findViewById(R.id.edit_content);
        tipIcon = (RelativeLayout) findViewById(R.id.icon_warn);
        bindButton = (RoundButton) findViewById(R.id.btn_bind);
    }

    @Override
    protected void setListener() {
        backButton.setOnClickListener(this);
        babyNameRow.setOnClickListener(this);
        tipIcon.setOnClickListener(this);
        bindButton.setOnClickListener(this);
        // 输入卡号时在第4位和第8位后插入空格，删除时一并去掉空格
        cardNumEditText.addTextChangedListener(new TextWatcher() {

            // Text length just before the current edit, captured in beforeTextChanged.
            // afterTextChanged compares against it to tell typing from deleting.
            private int lastSize = 0;
            private String lastText = "";
            private int changeLen = 0;
            private StringBuilder num = null;

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                lastSize = cardNumEditText.getText().toString().length();
            }

            @Override
            public void afterTextChanged(Editable s) {
                int size = s.length();
                AppLog.logDebug("size=" + size + " lastlen=" + lastSize);
                // Deleting: "1234 5" minus the 5 leaves "1234 " (size 5), which is trimmed to
                // "1234"; "1234 5678 9" minus the 9 leaves "1234 5678 " (size 10), which is
                // trimmed to "1234 5678".
                if (lastSize > size) {
                    if (size == 5) {
                        lastText = cardNumEditText.getText().toString().substring(0, size - 1);
                        // setText fires the watcher again. The new length is then below lastSize
                        // and is neither 5 nor 10, so the nested call changes nothing.
                        cardNumEditText.setText(lastText);
                        cardNumEditText.setSelection(lastText.length());
                    }
                    if (size == 10) {
                        lastText = cardNumEditText.getText().toString();
                        lastText = lastText.substring(0, size - 1);
                        cardNumEditText.setText(lastText);
                        cardNumEditText.setSelection(lastText.length());
                    }

                } else {
                    // Typing: "12345" (size 5) becomes "1234 5", and "1234 56789" (size 10)
                    // becomes "1234 5678 9". The cursor moves to the end each time.
                    if (size == 5) {
                        lastText = cardNumEditText.getText().toString().substring(0, size - 1) + " "
                                + cardNumEditText.getText().toString().substring(size - 1, size);
                        cardNumEditText.setText(lastText);
                        cardNumEditText.setSelection(lastText.length());

                    }
                    if (size == 10) {
                        lastText = cardNumEditText.getText().toString().substring(0, size - 1) + " "
                                + cardNumEditText.getText().toString().substring(size - 1, size);
                        cardNumEditText.setText(lastText);
                        cardNumEditText.setSelection(lastText.length());
                    }

                }

            }
        });
    }

    @Override
    protected void processBiz() {
        babyList = getIntent().getParcelableArrayListExtra("baby");
        // With several babies the row opens the selector. With exactly one, it is filled in and
        // locked. With a null or empty list neither branch runs, and babyId stays unset.
        if (babyList != null && babyList.size() > 1) {
            babyNameRow.setClickable(true);
            nextIcon.setVisibility(View.VISIBLE);
        } else if (babyList != null && babyList.size() == 1) {
            // 宝贝只有一个的时候，隐藏箭头以及不能点击,
            babyNameRow.setClickable(false);
            babyNameText.setText(babyList.get(0).checkinClassBean.babyName);
            babyId = babyList.get(0).checkinClassBean.babyId;
            nextIcon.setVisibility(View.GONE);
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.navi_bar_leftbtn:
                finish();
                break;
            case R.id.rl_baby_name:
                Intent intent = new Intent();
                intent.putParcelableArrayListExtra("baby", (ArrayList<? extends Parcelable>) babyList);
                intent.setClass(this, BabySelectActivity.class);
                // The result is read in onActivityResult without checking this request code.
                startActivityForResult(intent, 0);
                break;
            case R.id.icon_warn:
                MobclickAgent.onEvent(this, "event_card_bind_tip");
                String message = getResources().getString(R.string.attence_card_bind_tip3);
                new AttendanceCardDialog(this, 1, message);
                break;
            case R.id.btn_bind:
                MobclickAgent.onEvent(this, "event_card_bind");
                // Removes the spaces the watcher inserted, so "1234 5678 90" is sent as
                // "1234567890".
                String cardNum = cardNumEditText.getText().toString().replaceAll(" ", "");
                AppLog.logDebug("cardNum=" + cardNum + " len=" + cardNum.length());
                // 宝宝id
                if (TextUtils.isEmpty(babyId)) {
                    ToastUtils.showBottomToastRes(R.string.attence_baby_select_tip);
                } else if (TextUtils.isEmpty(cardNum)) {
                    ToastUtils.showBottomToastRes(R.string.attence_card_num_empty);
                } else if (cardNum.length() != 10) {
                    ToastUtils.showBottomToastRes(R.string.attence_card_num_illegal);
                } else {
                    bindCard(cardNum);

                }

                break;

        }
    }

    // ======================================================
    // 绑定卡片
    // ======================================================
    private void bindCard(String cardNum) {
        RequestParam requestParam = new RequestParam();
        // Sends the raw number and the selected baby id, and turns the cache off for this request.
        requestParam.addParam("cardnum", cardNum);
        requestParam.addParam("babyid", babyId);
        // 不使用缓存
        requestParam.setLoadCache(false);
        ApiClient.getInstance().getApi3(R.string.parent_card_bind_card, requestParam, callback);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            // The selector returns an AttenceCardInfoBean under "baby". Its babyid is turned into
            // a String by concatenation.
            infoBean = data.getParcelableExtra("baby");
            if (infoBean != null) {
                babyNameText.setText(infoBean.baby_name);
                babyId = infoBean.babyid + "";
                AppLog.logDebug("onActivityResult-->infoBean=" + infoBean);

            } else {
                // Only the label is reset here. babyId keeps any value from an earlier selection
                // or prefill.
                babyNameText.setText(R.string.attence_card_detail_name);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void refresh(Object... params) {

    }

    private class BindCallback extends EmptyHttpCallback {
        @Override
        public void onSuccess(int id, String result) {
            BaseBean baseBean = GsonUtil.fromJson(result, BaseBean.class);
            int errorCode = baseBean == null ? -1 : baseBean.errcode;
            String errMsg = baseBean == null ? null : baseBean.errmsg;
            if (id == R.string.parent_card_bind_card) {
                if (errorCode == 0) {
                    ToastUtils.showBottomToastRes(R.string.attence_card_bind_success);
                    // 通知刷新绑卡列表
                    BindSuccessBean successBean = new BindSuccessBean();
                    // AttenceCardActivity receives this event and requests its card list again.
                    // finish() then returns the user to that list.
                    EventBusHelper.post(successBean);
                    finish();
                } else if (errorCode == IGNORED_ERROR_CODE) {
                    // 无需弹出提示
                } else {
                    // Every other code, including -1 from a failed parse, opens the card dialog
                    // with the server message, which may be null.
                    new AttendanceCardDialog(AttenceCardBindAct.this, 0, errMsg);
                }

            }
        }

        @Override
        public void onFailure(int id, Throwable error) {
            // A network failure only shows a toast. The screen stays open with the input kept, so
            // the user can retry.
            ToastUtils.showBottomToast("由于网络原因，绑定卡片失败，请稍后重试...");
        }
    }
}
