/*
 * Shows a member's profile and lets the viewer call, text, open more settings, add the member as a
 * contact or start a chat. initData reads the member id, shows the passed-in name at once and asks
 * a UserInfoPresenterImpl, built with the subclass's model, to load the profile. The presenter
 * answers through the view methods here. info stays null until setUserInfo receives a profile, and
 * every action except back and retry waits for it. bottomButtonType, set through
 * setBottomButtonText, decides whether the bottom button adds the contact or opens the chat.
 */
package com.ralvodor.module.contact.userinfoshow;

import android.content.Intent;
import android.os.Bundle;
import com.ralvodor.constants.IntentAction;
import com.ralvodor.sharelibrary.keys.AppExtraKeys;
import com.ralvodor.util.PageNavigator;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lantemex.ImageLoaders;
import com.ralvodor.chat2.IntentHelper;
import com.ralvodor.module.contact.R;
import com.ralvodor.sharelibrary.base.ModuleBaseActivity;
import com.ralvodor.sharelibrary.bean.UserInfoParseBean;
import com.ralvodor.util.ToastUtils;
import com.ralvodor.view.dialog.BottomMenuDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * User profile screen (action com.ralvodor.app.userinfoshow): shows the member given by the
 * INTENT_MEMBER_ID extra (INTENT_USER_NAME is shown until the profile arrives) with call and text
 * buttons, and a bottom button that adds the user to the contacts or, for a contact, opens the
 * chat. Subclasses supply the model that talks to the server.
 */
public abstract class UserInfoShowBaseActivity extends ModuleBaseActivity implements UserInfoShowContract.UserInfoView {

    /** Bottom button types for setBottomButtonText. */
    protected static final int BUTTON_ADD_CONTACT = 0;
    protected static final int BUTTON_SEND_MESSAGE = 1;

    protected UserInfoShowContract.UserInfoPresenter presenter;
    /**
     * 0 when the extra is missing, and that value is still sent to the presenter.
     */
    protected long memberId;
    /**
     * Null until a profile arrives, and null again if a response carries no info. onClick checks
     * it before any action that needs it.
     */
    protected UserInfoParseBean.InfoBean info;
    /**
     * setBottomButtonText keeps this in step with the button label, so onClick acts on what the
     * button says.
     */
    private int bottomButtonType = BUTTON_ADD_CONTACT;

    private View loadingView;
    private View failView;
    private View contentView;
    private ImageView avatarView;
    private TextView nameView;
    private TextView noteView;
    private TextView mobileView;
    private Button bottomButton;

    /**
     * Called on each initData, and the result goes to the presenter.
     */
    protected abstract UserInfoShowContract.UserInfoModel createModel();

    @Override
    protected void loadLayout() {
        setContentView(R.layout.bm_contact_user_info_show);
    }

    @Override
    protected void initView() {
        loadingView = findViewById(R.id.pb_user_info_loading);
        failView = findViewById(R.id.tv_user_info_fail);
        contentView = findViewById(R.id.lin_user_info_content);
        avatarView = (ImageView) findViewById(R.id.iv_user_info_avatar);
        nameView = (TextView) findViewById(R.id.tv_user_info_name);
        noteView = (TextView) findViewById(R.id.tv_user_info_note);
        mobileView = (TextView) findViewById(R.id.tv_user_info_mobile);
        bottomButton = (Button) findViewById(R.id.btn_user_info_bottom);
    }

    @Override
    protected void initListener() {
        findViewById(R.id.tv_user_info_back).setOnClickListener(this);
        findViewById(R.id.tv_user_info_more).setOnClickListener(this);
        findViewById(R.id.btn_user_info_call).setOnClickListener(this);
        findViewById(R.id.btn_user_info_sms).setOnClickListener(this);
        // The fail view is itself the retry control: tapping it loads the profile again.
        failView.setOnClickListener(this);
        bottomButton.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        memberId = getIntent().getLongExtra("INTENT_MEMBER_ID", 0L);
        // The passed-in name fills the header while loading, and setUserInfo later replaces it
        // with the profile's name.
        nameView.setText(getIntent().getStringExtra("INTENT_USER_NAME"));
        // The activity serves as both the context and the presenter's view.
        presenter = new UserInfoPresenterImpl(this, this, createModel());
        load();
    }

