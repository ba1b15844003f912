/*
 * Shows and edits one group chat's settings, hands each change to a GroupChatSettingPresenter, and
 * redraws the screen from the presenter's callbacks. onCreate fills the views from the launching
 * intent and the local conversation cache, attaches the listeners, and only then creates the
 * presenter, which loads the settings and calls showGroupChatSetting. That call stores info and
 * works out owner, which decides whether the owner-only rows show. Switch changes, text edits,
 * member picks and confirmed dialogs each make one presenter call with groupId, and the success
 * and failure callbacks update views, show a toast or finish. Member picking goes out to
 * SelectGroupMemberActivity and comes back in onActivityResult.
 */
package com.ralvodor.module.chatting.groupchatsetting;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.lantemex.ImageLoaders;
import com.ralvodor.homepage.conversation.cache.ConversationCache;
import com.ralvodor.module.chatting.R;
import com.ralvodor.module.contact.selectgroupmember.SelectGroupMemberActivity;
import com.ralvodor.sharelibrary.bean.groupchat.GroupChatSettingsBean;
import com.ralvodor.sharelibrary.viewbean.selectgroupmember.SelectGroupMemberViewBean;
import com.ralvodor.util.ToastUtils;
import com.ralvodor.view.dialog.BottomMenuDialog;
import com.ralvodor.view.dialog.ButtonClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Settings of one group chat (extra "userId" is the group's chat id; the name, my nickname and the
 * avatar may come along to show before the settings load): name and my nickname (tap to edit),
 * members (add; the owner can also remove), pin to top, do-not-disturb, mute all (owner), clear
 * the chat records, delete and leave, dismiss (owner).
 */
public class GroupChatSettingActivity extends Activity implements GroupChatSettingContract.View, View.OnClickListener {

    /**
     * Request codes that onActivityResult uses to tell an add pick from a remove pick; the two
     * values only need to differ.
     */
    private static final int REQUEST_ADD_MEMBERS = 11;
    private static final int REQUEST_REMOVE_MEMBERS = 12;

    /**
     * The group's chat id from the "userId" extra; every presenter call passes it, and the pin and
     * do-not-disturb saves pass it twice.
     */
    private String groupId;
    private GroupChatSettingContract.Presenter presenter;
    /**
     * Null until showGroupChatSetting runs; getNick, isMuteAll and the avatar menu check for null
     * and fall back until then.
     */
    private GroupChatSettingsBean.InfoBean info;
    /**
     * True only when the loaded owner id is non-empty and equals the signed-in user; it decides
     * whether the remove row, the dismiss button, the mute-all switch and the monitor row show.
     */
    private boolean owner;

