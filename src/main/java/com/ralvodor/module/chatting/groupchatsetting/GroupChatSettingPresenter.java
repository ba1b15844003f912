/*
 * Drives the group settings screen. It fetches settings and members through
 * GroupChatSettingModelImpl, runs the member, name, avatar, nickname, mute, exit and dismiss
 * requests, and turns each reply into a success or failure call on the view. A server reply counts
 * as success only when it parses to a BaseBean with errcode 0. The top and do-not-disturb switches
 * make no request: they write ConversationCache and post a ChatMessageInfo, and each reads the
 * other flag back from the cache so the event carries both.
 */
package com.ralvodor.module.chatting.groupchatsetting;

import android.content.Context;
import android.text.TextUtils;

import com.ralvodor.event.EventBusHelper;
import com.ralvodor.homepage.conversation.cache.ConversationCache;
import com.ralvodor.http.EmptyHttpCallback;
import com.ralvodor.module.chatting.R;
import com.ralvodor.sharelibrary.base.BaseBean;
import com.ralvodor.sharelibrary.base.ResultCallback;
import com.ralvodor.sharelibrary.bean.groupchat.GroupChatMemberBean;
import com.ralvodor.sharelibrary.bean.groupchat.GroupChatSettingsBean;
import com.ralvodor.sharelibrary.event.ChatMessageInfo;
import com.ralvodor.sharelibrary.event.ReloadChatEvent;
import com.ralvodor.sharelibrary.viewbean.selectgroupmember.SelectGroupMemberViewBean;
import com.ralvodor.util.GsonUtil;
import com.ralvodor.util.ToastUtils;
import com.easemob.chat.EMChatManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能: 群信息展示的Presenter
 */
public class GroupChatSettingPresenter implements GroupChatSettingContract.Presenter {

    /**
     * Group whose settings loadData fetches. The action methods take their own groupId argument,
     * yet addMembersAction and kickMembersAction reload this field's group on success.
     */
    private String groupId;
    private GroupChatSettingContract.Model model;
    private GroupChatSettingContract.View view;
    private Context context;

    /**
     * Loading starts inside the constructor, so the view must already be able to take
     * showGroupChatSetting when the callback arrives.
     */
    public GroupChatSettingPresenter(Context context, GroupChatSettingContract.View view, String groupId) {
        this.groupId = groupId;
        this.view = view;
        this.context = context;
        // The model has to exist before loadData runs on the next line, since loadData calls it at
        // once.
        this.model = new GroupChatSettingModelImpl(context);
        loadData();
    }

    @Override
    public void loadData() {
        model.getGroupSettings(groupId, new ResultCallback<GroupChatSettingsBean>() {
            @Override
            public void onSuccess(GroupChatSettingsBean data) {
                // A null response, or one without info, is dropped without telling the view.
                // onFailure below is empty too, so a failed load leaves the screen as it was.
                if (data == null || data.info == null) {
                    return;
                }
                view.showGroupChatSetting(data.info);
            }

            @Override
            public void onProgress(float process) {
            }

            @Override
            public void onFailure(int errorCode, String msg) {
            }
        });
    }

    /**
     * Builds the member list for the add or remove picker. With isAdd false, the member whose imid
     * equals currentImId is left out; with isAdd true, everyone is listed.
     */
    @Override
    public void pickMembers(String groupId, final String currentImId, final boolean isAdd) {
        model.getGroupMembers(groupId, new ResultCallback<List<GroupChatMemberBean.MembersBean>>() {
            @Override
            public void onSuccess(List<GroupChatMemberBean.MembersBean> beans) {
                // A null list opens no picker at all; an empty list still opens it with no rows.
                if (beans != null) {
                    ArrayList<SelectGroupMemberViewBean> dataList = new ArrayList<>();
                    for (GroupChatMemberBean.MembersBean membersBean : beans) {
                        SelectGroupMemberViewBean selectGroupMemberViewBean = new SelectGroupMemberViewBean();
                        selectGroupMemberViewBean.imid = membersBean.imid;
                        selectGroupMemberViewBean.photo = membersBean.photo;
                        selectGroupMemberViewBean.nick = membersBean.nick;
                        // Example: members A, B and C with currentImId B give A and C when
                        // removing, and A, B and C when adding.
                        if (!isAdd && TextUtils.equals(currentImId, selectGroupMemberViewBean.imid)) {
                            continue;
                        }
                        dataList.add(selectGroupMemberViewBean);
                    }
                    view.gotoAddOrRemoveMembers(dataList, isAdd);
                }
            }

            @Override
            public void onProgress(float process) {

            }

            @Override
            public void onFailure(int errorCode, String msg) {
            }
        });
    }

