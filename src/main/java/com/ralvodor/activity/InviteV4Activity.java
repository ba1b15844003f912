/*
 * Lets a user invite a family member to a class and send the invitation link through a share
 * dialog. processBiz reads the kindergarten, class and baby ids and two display names from the
 * intent, then builds the share title and text. Clicking the content view's button logs an
 * analytics event and asks the server for an invitation URL with applyType "3". Only a successful
 * reply stores the URL and opens a bottom share dialog. In that dialog, tv_weixin shares the
 * stored URL with the prepared title and text, and tv_cancel closes it; both dismiss the dialog
 * through the shareDialog field.
 */
package com.ralvodor.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.Window;

import com.ralvodor.R;
import com.ralvodor.base.CommonViewHolder;
import com.ralvodor.http.EmptyHttpCallback;
import com.ralvodor.http.RequestParam;
import com.ralvodor.http.ApiClient;
import com.ralvodor.parseBean.IntitationUrlParseBean;
import com.ralvodor.sharelibrary.helper.AnalyticsTracker;
import com.ralvodor.util.DialogUtil;
import com.ralvodor.util.GsonUtil;
import com.ralvodor.util.ShareUtil;
import com.ralvodor.util.ToastUtils;
import com.ralvodor.view.feature.InviteV4ContentView;
import com.umeng.socialize.UMShareAPI;
import prefs.LocalPrefs;

public class InviteV4Activity extends FrameBaseActivity {
    // from bundle
    private String kindergartenId;
    private String classId;
    private String babyId;
    // from http
    private String invitationUrl;
    // view
    private InviteV4ContentView contentView;
    // dialog
    private AlertDialog shareDialog;
    // data
    private String title;
    /**
     * title and content are filled once in processBiz and reused for every later share.
     */
    private String content;

    @Override
    protected void loadLayout() {
        View rootView = View.inflate(this, R.layout.activity_invite_v4, null);
        setContentView(rootView);
        // 设置顶部标题栏及按钮
        CommonViewHolder.getHolder(rootView)
                .setTextRes(R.id.title_bar_center_text, R.string.bm_invite_family)
                .setVisible(R.id.navi_bar_leftbtn, true)
                .setOnClickListener(R.id.navi_bar_leftbtn, this);
    }

    @Override
    protected void findViewById() {
        contentView = (InviteV4ContentView) findViewById(R.id.invite_content);
    }

    @Override
    protected void setListener() {
        // 按钮点击监听
        contentView.setButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AnalyticsTracker.trackEvent(getApplication(), R.string.event_clickinvitefamily);
                // Each click sends a new request, and each successful reply builds a new dialog
                // that overwrites shareDialog.
                requestInviteUrl("3");
            }
        });
    }

    @Override
    protected void processBiz() {
        // get intent extra data
        kindergartenId = getIntent().getStringExtra("kindergartenid");
        classId = getIntent().getStringExtra("classid");
        babyId = getIntent().getStringExtra("babyid");
        String className = getIntent().getStringExtra("classname");
        String babyName = getIntent().getStringExtra("BABY_NAME");

        // 设置分享内容
        title = getString(R.string.bm_invite_v4_title, LocalPrefs.getString("userName", ""), className);
        content = getString(R.string.bm_invite_v4_content, getString(R.string.app_name));
        // 设置邀请内容
        String target = className + " • " + babyName;
        contentView.setContent(target, getString(R.string.bm_invite_family_title),
                getString(R.string.bm_invite_v4_family));
    }

    @Override
    public void refresh(Object... params) {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.navi_bar_leftbtn:
                finish();
                break;
            case R.id.tv_cancel:
                DialogUtil.dismissDialog(shareDialog);
                break;
            case R.id.tv_weixin:
                // Uses the URL from the latest successful request; the dialog is only built after
                // such a reply, so invitationUrl is already set when this runs.
                ShareUtil.shareLink(this, invitationUrl, title, "", content);
                DialogUtil.dismissDialog(shareDialog);
                break;
        }
    }

    // activity result for umeng share
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every activity result is passed on to UMShareAPI so it can complete the share flow.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        // Drops the reference to the most recent dialog before the activity is torn down.
        shareDialog = null;
        super.onDestroy();
    }

    private void requestInviteUrl(String applyType) {
        RequestParam param = new RequestParam();
        param.addParam("kid", kindergartenId);
        param.addParam("classId", classId);
        param.addParam("babyId", babyId);
        param.addParam("applyType", applyType);

        ApiClient.getInstance().getApi3(R.string.parent_enrollment_invitationurl, param,
                new EmptyHttpCallback() {
                    @Override
                    public void onSuccess(int resultCode, String resultBody) {
                        // A reply that fails to parse yields null and gets the same toast as a
                        // reply that reports failure.
                        IntitationUrlParseBean parseBean = GsonUtil.fromJson(resultBody, IntitationUrlParseBean.class);
                        if (parseBean != null && parseBean.isSuccess()) {
                            invitationUrl = parseBean.invitationUrl;
                            showShareDialog();
                        } else {
                            ToastUtils.showBottomToastRes(R.string.bm_get_invite_url_fail);
                        }
                    }

                    @Override
                    public void onFailure(int errorCode, Throwable throwable) {
                        ToastUtils.showBottomToastRes(R.string.bm_get_invite_url_fail);
                    }
                });
    }

    private void showShareDialog() {
        View dialogView = View.inflate(this, R.layout.bm_invite_share_dialog, null);
        shareDialog = DialogUtil.createWrapDialog(this, dialogView);
        Window dialogWindow = shareDialog.getWindow();
        // getWindow can return null, so the bottom animation is set only when a window exists.
        if (dialogWindow != null) {
            dialogWindow.setWindowAnimations(R.style.AnimBottom);
        }

        // The activity itself handles these clicks in onClick.
        CommonViewHolder.getHolder(dialogView)
                .setOnClickListener(R.id.tv_weixin, this)
                .setOnClickListener(R.id.tv_cancel, this)
                .setOnClickListener(R.id.view_top, this);

    }
}