    private void load() {
        // The loading view is shown and the fail view hidden before the request, so a retry clears
        // the old error.
        showLoadingView();
        presenter.loadUserInfo(memberId);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_user_info_back) {
            finish();
        } else if (id == R.id.tv_user_info_fail) {
            // A retry has to work without a profile, which is why this branch comes before the
            // info check.
            load();
        } else if (info == null) {
            // The other actions need the profile.
            return;
        } else if (id == R.id.btn_user_info_call) {
            presenter.callPhone(info.mobile);
        } else if (id == R.id.btn_user_info_sms) {
            presenter.sendSms(info.mobile);
        } else if (id == R.id.tv_user_info_more) {
            // remark, block, delete and report live on the contact's "more" settings page
            Bundle bundle = new Bundle();
            // The whole profile is passed to the settings page under USER_INFO_KEY.
            bundle.putSerializable(AppExtraKeys.USER_INFO_KEY, info);
            PageNavigator.startPageWithBundle(this, IntentAction.INTENT_ACTION_USER_MORE_SETTING, bundle);
        } else if (id == R.id.btn_user_info_bottom) {
            // The type stored by setBottomButtonText decides the action, not the label text.
            if (bottomButtonType == BUTTON_SEND_MESSAGE) {
                openChat();
            } else {
                // memberid is sent as a string. The result comes back through
                // onAddUserToFriendListSucess or onAddUserToFriendListFail.
                presenter.addToFriendList(String.valueOf(info.memberid));
            }
        }
    }

    private void openChat() {
        // Without an IM id no chat can open, so a toast is shown instead.
        if (TextUtils.isEmpty(info.imid)) {
            ToastUtils.showBottomToast("该用户暂时无法聊天");
            return;
        }
        Intent intent = new Intent();
        intent.putExtra("userId", info.imid);
        // The chat screen receives the IM id, the member id as a string, the display name and the
        // photo, and the member id again as a long under INTENT_MEMBER_ID.
        intent.putExtra("targetid", String.valueOf(info.memberid));
        intent.putExtra("showName", info.name);
        intent.putExtra("showIconUrl", info.photo);
        Bundle bundle = new Bundle();
        bundle.putLong("INTENT_MEMBER_ID", info.memberid);
        intent.putExtras(bundle);
        // The intent is created with no component, and IntentHelper sets which chat activity it
        // targets.
        IntentHelper.setChattingClass(this, intent);
        startActivity(intent);
    }

    @Override
    public void showLoadingView() {
        loadingView.setVisibility(View.VISIBLE);
        failView.setVisibility(View.GONE);
    }

    @Override
    public void hideLoadingView() {
        // Hides only the spinner; setUserInfo or showFailView decides what shows next.
        loadingView.setVisibility(View.GONE);
    }

    @Override
    public void showFailView() {
        // The content is hidden so an old profile does not appear next to the error.
        contentView.setVisibility(View.GONE);
        failView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAddUserToFriendListFail() {
        ToastUtils.showBottomToast("添加失败，请稍后再试");
    }

    @Override
    public void onAddUserToFriendListSucess() {
        ToastUtils.showBottomToast("已添加到通讯录");
        // relation 1 marks a contact, the same value setUserInfo checks, and the changed profile
        // is then passed to the presenter's saveUserInfo.
        info.relation = 1;
        presenter.saveUserInfo(info);
        setBottomButtonText(BUTTON_SEND_MESSAGE);
    }

    @Override
    public void showBottomDialog(List<String> items, boolean disableFirstItme, BottomMenuDialog.ItemClickListener itemClickListener) {
        BottomMenuDialog dialog = new BottomMenuDialog(this, items, itemClickListener, disableFirstItme);
        dialog.show();
    }

    @Override
    public void setUserInfo(UserInfoParseBean infoBean) {
        // info is replaced even when the new value is null, so actions stop until a later load
        // succeeds.
        info = infoBean.info;
        if (info == null) {
            showFailView();
            return;
        }
        contentView.setVisibility(View.VISIBLE);
        failView.setVisibility(View.GONE);
        nameView.setText(info.name);
        // An empty note or mobile leaves the line blank instead of showing the label on its own.
        noteView.setText(TextUtils.isEmpty(info.note) ? "" : "备注：" + info.note);
        mobileView.setText(TextUtils.isEmpty(info.mobile) ? "" : "手机：" + info.mobile);
        ImageLoaders.displayWithDefault(this, info.photo, avatarView);
        // Any relation other than 1 shows the add button; for example, relation 0 gives 添加到通讯录.
        setBottomButtonText(info.relation == 1 ? BUTTON_SEND_MESSAGE : BUTTON_ADD_CONTACT);
    }

    @Override
    public void setBottomButtonText(int type) {
        bottomButtonType = type;
        // Any type other than BUTTON_SEND_MESSAGE gets the add label, while the stored type is
        // kept exactly as given.
        bottomButton.setText(type == BUTTON_SEND_MESSAGE ? "发消息" : "添加到通讯录");
    }

    @Override
    public void onGetUserInfoFail(String errTxt) {
        // The server's message is shown in a toast, and the fail view offers a retry.
        ToastUtils.showBottomToast(errTxt);
        showFailView();
    }
}
