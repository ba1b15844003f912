/*
 * Entry screen for the alert plan, opened with a WarningHistoryBabyBean and an optional "from"
 * flag. A from value of 1, as sent after a successful cancel, reveals the "my help" button. The
 * need-help button routes by the bean's verification status to certification or to the lost-child
 * form. The complete-info button opens the child chooser with the bean's babies, and the plan
 * button opens a web page. "My help" fetches the user's own alerts, with the button disabled and a
 * progress dialog shown until PlanCallback handles the reply.
 */
package com.ralvodor.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ralvodor.R;
import com.ralvodor.bean.WarningHistoryBabyBean;
import com.ralvodor.http.ApiClient;
import com.ralvodor.http.EmptyHttpCallback;
import com.ralvodor.http.HttpCallback;
import com.ralvodor.http.HttpErrorHandler;
import com.ralvodor.http.RequestParam;
import com.ralvodor.util.PublicUtils;
import com.ralvodor.util.ConfigUtil;
import com.ralvodor.util.DialogUtil;
import com.ralvodor.util.GsonUtil;
import com.ralvodor.util.ToastUtils;
import com.umeng.analytics.MobclickAgent;

/**
 * 小鸡警报计划
 *
 *
 * 提交补充完整新建信息
 */
public class WarningPlanActivity extends FrameBaseActivity{
    private TextView titleText;
    private View leftButton;
    private Button needHelpButton;
    private WarningHistoryBabyBean historyBean;
    private TextView backText;
    private TextView completeInfoButton,knowPlanButton,shareButton;
    private HttpCallback callback = new PlanCallback();
    /**
     * Read from the intent with default 0; only 1 changes the screen.
     */
    private int from;
    private String itemNumber;//item_number

    @Override
    protected void loadLayout() {
        setContentView(R.layout.activity_warning_plan);
    }

    @Override
    protected void findViewById() {
        titleText = (TextView) findViewById(R.id.title_bar_center_text);
        leftButton = findViewById(R.id.navi_bar_leftbtn);
        backText = (TextView) leftButton.findViewById(R.id.text_back);
        needHelpButton = (Button) findViewById(R.id.btn_need_help);
        completeInfoButton = (TextView) findViewById(R.id.complete_baby_info);
        knowPlanButton = (TextView) findViewById(R.id.know_warning_plan);
        shareButton = (TextView) findViewById(R.id.btnShare);
    }

    @Override
    protected void setListener() {
        leftButton.setOnClickListener(this);
        needHelpButton.setOnClickListener(this);
        completeInfoButton.setOnClickListener(this);
        knowPlanButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
    }

    @Override
    protected void processBiz() {
        Intent intent = getIntent();
        historyBean = (WarningHistoryBabyBean) intent.getParcelableExtra("WarningHistoryBabyBean");
        titleText.setText(R.string.warning_plan);
        backText.setText(getString(R.string.classguide4));
        leftButton.setVisibility(View.VISIBLE);
        shareButton.setText(R.string.my_help);
        from = intent.getIntExtra("from",0);
        if (from == 1){
            shareButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.navi_bar_leftbtn:
                finish();
                break;
            case R.id.btn_need_help://我要帮助
                MobclickAgent.onEvent(this,"baby_lost_need_help");
                // historyBean and its verifyInfo must be present, as both are read directly; an
                // empty babys list shows a contact-service toast and opens nothing.
                if (historyBean.verifyInfo.babys.size()>0){
                    // Status 0 leads to certification; any other status, in progress, passed or
                    // failed, goes to the lost-child form with type 1. Both routes close this
                    // screen.
                    if (historyBean.verifyStatus == 0){//未认证0，认证中1，认证通过2，未通过3
                        MobclickAgent.onEvent(WarningPlanActivity.this,"real_name_the_authentication");
                        intent.setClass(WarningPlanActivity.this, CertificationActivity.class);
                        intent.putExtra("warningHistoryBabyBean", (android.os.Parcelable) historyBean);
                        intent.putExtra("type", 0);
                        startActivity(intent);
                        finish();
                    } else {
                        MobclickAgent.onEvent(WarningPlanActivity.this,"fill_in_the_missing_children");
                        intent.setClass(WarningPlanActivity.this, LoseChildrenDataActivity.class);
                        intent.putExtra("type", 1);//1-完善信息  0-不完善信息
                        intent.putExtra("warningHistoryBabyBean", (android.os.Parcelable) historyBean);
                        startActivity(intent);
                        finish();
                    }
                }else {
                    ToastUtils.showBottomToastRes(R.string.contact_service);
                }
                break;
            case R.id.complete_baby_info://完善宝宝资料
                MobclickAgent.onEvent(this,"perfect_baby_data");
                intent.setClass(WarningPlanActivity.this, ChoiceChildrenActivity.class);
                intent.putExtra("BaByDatasBean",historyBean.verifyInfo.babys);
                intent.putExtra("type",1);
                startActivity(intent);
                break;
            case R.id.know_warning_plan://了解小鸡计划
                MobclickAgent.onEvent(this,"understand_the_yellow_chicken");
                // The page address is the app's meta value under the key "warning_plan".
                PublicUtils.openWebPage(this, ConfigUtil.getMetaString(this, "warning_plan"));
                break;
            case R.id.btnShare://我的求助
                MobclickAgent.onEvent(this,"my_help");
                requestMyHelp(false);
                break;
        }
    }

    /**
     * 我的求助
     */
    private void requestMyHelp(boolean cache) {
        DialogUtil.showProgress(this, getString(R.string.wait_please));
        // Disabled while the request runs so repeated taps cannot start another; only onFailure
        // turns it back on, so after a success it stays disabled.
        shareButton.setEnabled(false);//不可以再次点击
        RequestParam param = new RequestParam(cache);
        ApiClient.getInstance().getApi3(R.string.parent_littleChicken_myLost, param, callback);
    }

    private class PlanCallback extends EmptyHttpCallback{
        @Override
        public void onSuccess(int what, String response) {
            Intent intent = new Intent();
            switch (what){
                case R.string.parent_littleChicken_myLost://我的求助
                    // The progress dialog is closed before parsing, so it goes away whatever the
                    // response holds.
                    DialogUtil.dismissProgress();
                    WarningHistoryBabyBean bean = GsonUtil.fromJson(response,WarningHistoryBabyBean.class);
                    // A null parse result ends here with nothing shown; a non-zero errcode is
                    // reported through showBeanError.
                    if (null != bean){
                        if (bean.errcode == 0){
                            intent.setClass(WarningPlanActivity.this,MyHelpHistoryActiivity.class);
                            intent.putExtra("WarningHistoryBabyBean", (android.os.Parcelable) bean);
                            startActivity(intent);
                        }else
                            HttpErrorHandler.showBeanError(getApplicationContext(), bean);
                    }
                    break;
            }
        }

        @Override
        public void onFailure(int what, Throwable error) {
            // The base handling runs first; then, for this request, the dialog is closed and the
            // button enabled again so the user can retry.
            super.onFailure(what, error);
            switch (what) {
                case R.string.parent_littleChicken_myLost://我的求助
                    DialogUtil.dismissProgress();
                    shareButton.setEnabled(true);
                    break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes a progress dialog that may still be showing if the activity ends while a request
        // is pending.
        DialogUtil.dismissProgress();
    }
    @Override
    public void refresh(Object... param) {

    }

}