    /**
     * Passes groupId and peopleIds to model.addMembers and reloads the settings on success;
     * failures fall to EmptyHttpCallback's default.
     */
    @Override
    public void addMembersAction(final String groupId, String peopleIds) {
        model.addMembers(groupId, peopleIds, new EmptyHttpCallback() {
            @Override
            public void onSuccess(int code, String response) {
                loadData();
            }
        });
    }

    /**
     * Passes groupId and peopleIds to model.kickMembers and reloads the settings on success.
     */
    @Override
    public void kickMembersAction(final String groupId, String peopleIds) {
        model.kickMembers(groupId, peopleIds, new EmptyHttpCallback() {

            @Override
            public void onSuccess(int code, String response) {
                loadData();
            }
        });
    }

    @Override
    public void updateGroupNameAction(String groupId, String updatedGroupName) {
        // Copied into a final local so the anonymous callback can hand the requested name to the
        // view; the reply is checked only for errcode, not read for the name.
        final String updatedName = updatedGroupName;
        model.updateGroupName(groupId, updatedName, new EmptyHttpCallback() {

            @Override
            public void onSuccess(int code, String response) {
                // Only a reply that parses with errcode 0 updates the view; any other reply is
                // ignored without a message, while a transport failure shows a toast.
                BaseBean bean = GsonUtil.fromJson(response, BaseBean.class);
                if (bean != null && bean.errcode == 0) {
                    view.onUpdateGroupNameSucess(updatedName);
                }
            }

            @Override
            public void onFailure(int code, Throwable error) {
                ToastUtils.showBottomToast("由于网络原因，设置群名失败，请稍后再试...");
            }
        });
    }

    @Override
    public void updateGroupAvatarAction(String groupId, String updatedAvatarUrl) {
        // Same pattern as the name update: on errcode 0 the view receives the requested URL, not
        // anything taken from the reply.
        final String updatedPhoto = updatedAvatarUrl;
        model.updateGroupAvatar(groupId, updatedPhoto, new EmptyHttpCallback() {

            @Override
            public void onSuccess(int code, String response) {
                BaseBean bean = GsonUtil.fromJson(response, BaseBean.class);
                if (bean != null && bean.errcode == 0) {
                    view.onUpdateGroupAvatarSucess(updatedPhoto);
                }
            }

            @Override
            public void onFailure(int code, Throwable error) {
                ToastUtils.showBottomToast("由于网络原因，设置群头像失败，请稍后再试...");
            }
        });
    }

    @Override
    public void updateGroupNickNameAction(String groupId, String updatedNickName) {
        // Same pattern again, for the user's nickname within this group.
        final String updatedName = updatedNickName;
        model.updateGroupNickName(groupId, updatedName, new EmptyHttpCallback() {

            @Override
            public void onSuccess(int code, String response) {
                BaseBean bean = GsonUtil.fromJson(response, BaseBean.class);
                if (bean != null && bean.errcode == 0) {
                    view.onUpdateGroupNickNameSucess(updatedName);
                }
            }

            @Override
            public void onFailure(int code, Throwable error) {
                ToastUtils.showBottomToast("由于网络原因，设置群昵称失败，请稍后再试...");
            }
        });
    }

    /**
     * Sets the do-not-disturb flag for conversation id. selected is stored through
     * setInterruptionFree and sent as pinned, while the top state in the event comes from the
     * cache, not from the caller.
     */
    @Override
    public void saveInterruptionFree(String id, boolean selected, String groupId, String newNickName, boolean muteAll) {

        ChatMessageInfo messageInfo = new ChatMessageInfo();

        messageInfo.content = id;
        // This method sends msgType 6 and saveTopState sends 5, so subscribers can tell the two
        // changes apart.
        messageInfo.msgType = 6;
        messageInfo.pinned = selected;
        messageInfo.timeMillis = System.currentTimeMillis();
        messageInfo.flagged = true;
        messageInfo.groupId = groupId;

        messageInfo.remark = newNickName;
        // This replaces the current time set above with the stored top time, so selected is true
        // only if the conversation is topped. Example: topped at time T gives timeMillis T and
        // selected true; never topped, or untopped, gives 0 and false.
        messageInfo.timeMillis = ConversationCache.getTopTime(id);
        messageInfo.selected = messageInfo.timeMillis != 0;
        messageInfo.muted = muteAll;

        // Only the do-not-disturb flag is written here; topChatIds is left as it is, so the event
        // goes out through postConversationEvent rather than syncConversationState.
        ConversationCache.setInterruptionFree(messageInfo.content, messageInfo.pinned);

        GroupChatConversationUtil.postConversationEvent(messageInfo);
    }

