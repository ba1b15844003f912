/*
 * Shows three notification switches whose states come from ChatSettingsStore, and sends all three
 * to the server whenever one of them changes. load must run first: it restores the switch states,
 * tags each switch, attaches this class as listener, and caches the chat options. Each change
 * flips a cached flag and uploads all three flags. Only when the server answers with errcode 0
 * does handleResponse write the flags to the store and the chat options, so a rejected change
 * stays only in the switch and the flags.
 */
package com.ralvodor.module.setting.helper;

import android.content.Context;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.ralvodor.R;
import com.ralvodor.http.ApiClient;
import com.ralvodor.http.HttpErrorHandler;
import com.ralvodor.http.RequestParam;
import com.ralvodor.sharelibrary.base.BaseBean;
import com.ralvodor.util.GsonUtil;
import com.ralvodor.util.ToastUtils;
import com.ralvodor.view.SlideSwitch;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMChatOptions;
import easemob.ext.settings.ChatSettingsStore;

public class PushSettingPresenter extends BasePresenter implements CompoundButton.OnCheckedChangeListener {

    /**
     * Tags tell onCheckedChanged which switch fired; toggleSwitch acts only on 1 to 3.
     */
    private static final int TAG_SOUND_SWITCH = 1;
    private static final int TAG_MESSAGE_SWITCH = 2;
    private static final int TAG_SOCIAL_SWITCH = 3;
    
    /**
     * Server encoding of each flag: "1" for on, "2" for off.
     */
    private static final String ON_VALUE = "1";
    private static final String OFF_VALUE = "2";

    public SlideSwitch soundSwitch;
    public SlideSwitch messageSwitch;
    public SlideSwitch socialSwitch;

    public TextView statusText;

    /**
     * Working copies of the flags; they are flipped on each change and written to the store only
     * after the server confirms.
     */
    private boolean soundEnabled;
    private boolean messageEnabled;
    private boolean socialEnabled;

    private EMChatOptions chatOptions;

    public PushSettingPresenter(Context context) {
        super(context);
    }

    public void close() {
        activity.finish();
    }

    @Override
    public void load() {
        messageEnabled = ChatSettingsStore.getInstance(context).isMessageEnabled();
        soundEnabled = ChatSettingsStore.getInstance(context).isSoundEnabled();
        socialEnabled = ChatSettingsStore.getInstance(context).isVibrateEnabled();
        
        // The states are restored before any listener is attached, so restoring them does not
        // trigger an upload.
        messageSwitch.setChecked(messageEnabled);
        soundSwitch.setChecked(soundEnabled);
        socialSwitch.setChecked(socialEnabled);

        socialSwitch.setTag(TAG_SOCIAL_SWITCH);
        soundSwitch.setTag(TAG_SOUND_SWITCH);
        messageSwitch.setTag(TAG_MESSAGE_SWITCH);

        soundSwitch.setOnCheckedChangeListener(this);
        messageSwitch.setOnCheckedChangeListener(this);
        socialSwitch.setOnCheckedChangeListener(this);

        // Cached here for applyChatOptions, which relies on load having run.
        chatOptions = EMChatManager.getInstance().getChatOptions();
        
        refreshStatusText();
    }

    @Override
    protected void handleResponse(int taskCode, String responseString) {
        if (taskCode == R.string.parent_member_push_set) {
            BaseBean bean = GsonUtil.fromJson(responseString, BaseBean.class);
            // A response that cannot be parsed is treated as errcode -1, and its error message is
            // shown.
            int errcode = bean == null ? -1 : bean.errcode;
            String errmsg = bean == null ? null : bean.errmsg;

            if (errcode == 0) {// 操作成功之后的处理
                ToastUtils.showBottomToastRes(R.string.newmsg_text_setting_success);
                refreshStatusText();
                
                setMessageNotify(messageEnabled);
                setSocialNotify(socialEnabled);
                // The sound flag drives both the sound and vibrate chat options here; the social
                // switch is only saved to the store.
                applyChatOptions(soundEnabled);
            } else {
                HttpErrorHandler.showErrorMessage(appContext, errcode, errmsg);
            }
        }
    }

    private void refreshStatusText() {
        // Shows the closed text only when all three flags are off; any single flag on shows the
        // open text.
        if (!soundEnabled && !messageEnabled && !socialEnabled) {
            statusText.setText(R.string.newmsg_text_close);
        } else {
            statusText.setText(R.string.newmsg_text_open);
        }
    }

    private void uploadSettings() {
        // All three flags are sent with every change, not only the one that changed.
        String message = toSettingValue(messageEnabled);
        String social = toSettingValue(socialEnabled);
        String sound = toSettingValue(soundEnabled);

        RequestParam param = new RequestParam(false);
        param.setActivity(activity, true);
        param.addParam("ca", message);// 消息
        param.addParam("sa", social);// 通知消息
        param.addParam("ta", sound);// 声音
        ApiClient.getInstance().getApi3(R.string.parent_member_push_set, param, load);
    }

    private void setMessageNotify(boolean value) {
        ChatSettingsStore.getInstance(context).setMessageEnabled(value);
    }

    private void setSocialNotify(boolean value) {
        ChatSettingsStore.getInstance(context).setVibrateEnabled(value);
    }

    private void applyChatOptions(boolean value) {
        chatOptions.setNoticeBySound(value);
        chatOptions.setNoticedByVibrate(value);
        EMChatManager.getInstance().setChatOptions(chatOptions);
        ChatSettingsStore.getInstance(context).setSoundEnabled(value);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Each switch that uses this listener is tagged in load, so the cast finds an Integer.
        int tag = ((Integer) buttonView.getTag());
        toggleSwitch(tag);
    }

    public void toggleSwitch(int tag) {
        switch (tag) {
            case TAG_SOUND_SWITCH:// 声音
                // The flag is flipped instead of being read from isChecked, so toggleSwitch can
                // also be called directly with just a tag.
                soundEnabled = !soundEnabled;
                break;
            case TAG_MESSAGE_SWITCH:
                messageEnabled = !messageEnabled;
                break;
            case TAG_SOCIAL_SWITCH:
                socialEnabled = !socialEnabled;
                break;
            default:
        }
        // Any other tag changes nothing and sends no request.
        if (tag > 0 && tag < 4) {
            uploadSettings();
        }
    }

    /**
     * For example, true becomes "1" and false becomes "2".
     */
    private String toSettingValue(boolean value) {
        return value ? ON_VALUE : OFF_VALUE;
    }
}