    private ImageView avatarView;
    private TextView nameView;
    private TextView nickView;
    private TextView countView;
    private Switch topSwitch;
    private Switch dndSwitch;
    private Switch muteAllSwitch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bm_chat_group_setting_activity);
        // Read first, because the cache lookups below and every listener use it.
        groupId = getIntent().getStringExtra("userId");
        avatarView = (ImageView) findViewById(R.id.iv_group_avatar);
        nameView = (TextView) findViewById(R.id.tv_group_name);
        nickView = (TextView) findViewById(R.id.tv_group_nick);
        countView = (TextView) findViewById(R.id.tv_group_count);
        topSwitch = (Switch) findViewById(R.id.sw_group_top);
        dndSwitch = (Switch) findViewById(R.id.sw_group_dnd);
        muteAllSwitch = (Switch) findViewById(R.id.sw_group_mute_all);

        // Shows the caller's values right away so the screen is not blank while the presenter
        // loads; showGroupChatSetting overwrites them later.
        setGroupName(getIntent().getStringExtra("INTENT_CHATTING_GROUP_NAME"));
        setGroupNickName(getIntent().getStringExtra("INTENT_CHATTING_GROUP_NICK_NAME"));
        setGroupAvatar(getIntent().getStringExtra("INTENT_CHATTING_GROUP_AVATAR"));
        // A non-zero stored top time means the chat is pinned. Both switches are set before their
        // listeners are attached, so this initial state does not trigger a save.
        topSwitch.setChecked(ConversationCache.getTopTime(groupId) != 0L);
        dndSwitch.setChecked(ConversationCache.isInterruptionFree(groupId));

        for (int id : new int[]{R.id.tv_group_setting_back, R.id.lin_group_avatar, R.id.lin_group_name, R.id.lin_group_nick,
                R.id.lin_group_add_member, R.id.lin_group_remove_member, R.id.tv_group_clear_records, R.id.btn_group_exit,
                R.id.btn_group_dismiss}) {
            findViewById(id).setOnClickListener(this);
        }
        // Each toggle saves at once and passes the current nickname and mute-all flag along with
        // the new state.
        topSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                presenter.saveTopState(groupId, isChecked, groupId, getNick(), isMuteAll());
            }
        });
        dndSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                presenter.saveInterruptionFree(groupId, isChecked, groupId, getNick(), isMuteAll());
                // Turning do-not-disturb on also shows a toast; turning it off shows nothing.
                if (isChecked) {
                    showForbidChatDialog();
                }
            }
        });
        muteAllSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // isPressed is false when setChecked is called from code, as in
                // showGroupChatSetting or the forbid-chat callbacks, so only a user's tap sends a
                // mute request. Without this check, putting the switch back after a failure would
                // send the opposite request.
                if (!buttonView.isPressed()) {
                    return; // set from the loaded settings
                }
                if (isChecked) {
                    presenter.muteAllAction(groupId);
                } else {
                    presenter.cancelMuteAllAction(groupId);
                }
            }
        });

        // The presenter loads the settings and calls showGroupChatSetting.
        presenter = new GroupChatSettingPresenter(this, this, groupId);
    }

    /**
     * Uses the loaded myNick once the settings have arrived, and the nickname currently shown
     * before that.
     */
    private String getNick() {
        return info != null ? info.myNick : nickView.getText().toString();
    }

    /**
     * False until the settings load, so a toggle made earlier reports mute-all as off.
     */
    private boolean isMuteAll() {
        return info != null && info.isMute();
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id over the nine views that onCreate registers.
        int id = v.getId();
        if (id == R.id.tv_group_setting_back) {
            finish();
        } else if (id == R.id.lin_group_avatar) {
            showEditAvatarDialog();
        } else if (id == R.id.lin_group_name) {
            // The edit starts from the text now shown; the presenter gets only a trimmed,
            // non-empty value and reports back through onUpdateGroupNameSucess.
            editText("群名称", nameView.getText().toString(), new TextEntered() {
                @Override
                public void onEntered(String text) {
                    presenter.updateGroupNameAction(groupId, text);
                }
            });
        } else if (id == R.id.lin_group_nick) {
            editText("我在本群的昵称", nickView.getText().toString(), new TextEntered() {
                @Override
                public void onEntered(String text) {
                    presenter.updateGroupNickNameAction(groupId, text);
                }
            });
        } else if (id == R.id.lin_group_add_member) {
            // Everyone is listed, so the current members show as already in the group.
            presenter.pickMembers(groupId, EMChatManager.getInstance().getCurrentUser(), true);
        } else if (id == R.id.lin_group_remove_member) {
            // Everyone but me can be removed.
            presenter.pickMembers(groupId, EMChatManager.getInstance().getCurrentUser(), false);
        } else if (id == R.id.tv_group_clear_records) {
            // All three confirmations act only on index 1, which showPopDialog passes for the
            // positive button; cancelling calls nothing.
            showPopDialog("清空聊天记录", "确定清空本群的聊天记录吗？", new ButtonClickListener() {
                @Override
                public void onButtonClick(View view, int index) {
                    if (index == 1) {
                        presenter.clearChatRecords(groupId);
                    }
                }
            });
        } else if (id == R.id.btn_group_exit) {
            showPopDialog("删除并退出", "退出后将不再接收此群聊消息", new ButtonClickListener() {
                @Override
                public void onButtonClick(View view, int index) {
                    if (index == 1) {
                        presenter.deleteAndExitGroupAction(groupId);
                    }
                }
            });
        } else if (id == R.id.btn_group_dismiss) {
            showPopDialog("解散该群", "解散后所有成员将被移出此群", new ButtonClickListener() {
                @Override
                public void onButtonClick(View view, int index) {
                    if (index == 1) {
                        presenter.dismissGroupAction(groupId);
                    }
                }
            });
        }
    }

    /**
     * Receives the trimmed, non-empty text from editText.
     */
    private interface TextEntered {
        void onEntered(String text);
    }

    /**
     * Builds a dialog around a plain EditText that is prefilled with current and has the cursor at
     * its end.
     */
    private void editText(String title, String current, final TextEntered entered) {
        final EditText editText = new EditText(this);
        editText.setText(current);
        editText.setSelection(editText.getText().length());
        new AlertDialog.Builder(this).setTitle(title).setView(editText)
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The text is trimmed first, so input of only spaces counts as empty; the
                        // dialog still closes after the toast and nothing is sent.
                        String text = editText.getText().toString().trim();
                        if (TextUtils.isEmpty(text)) {
                            ToastUtils.showBottomToast("不能为空");
                            return;
                        }
                        entered.onEntered(text);
                    }
                }).show();
    }

    @Override
    public void showGroupChatSetting(GroupChatSettingsBean.InfoBean bean) {
        // Stores the loaded settings for getNick, isMuteAll and the avatar menu, then redraws
        // every field from them.
        info = bean;
        setGroupName(bean.name);
        setGroupNickName(bean.myNick);
        setGroupAvatar(bean.photo);
        // With a capacity the count reads like "12/500"; a capacity of zero or less shows just
        // "12".
        countView.setText(bean.capacity > 0 ? bean.count + "/" + bean.capacity : String.valueOf(bean.count));
        // An empty owner id never counts as ownership.
        owner = !TextUtils.isEmpty(bean.owner) && TextUtils.equals(bean.owner, EMChatManager.getInstance().getCurrentUser());
        findViewById(R.id.lin_group_remove_member).setVisibility(owner ? View.VISIBLE : View.GONE);
        findViewById(R.id.btn_group_dismiss).setVisibility(owner ? View.VISIBLE : View.GONE);
        muteAllSwitch.setVisibility(owner ? View.VISIBLE : View.GONE);
        // Set even when the switch is hidden; its listener ignores this change because the switch
        // is not pressed.
        muteAllSwitch.setChecked(bean.isMute());
        if (owner) {
            // This only ever makes the monitor row visible; nothing here hides it again.
            setMessageMonitorVisiblity();
        }
    }

    @Override
    public void setGroupName(String name) {
        nameView.setText(name);
    }

    @Override
    public void setGroupNickName(String name) {
        nickView.setText(name);
    }

    @Override
    public void setGroupAvatar(String url) {
        // An empty url leaves the current picture in place, so an avatar passed in the intent
        // stays if the loaded settings have no photo.
        if (!TextUtils.isEmpty(url)) {
            ImageLoaders.displayWithDefault(this, url, avatarView);
        }
    }

    @Override
    public void setMessageMonitorVisiblity() {
        findViewById(R.id.lin_group_monitor).setVisibility(View.VISIBLE);
    }

    @Override
    public void gotoAddOrRemoveMembers(ArrayList<SelectGroupMemberViewBean> memberViewBeans, boolean isAdd) {
        // Started for a result; the pick comes back in onActivityResult under the matching request
        // code.
        if (isAdd) {
            SelectGroupMemberActivity.startAddMemberActivityForResult(this, REQUEST_ADD_MEMBERS, memberViewBeans);
        } else {
            SelectGroupMemberActivity.startRemoveMemberActivityForResult(this, REQUEST_REMOVE_MEMBERS, memberViewBeans);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or empty pick sends nothing.
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        @SuppressWarnings("unchecked")
        ArrayList<SelectGroupMemberViewBean> members =
                (ArrayList<SelectGroupMemberViewBean>) data.getSerializableExtra(SelectGroupMemberActivity.INTENT_SELECTED_MEMBER);
        if (members == null || members.isEmpty()) {
            return;
        }
        // Joins the picked members' imid values with commas; members "a", "b" and "c" give
        // "a,b,c", with no trailing comma.
        StringBuilder ids = new StringBuilder();
        for (SelectGroupMemberViewBean member : members) {
            if (ids.length() > 0) {
                ids.append(',');
            }
            ids.append(member.imid);
        }
        // A result under any other request code is dropped.
        if (requestCode == REQUEST_ADD_MEMBERS) {
            presenter.addMembersAction(groupId, ids.toString());
        } else if (requestCode == REQUEST_REMOVE_MEMBERS) {
            presenter.kickMembersAction(groupId, ids.toString());
        }
    }

    @Override
    public void onUpdateGroupNameSucess(String name) {
        setGroupName(name);
    }

    @Override
    public void onUpdateGroupNickNameSucess(String name) {
        setGroupNickName(name);
    }

    @Override
    public void onUpdateGroupAvatarSucess(String avatar) {
        setGroupAvatar(avatar);
    }

    /**
     * Leaving or dismissing closes this screen; the failure callbacks keep it open and show a
     * toast.
     */
    @Override
    public void onDeleteAndExitGroupSucess() {
        finish();
    }

    @Override
    public void onDeleteAndExitGroupFail() {
        ToastUtils.showBottomToast("退出群聊失败，请稍后再试");
    }

    @Override
    public void onDismissGroupSucess() {
        finish();
    }

    @Override
    public void onDismissGroupFail() {
        ToastUtils.showBottomToast("解散群聊失败，请稍后再试");
    }

    @Override
    public void onSetForbidChatSucess() {
        // These callbacks set the switch from code, which its listener ignores, so a failure only
        // puts the switch back and sends no new request.
        muteAllSwitch.setChecked(true);
    }

    @Override
    public void onSetForbidChatFail() {
        muteAllSwitch.setChecked(false);
        ToastUtils.showBottomToast("设置全员禁言失败");
    }

    @Override
    public void onCancelForbidChatSucess() {
        muteAllSwitch.setChecked(false);
    }

    @Override
    public void onCancelForbidChatFail() {
        muteAllSwitch.setChecked(true);
        ToastUtils.showBottomToast("取消全员禁言失败");
    }

    @Override
    public void showForbidChatDialog() {
        ToastUtils.showBottomToast("已开启消息免打扰，新消息将不再提醒");
    }

    /**
     * The avatar is shown full size; changing it needs an uploaded image, which this screen does
     * not offer.
     */
    @Override
    public void showEditAvatarDialog() {
        // Index 0 is a label row and does nothing; index 1 opens the full-size viewer, and only
        // when a loaded photo url exists.
        List<String> items = new ArrayList<>();
        items.add("群头像");
        items.add("查看群头像");
        showBottomDialog(items, true, new BottomMenuDialog.ItemClickListener() {
            @Override
            public void onItemClick(View v, int index) {
                if (index == 1 && info != null && !TextUtils.isEmpty(info.photo)) {
                    Intent intent = new Intent(GroupChatSettingActivity.this, com.ralvodor.activity.BigImageActivity.class);
                    ArrayList<String> pics = new ArrayList<>();
                    pics.add(info.photo);
                    intent.putStringArrayListExtra("pics", pics);
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    public void showBottomDialog(List<String> menu, boolean cancelable, BottomMenuDialog.ItemClickListener itemClickListener) {
        BottomMenuDialog dialog = new BottomMenuDialog(this, menu, itemClickListener, cancelable);
        dialog.show();
    }

    @Override
    public void showPopDialog(String title, String msg, final ButtonClickListener clickListener) {
        // Only the positive button has a listener; it tags itself with 1 and reports index 1, so
        // callers treat 1 as confirmed.
        AlertDialog dialog = new AlertDialog.Builder(this).setTitle(title).setMessage(msg)
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        View button = ((AlertDialog) d).getButton(DialogInterface.BUTTON_POSITIVE);
                        button.setTag(1);
                        clickListener.onButtonClick(button, 1);
                    }
                }).create();
        dialog.show();
    }
}