    @Override
    public void muteAllAction(String groupId) {
        // An unparsable reply or a non-zero errcode is reported through onSetForbidChatFail, the
        // same as a transport failure.
        model.muteAll(groupId, new EmptyHttpCallback() {

            @Override
            public void onSuccess(int code, String response) {
                BaseBean bean = GsonUtil.fromJson(response, BaseBean.class);
                if (bean != null && bean.errcode == 0) {
                    view.onSetForbidChatSucess();
                } else {
                    view.onSetForbidChatFail();
                }
            }

            @Override
            public void onFailure(int code, Throwable error) {
                view.onSetForbidChatFail();
            }
        });
    }

    @Override
    public void exitGroupAction(String groupId) {

    }

    @Override
    public void cancelMuteAllAction(String groupId) {
        // Mirrors muteAllAction for lifting the group-wide mute, with the same success and failure
        // rules.
        model.cancelMuteAll(groupId, new EmptyHttpCallback() {

            @Override
            public void onSuccess(int code, String response) {
                BaseBean bean = GsonUtil.fromJson(response, BaseBean.class);
                if (bean != null && bean.errcode == 0) {
                    view.onCancelForbidChatSucess();
                } else {
                    view.onCancelForbidChatFail();
                }
            }

            @Override
            public void onFailure(int code, Throwable error) {
                view.onCancelForbidChatFail();
            }
        });
    }

    /**
     * Sets or clears the top state for conversation id, stamping the current time as its top time;
     * the do-not-disturb flag sent along is read back from the cache.
     */
    @Override
    public void saveTopState(String id, boolean selected, String groupId, String newNickName, boolean muteAll) {
        ChatMessageInfo messageInfo = new ChatMessageInfo();

        messageInfo.content = id;
        messageInfo.msgType = 5;
        messageInfo.selected = selected;
        messageInfo.timeMillis = System.currentTimeMillis();
        messageInfo.flagged = true;
        messageInfo.groupId = groupId;
        messageInfo.remark = newNickName;
        messageInfo.muted = muteAll;
        // Read from the cache so this event also carries the do-not-disturb state last stored by
        // saveInterruptionFree.
        messageInfo.pinned = ConversationCache.isInterruptionFree(id);
        if (messageInfo.selected) {
            ConversationCache.setTopTime(messageInfo.content, messageInfo.timeMillis);
        } else {
            // A time of 0 is the value that isConversationRecorded and saveInterruptionFree read as
            // "not selected".
            ConversationCache.setTopTime(messageInfo.content, 0L);
        }

        // Runs after the top time is written, so the cache already holds the new time when the
        // event is posted. It also adds or removes id in topChatIds.
        GroupChatConversationUtil.syncConversationState(messageInfo);
    }

    @Override
    public void deleteAndExitGroupAction(String groupId) {
        // A non-zero errcode, an unparsable reply and a transport failure all end in
        // onDeleteAndExitGroupFail.
        model.exitGroup(groupId, new EmptyHttpCallback() {

            @Override
            public void onSuccess(int code, String response) {
                BaseBean bean = GsonUtil.fromJson(response, BaseBean.class);
                if (bean != null && bean.errcode == 0) {
                    view.onDeleteAndExitGroupSucess();
                } else {
                    view.onDeleteAndExitGroupFail();
                }
            }

            @Override
            public void onFailure(int code, Throwable error) {
                view.onDeleteAndExitGroupFail();
            }
        });
    }

    @Override
    public void dismissGroupAction(String groupId) {
        // Same rule as deleteAndExitGroupAction: only a parsed reply with errcode 0 reaches
        // onDismissGroupSucess.
        model.dismissGroup(groupId, new EmptyHttpCallback() {

            @Override
            public void onSuccess(int code, String response) {
                BaseBean bean = GsonUtil.fromJson(response, BaseBean.class);
                if (bean != null && bean.errcode == 0) {
                    view.onDismissGroupSucess();
                } else {
                    view.onDismissGroupFail();
                }
            }

            @Override
            public void onFailure(int code, Throwable error) {
                view.onDismissGroupFail();
            }
        });
    }

    @Override
    public void clearChatRecords(String conversationId) {
        // Clears only the local history that the Easemob SDK holds for the conversation, with no
        // server request. The toast and the ReloadChatEvent for subscribers follow at once,
        // without checking any result.
        EMChatManager.getInstance().clearConversation(conversationId);
        ToastUtils.showBottomToastRes(R.string.bm_chat_clear_group_chat_records_sucess);
        EventBusHelper.post(new ReloadChatEvent());
    }
}
