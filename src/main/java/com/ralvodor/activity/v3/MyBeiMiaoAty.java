/*
 * Shows the user's reward account: a header view placed in the scroll view displays the current
 * reward total, today's increase and a mall status note. processBiz fills these from one
 * reward-account request. The header views must exist before setListener and processBiz use them,
 * so findViewById has to build the header first. RewardCallback handles both the account response
 * and a later version-check response, telling them apart by request id. Taps open the task or
 * history screen, the credit mall or a help page, or, depending on the stored mall status, show a
 * toast or start a version check.
 */
package com.ralvodor.activity.v3;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ralvodor.R;
import com.ralvodor.activity.FrameBaseActivity;
import com.ralvodor.bean.VersionBean;
import com.ralvodor.chat2.SessionState;
import com.ralvodor.http.ApiClient;
import com.ralvodor.http.EmptyHttpCallback;
import com.ralvodor.http.HttpCallback;
import com.ralvodor.http.RequestParam;
import com.ralvodor.module.creditmall.CreditMallActivity;
import com.ralvodor.parseBean.RewardAccountParseBean;
import com.ralvodor.popup.VersionUpdateDialog;
import com.ralvodor.util.AppLog;
import com.ralvodor.util.BitmapRecycler;
import com.ralvodor.util.PublicUtils;
import com.ralvodor.util.ConfigUtil;
import com.ralvodor.util.GsonUtil;
import com.ralvodor.util.ToastUtils;
import com.ralvodor.sharelibrary.view.TextFont;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

import prefs.AppUtils;
import prefs.LocalPrefs;

public class MyBeiMiaoAty extends FrameBaseActivity {

    /**
     * One callback instance serves both requests this screen makes; onSuccess tells them apart by
     * the string resource id passed as the request id.
     */
    private HttpCallback apiListener = new RewardCallback();
    private View creditEntranceLayout;
    /**
     * rewardValue and todayDelta start at "0", so openTaskLogs always has a value to pass even if
     * the account response has not arrived or failed.
     */
    private String rewardValue = "0";
    private ImageView integralMallIcon;
    private TextView integralMallStateView;
    private String giftVote, mallNote;
    private String todayDelta = "0";
    private TextView giftView;
    private TextView amountValueView;
    private TextView amountAddView;
    private TextFont helpIcon;
    private View topLayout;
    private ScrollView scrollView;
    /**
     * Stays -1 until the account response supplies mall_status. A tap on the mall state shows a
     * toast for -1, starts a version check for 0, and only logs the event for any other value.
     */
    private int mallStatus = -1;
    private View headView;

    @Override
    protected void loadLayout() {
        setContentView(R.layout.activity_my_beiliao);
    }

    @Override
    protected void findViewById() {
        TextView titleView = (TextView) findViewById(R.id.title_bar_center_text);
        titleView.setText(R.string.mybeimiao);
        View backView = findViewById(R.id.navi_bar_leftbtn);
        backView.setVisibility(View.VISIBLE);
        backView.setOnClickListener(this);
        scrollView = (ScrollView) findViewById(R.id.scrollview_mybeimiao);
        // The header is inflated with no parent and then added as the scroll view's content. It
        // must exist before setListener attaches click handlers to its views.
        inflateHeadView();
        scrollView.addView(headView);

    }

