/*
 * Account removal screen: the back button closes it, and the main button opens a confirmation
 * dialog. Only the dialog's right button sends the removal request, which is a question-report
 * call carrying the stored mobile number formatted into a message. A progress dialog covers the
 * request and is dismissed on every path. Success reveals a tip view; failure shows a toast.
 */
package com.ralvodor.activity;

import android.view.View;

import com.ralvodor.R;
import com.ralvodor.base.CommonViewHolder;
import com.ralvodor.http.ApiClient;
import com.ralvodor.http.EmptyHttpCallback;
import com.ralvodor.http.RequestParam;
import com.ralvodor.util.CheckUtil;
import com.ralvodor.util.DialogUtil;
import com.ralvodor.util.ToastUtils;
import com.ralvodor.view.BLDialog;
import prefs.LocalPrefs;

/**
 * @Description: 注销
 */
public class RemoveAccountActivity extends FrameBaseActivity {

    private CommonViewHolder layoutHelper;

    @Override
    protected void loadLayout() {
        // The inflated layout is wrapped in a CommonViewHolder, so later setup goes through it by
        // id; loadLayout therefore has to run before findViewById and setListener.
        layoutHelper = CommonViewHolder.getHolder(getLayoutInflater().inflate(R.layout.activity_remove_account, null));
        setContentView(layoutHelper.getItemView());
    }

    @Override
    protected void findViewById() {
        layoutHelper.setVisible(R.id.navi_bar_leftbtn, true).setOnClickListener(R.id.navi_bar_leftbtn, this)
                .setTextRes(R.id.title_bar_center_text, R.string.setting_remove_account);
    }

    @Override
    protected void setListener() {
        layoutHelper.setOnClickListener(R.id.button, this);
    }

    @Override
    protected void processBiz() {

    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.button) { // 注销
            showRemoveConfirm();
        } else if (viewId == R.id.navi_bar_leftbtn) { // back
            finish();
        }
    }

    private void showRemoveConfirm() {
        new BLDialog.Builder(this)
                .setMessage(getString(R.string.remove_account_confirm))
                .setListener(new BLDialog.ButtonListener() {
                    @Override
                    public void onRightClick() {
                        removeAccount();
                    }

                    @Override
                    public void onLeftClick() {
                    }
                })
                .build()
                .show();
    }

    private void removeAccount() {
        // The progress dialog opens before the mobile check, which is why the empty branch has to
        // dismiss it itself.
        DialogUtil.showProgress(this, "");
        RequestParam param = new RequestParam();
        String mobile = LocalPrefs.getString("mobile", "");
        // The stored mobile defaults to an empty string when absent; in that case no request is
        // sent.
        if (CheckUtil.isCharSequenceEmpty(mobile)) {
            DialogUtil.dismissProgress();
            ToastUtils.showBottomToast(getString(R.string.remove_account_empty));
            return;
        }
        param.addParam("content", String.format(getString(R.string.remove_account_content), mobile));
        ApiClient.getInstance().getApi3(R.string.parent_question_report, param, new EmptyHttpCallback() {
            @Override
            public void onSuccess(int resId, String response) {
                DialogUtil.dismissProgress();
                // A successful request only reveals the tip and shows a toast; the screen stays
                // open and stored data is not cleared here.
                layoutHelper.setVisible(R.id.tv_tip, true);
                ToastUtils.showBottomToast(getString(R.string.remove_account_success));
            }

            @Override
            public void onFailure(int resId, Throwable error) {
                DialogUtil.dismissProgress();
                ToastUtils.showBottomToast(getString(R.string.remove_account_fail));
            }
        });
    }
}
