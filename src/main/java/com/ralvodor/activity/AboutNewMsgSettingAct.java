/*
 * Runs the new-message notification settings: three switches for class news, chat and community, a
 * do-not-disturb row and a status line. The switches start from ChatSettingsStore. A toggle
 * updates its flag field, and pushSettings then sends all three flags to the server. Only when
 * PushSettingCallback receives error code 0 are the flags written back to ChatSettingsStore, and
 * for chat also to the EMChat options. The do-not-disturb text is reread from LocalPrefs in
 * onResume, so it shows any change made on AboutNewMsgDndAct once the user comes back.
 */
package com.ralvodor.activity;

import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ralvodor.R;
import com.ralvodor.http.BaseHttpCallback;
import com.ralvodor.http.HttpErrorHandler;
import com.ralvodor.http.HttpCallback;
import com.ralvodor.http.RequestParams;
import com.ralvodor.http.RequestUtil;
import com.ralvodor.sharelibrary.base.BaseBean;
import com.ralvodor.util.GsonUtil;
import com.ralvodor.util.ToastUtils;
import com.ralvodor.view.SlideSwitch;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMChatOptions;

import prefs.LocalPrefs;
import prefs.AppUtils;
import easemob.ext.settings.ChatSettingsStore;

public class AboutNewMsgSettingAct extends FrameBaseActivity {

  private View backButton;
  private View newMsgFrame;
  private View classFrame;
  private View chatFrame;
  private View socialFrame;
  private View classCheck;
  private View chatCheck;
  private View socialCheck;
  private SlideSwitch classSwitch;
  private SlideSwitch chatSwitch;
  private SlideSwitch socialSwitch;
  private TextView dndText;
  private TextView statusText;
  private FrameLayout dndFrame;

  private EMChatOptions chatOptions;

  /**
   * Current switch states. SwitchListener changes them before each push, and they are saved
   * locally only after the server accepts them.
   */
  boolean classOn;
  boolean socialOn;
  boolean chatOn;

  private HttpCallback pushCallback = new PushSettingCallback();

  /**
   * Server encoding of a switch: true becomes "1" and false becomes "2", not "0".
   */
  private String toFlag(boolean flag) {
    return flag ? "1" : "2";
  }

  /**
   * Only the exact string "1" counts as on; "2", null or anything else is off.
   */
  protected boolean isFlagOn(String flag) {
    return "1".equals(flag) ? true : false;
  }

