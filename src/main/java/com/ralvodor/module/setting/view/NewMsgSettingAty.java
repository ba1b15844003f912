/*
 * Settings screen for message notifications, with rows for class, chat and social messages plus a
 * status row. A PushSettingPresenter drives the rows' switches and the status text. findViewById
 * paints the four rows white, creates the presenter and gives it the status text and one
 * SlideSwitch per row. processBiz sets the titles and the rows' right-hand text, then calls load
 * once the presenter has all its views. The only click handled here is back, which goes to the
 * presenter's close.
 */
package com.ralvodor.module.setting.view;

import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;

import com.ralvodor.R;
import com.ralvodor.activity.FrameBaseActivity;
import com.ralvodor.module.setting.helper.PushSettingPresenter;
import com.ralvodor.sharelibrary.view.CusRelativeLayoutOnlyTitle;
import com.ralvodor.view.SlideSwitch;

import prefs.AppUtils;

/**
 * 消息提醒设置操作类
 */
public class NewMsgSettingAty extends FrameBaseActivity {
    private CusRelativeLayoutOnlyTitle titleBar;

    //3种类型
    private View classView; //班级消息
    private View chatView; //聊天消息
    private View socialView; //通知消息

    private View stateView; //状态栏

    private PushSettingPresenter newMsgHelper;
    @Override
    protected void loadLayout() {
        setContentView(R.layout.activity_aboutnewmsg);
    }

    @Override
    protected void findViewById() {
        titleBar = (CusRelativeLayoutOnlyTitle) mFindViewById(R.id.rel_parent);

        //班级消息
        classView = findViewById(R.id.fm_class);
        //聊天消息
        chatView = findViewById(R.id.fm_chat);
        //通知消息
        socialView = findViewById(R.id.fm_social);

        //状态栏
        stateView = findViewById(R.id.fm_msg_setting_state);

        // The color is resolved once and reused for all four rows; ContextCompat.getColor applies
        // the theme on platforms that support it.
        int white = ContextCompat.getColor(this, R.color.white);
        classView.setBackgroundColor(white);
        chatView.setBackgroundColor(white);
        socialView.setBackgroundColor(white);
        stateView.setBackgroundColor(white);

        //初始化操作工具类
        newMsgHelper = new PushSettingPresenter(this);
        newMsgHelper.statusText = (TextView) mFindViewById(R.id.tv_msg_setting_state);

        // Row ids and presenter fields do not match: the chat row drives soundSwitch, the class
        // row messageSwitch, and the social row socialSwitch.
        View soundView = mFindViewById(R.id.check_chat); //聊天消息后面的checkbox
        // Each row holds a switch with the same id slideswitch_btn, so each lookup is scoped to
        // its own row's view to get that row's switch.
        newMsgHelper.soundSwitch = (SlideSwitch) mFindViewById(soundView, R.id.slideswitch_btn);

        View msgView = mFindViewById(R.id.check_class);
        newMsgHelper.messageSwitch = (SlideSwitch) mFindViewById(msgView, R.id.slideswitch_btn);

        View bellView = mFindViewById(R.id.check_social); //通知消息后面的checkbox
        newMsgHelper.socialSwitch = (SlideSwitch) mFindViewById(bellView, R.id.slideswitch_btn);
    }

    @Override
    protected void setListener() {
        titleBar.backView.setOnClickListener(this);
    }

    @Override
    protected void processBiz() {
        titleBar.titleText.setText(R.string.tongzhiset);
        titleBar.backText.setText(R.string.userhome_setting);

        // All three rows get the same checkbox_right resource, each passed with null as the text
        // argument.
        AppUtils.setTextOrRes(this, R.id.check_social, null, R.string.checkbox_right);
        AppUtils.setTextOrRes(this, R.id.check_chat, null, R.string.checkbox_right);
        AppUtils.setTextOrRes(this, R.id.check_class, null, R.string.checkbox_right);

        // Called last, after every presenter field has been set in findViewById.
        newMsgHelper.load();
    }

    @Override
    public void onClick(View view){
        // Only btn_back is handled; any other id falls to default and does nothing.
        switch (view.getId()) {
            case R.id.btn_back:
                //返回
                newMsgHelper.close();
                break;

            default:
                break;
        }
    }

    @Override
    public void refresh(Object... param) {

    }
}