    private void inflateHeadView() {
        headView = View.inflate(this, R.layout.activity_my_beiliao_headview, null);
        creditEntranceLayout = headView.findViewById(R.id.layout_credit_entrance);
        topLayout = headView.findViewById(R.id.ly_top);
        integralMallIcon = (ImageView) headView.findViewById(R.id.iv_integral_mall);
        helpIcon = (TextFont) headView.findViewById(R.id.tv_icon_help);
        amountValueView = (TextView) headView.findViewById(R.id.tv_beimiao_amount_value);
        amountAddView = (TextView) headView.findViewById(R.id.tv_beimiao_amount_add);
        giftView = (TextView) headView.findViewById(R.id.tv_gift);
        integralMallStateView = (TextView) headView.findViewById(R.id.tv_integral_mall_state);
        topLayout.setBackgroundResource(R.drawable.beimiao_integral);
        integralMallIcon.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.beimiao_integral_mall));
    }

    @Override
    protected void onDestroy() {
        // Releases the drawables that inflateHeadView set on these two views before the base class
        // tears down the activity.
        BitmapRecycler.recycleImageView(integralMallIcon);
        BitmapRecycler.recycleView(topLayout);
        super.onDestroy();
    }

    @Override
    protected void setListener() {
        findViewById(R.id.tv_beimiao_amount).setOnClickListener(this);
        helpIcon.setOnClickListener(this);
        integralMallStateView.setOnClickListener(this);
        amountAddView.setOnClickListener(this);
        amountValueView.setOnClickListener(this);
        creditEntranceLayout.setOnClickListener(this);

    }

    @Override
    protected void processBiz() {
        String back = getIntent().getStringExtra("backString");
        AppUtils.setBackTitle(this, back);
        // Shows a zero increase until applyRewardAccount replaces it with the server's todayDelta.
        amountAddView.setText(getString(R.string.mybeimiao_add, 0));
        // This default note stays on screen, and is also used as the toast text, when the response
        // never arrives or carries a nonzero errcode.
        mallNote = getString(R.string.mybeimiao_integral_mall_state);
        integralMallStateView.setText(mallNote);

        RequestParam p = new RequestParam();
        // Cache loading is allowed for the account request, unlike the version check, which turns
        // it off.
        p.setLoadCache(true);
        ApiClient.getInstance().getApi3Https(R.string.parent_reward_account, p, apiListener);
    }

    @Override
    public void onClick(View v) {
        int type;
        switch (v.getId()) {
            case R.id.navi_bar_leftbtn:
                finish();
                break;
            // Type 0 opens today's task list with todayDelta. Type 1, reached from either amount
            // view, opens the history list with the total reward.
            case R.id.tv_beimiao_amount_add:
                type = 0;
                openTaskLogs(type);
                break;

            case R.id.tv_beimiao_amount_value:
            case R.id.tv_beimiao_amount:
                type = 1;
                openTaskLogs(type);
                break;
            case R.id.layout_credit_entrance:
                toBeiliaoCreditMall(this);
                break;

            case R.id.tv_icon_help:
                String url = ConfigUtil.getMetaString(this, "mybeimiao_about_h5_url");
                PublicUtils.openWebPage(this, url);
                break;
            case R.id.tv_integral_mall_state:
                // With the default status the note is only shown. A 0 status triggers a version
                // request whose result is handled in handleVersion.
                if (mallStatus == -1) {
                    ToastUtils.showBottomToast(mallNote);
                } else if (mallStatus == 0) {
                    requestVersionUpdate();
                }
                // The event is logged on every tap of the mall state, whatever the status.
                trackEvent(getString(R.string.event_mybeimiao_integral_mall));
                break;
        }
    }

    /**
     * 进入积分商城
     */
    public void toBeiliaoCreditMall(Context context) {
        // The entrance URL comes from the app's metadata. An empty or missing value is only logged
        // and no screen opens.
        String creditMallUrl = ConfigUtil.getMetaString(context, "CREDIT_MALL_ENTRANCE_LOGIN");
        AppLog.logInfo(creditMallUrl);
        if (!TextUtils.isEmpty(creditMallUrl)) {
            CreditMallActivity.startActivity(context, creditMallUrl);
        }
    }


    private void trackEvent(String eventId) {
        HashMap<String, String> map = new HashMap<>();
        // Events carry the stored openid, or an empty string when none is saved.
        map.put("openid", LocalPrefs.getString("openid", ""));
        MobclickAgent.onEvent(this, eventId, map);
    }

    private void openTaskLogs(int type) {
        Intent intent = new Intent(this, MyBeiMiaoTaskLogsAty.class);
        // Example: with type 1 and rewardValue "120", the history screen receives "120" and puts
        // it in its header text.
        intent.putExtra("MYBEIMIAO_REWARD", type == 0 ? todayDelta : rewardValue);
        intent.putExtra("MYBEIMIAO_TYPE", type);
        intent.putExtra("backString", getString(R.string.mybeimiao));
        startActivity(intent);
        trackEvent(getString(type == 0 ? R.string.event_mybeimiao_task : R.string.event_mybeimiao_logs));
    }

    @Override
    public void refresh(Object... params) {

    }

    private class RewardCallback extends EmptyHttpCallback {
        @Override
        public void onSuccess(int rid, String result) {
            // A null parse result or a nonzero errcode leaves the placeholder values and texts
            // untouched.
            if (rid == R.string.parent_reward_account) {
                RewardAccountParseBean bean = GsonUtil.fromJson(result, RewardAccountParseBean.class);
                AppLog.logDebug("parseBean==" + bean);
                if (bean == null) {
                    return;
                }
                if (bean.errcode == 0) {
                    applyRewardAccount(bean);
                }
            } else if (rid == R.string.parent_update) {
                VersionBean bean = GsonUtil.fromJson(result, VersionBean.class);
                handleVersion(bean);
            }
        }

        /**
         * Failures of both requests are ignored, so the screen keeps its defaults and no retry
         * happens.
         */
        @Override
        public void onFailure(int rid, Throwable error) {
        }
    }

    private void applyRewardAccount(RewardAccountParseBean bean) {
        // These fields are kept for later taps: the reward values go to the task screen, mallNote
        // becomes the toast text and mallStatus decides what the mall-state tap does.
        giftVote = bean.gift_vote;
        mallNote = bean.mall_note;
        mallStatus = bean.mall_status;
        rewardValue = bean.account.reward;
        todayDelta = bean.todayDelta;

        amountValueView.setText(rewardValue);
        amountAddView.setText(getString(R.string.mybeimiao_add, todayDelta));
        integralMallStateView.setText(mallNote);
    }

    private void requestVersionUpdate() {
        RequestParam p = new RequestParam();
        p.setLoadCache(false);
        // versionCode is sent as a string; the installed version name and code identify the client
        // to the update endpoint.
        p.addParam("platform", "2");
        p.addParam("versionName", ConfigUtil.getVersionName(this));
        p.addParam("versionCode", ConfigUtil.getVersionCode(this) + "");
        // The response comes back through the same apiListener with request id parent_update.
        ApiClient.getInstance().getApi3(R.string.parent_update, p, apiListener);
    }

    private void handleVersion(VersionBean bean) {
        // The parsed result is stored in session state even when it is null, so a failed parse
        // replaces any earlier value there.
        SessionState.versionInfo = bean;
        if (bean == null || bean.latest == null) {
            return;
        }
        if (bean.errcode == 0) {
            // A dialog is created only when the response has a latest entry and errcode 0.
            new VersionUpdateDialog(this, bean);
        }
    }
}