  /**
   * 主要处理控件的触发事件
   */
  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.navi_bar_leftbtn:
        finish();
        break;
      case R.id.msgnew_frame_dndsetting:
        // Opens the do-not-disturb editor; its result appears when onResume runs again on return.
        startActivity(new Intent(this, AboutNewMsgDndAct.class));
    }
  }

  @Override
  protected void loadLayout() {
    setContentView(R.layout.activity_aboutnewmsg);
    LocalPrefs.init(this);
  }

  @Override
  protected void findViewById() {
    // 标题栏
    backButton = findViewById(R.id.navi_bar_leftbtn);
    backButton.setVisibility(View.VISIBLE);
    // 标题栏 end

    // 新消息
    newMsgFrame = findViewById(R.id.msgnew_framenewmsg);
    // 免打扰设置
    dndText = (TextView) findViewById(R.id.msgnew_textdndsetting);
    dndFrame = (FrameLayout) findViewById(R.id.msgnew_frame_dndsetting);
    // 班级新消息开关
    classFrame = findViewById(R.id.msgnew_frame_class);
    // 即时消息开关
    chatFrame = findViewById(R.id.msgnew_frame_chat);
    // 社区新消息开关
    socialFrame = findViewById(R.id.msgnew_frame_social);
    // 新消息
    classCheck = findViewById(R.id.check_class);
    chatCheck = findViewById(R.id.check_chat);
    socialCheck = findViewById(R.id.check_social);
    classSwitch = (SlideSwitch) classCheck.findViewById(R.id.slideswitch_btn);
    chatSwitch = (SlideSwitch) chatCheck.findViewById(R.id.slideswitch_btn);
    socialSwitch = (SlideSwitch) socialCheck.findViewById(R.id.slideswitch_btn);
    statusText = (TextView) findViewById(R.id.tv_isopen);
    
    // Class maps to the store's message setting, chat to its sound setting and community to its
    // vibrate setting; the save methods below use the same mapping.
    classOn = ChatSettingsStore.getInstance(this).isMessageEnabled();
    chatOn = ChatSettingsStore.getInstance(this).isSoundEnabled();
    socialOn = ChatSettingsStore.getInstance(this).isVibrateEnabled();
    classSwitch.setChecked(classOn);
    chatSwitch.setChecked(chatOn);
    socialSwitch.setChecked(socialOn);

  }

  @Override
  protected void setListener() {
    backButton.setOnClickListener(this);
    dndFrame.setOnClickListener(this);
    chatSwitch.setOnCheckedChangeListener(new SwitchListener(this, SWITCH_CHAT));
    classSwitch.setOnCheckedChangeListener(new SwitchListener(this, SWITCH_CLASS));
    socialSwitch.setOnCheckedChangeListener(new SwitchListener(this, SWITCH_SOCIAL));
  }

  @Override
  protected void onResume() {
    // When do-not-disturb is on, the row shows start--end, for example "22:00--07:00", and a
    // missing time falls back to "00:00". When it is off, the not-enabled text is shown.
    if (LocalPrefs.getBoolean("NEWMSG_DND ", false)) {
      String dnd_start = LocalPrefs.getString("NEWMSG_DND_START  ", "00:00");
      String dnd_end = LocalPrefs.getString("NEWMSG_DND_END ", "00:00");
      dndText.setText(dnd_start + "--" + dnd_end);
    } else {
      dndText.setText("未开启");
    }
    super.onResume();
  }

  /**
   * 设置标题
   * 设置控件的背景
   */
  @Override
  protected void processBiz() {
    ((TextView) findViewById(R.id.title_bar_center_text)).setText(getText(R.string.tongzhiset));
    AppUtils.setBackTitleRes(this, R.string.userhome_setting);
    AppUtils.setTextOrRes(this, R.id.check_social, null, R.string.checkbox_right);
    AppUtils.setTextOrRes(this, R.id.check_chat, null, R.string.checkbox_right);
    AppUtils.setTextOrRes(this, R.id.check_class, null, R.string.checkbox_right);
    int color = getResources().getColor(R.color.white);
    newMsgFrame.setBackgroundColor(color);
    chatFrame.setBackgroundColor(color);
    classFrame.setBackgroundColor(color);
    socialFrame.setBackgroundColor(color);
    // chatOptions is fetched here and reused by saveChatNotice, whose only caller is the server
    // reply handler.
    chatOptions = EMChatManager.getInstance().getChatOptions();

    refreshStatus();
  }

  private void refreshStatus() {
    // The status reads closed only when all three switches are off; any one switch on shows it as
    // open.
    if (!chatOn && !classOn && !socialOn) {
      statusText.setText("已关闭");
    } else {
      statusText.setText("已开启");
    }
  }

  @Override
  public void refresh(Object... param) {
  }

  private void saveClassNotice(boolean on) {
    ChatSettingsStore.getInstance(this).setMessageEnabled(on);
  }

  private void saveSocialNotice(boolean on) {
    ChatSettingsStore.getInstance(this).setVibrateEnabled(on);
  }

  private void saveChatNotice(boolean on) {
    // The chat switch drives both sound and vibration in the chat SDK's options, and is then
    // stored as the local sound setting.
    chatOptions.setNoticeBySound(on);
    chatOptions.setNoticedByVibrate(on);
    EMChatManager.getInstance().setChatOptions(chatOptions);
    ChatSettingsStore.getInstance(this).setSoundEnabled(on);
  }

  final void pushSettings() {
    String ca = toFlag(classOn);
    String sa = toFlag(socialOn);
    String ta = toFlag(chatOn);
    RequestParams params = new RequestParams(false);
    params.setShowLoading(this, true);
    // All three flags are sent on each toggle, not just the changed one; for example, class on,
    // community off and chat on sends ca=1, sa=2, ta=1.
    params.put("ca", ca);
    params.put("sa", sa);
    params.put("ta", ta);
    RequestUtil.getInstance().requestServerApi3(R.string.parent_member_push_set, params, pushCallback);
  }

  private class PushSettingCallback extends BaseHttpCallback {

    @Override
    public void handleResponse(int responseId, String response) {
      switch (responseId) {
        case R.string.parent_member_push_set:
          BaseBean bean = GsonUtil.fromJson(response, BaseBean.class);
          int errorCode = (bean == null) ? -1 : bean.errcode;
          // A reply that fails to parse counts as error -1 and is reported like a server error.
          String errorMsg = (bean == null) ? null : bean.errmsg;

          if (errorCode == 0) {
            ToastUtils.showBottomToast("设置成功");
            // The status line and the local stores are updated only after the server returns error
            // code 0.
            refreshStatus();
            saveClassNotice(classOn);
            saveSocialNotice(socialOn);
            saveChatNotice(chatOn);
          } else {
            HttpErrorHandler.showErrorMessage(getApplication(), errorCode, errorMsg);
          }
      }
    }

  }

  /** Which of the three switches a SwitchListener stands for. */
  private static final int SWITCH_CHAT = 1;
  private static final int SWITCH_CLASS = 2;
  private static final int SWITCH_SOCIAL = 3;

  /** A switch (chat, class news or community): its new state goes to the server with the other two flags. */
  private static class SwitchListener implements android.widget.CompoundButton.OnCheckedChangeListener {
    private final AboutNewMsgSettingAct activity;
    private final int which;

    SwitchListener(AboutNewMsgSettingAct activity, int which) {
      this.activity = activity;
      this.which = which;
    }

    @Override
    public void onCheckedChanged(android.widget.CompoundButton buttonView, boolean isChecked) {
      // Any id other than chat or class is treated as community.
      if (which == SWITCH_CHAT) {
        activity.chatOn = isChecked;
      } else if (which == SWITCH_CLASS) {
        activity.classOn = isChecked;
      } else {
        activity.socialOn = isChecked;
      }
      // Each toggle sends its request immediately.
      activity.pushSettings();
    }
  }
}
