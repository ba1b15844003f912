/*
 * Declares three roles for the group chat settings screen, all keyed by group id. Model operations
 * return nothing and report back through a ResultCallback for reads or an HttpCallback for
 * changes. The Presenter offers one entry point per user action. The View offers setters for shown
 * values, success and failure hooks for actions, and requests to open dialogs.
 */
package com.ralvodor.module.chatting.groupchatsetting;

import com.ralvodor.http.HttpCallback;
import com.ralvodor.sharelibrary.base.ResultCallback;
import com.ralvodor.sharelibrary.bean.groupchat.GroupChatMemberBean;
import com.ralvodor.sharelibrary.bean.groupchat.GroupChatSettingsBean;
import com.ralvodor.view.dialog.BottomMenuDialog;
import com.ralvodor.sharelibrary.viewbean.selectgroupmember.SelectGroupMemberViewBean;
import com.ralvodor.view.dialog.ButtonClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Model, Presenter and View contracts for the group chat settings screen.
 */
public class GroupChatSettingContract {
    /**
     * Settings and member reads deliver parsed results through ResultCallback, and every other
     * operation takes an HttpCallback. A member id list is one string with ids separated by
     * commas, for example "a,b".
     */
    public interface Model {

        /**
         * 加载基本信息
         */
        void getGroupSettings(String groupId, ResultCallback<GroupChatSettingsBean> callback);

        /**
         * 修改群名称
         */
        void updateGroupName(String groupId, String name, HttpCallback callback);

        /**
         * 修改群头像
         */
        void updateGroupAvatar(String groupId, String url, HttpCallback callback);

        /**
         * 获取群成员列表
         */
        void getGroupMembers(String groupId, ResultCallback<List<GroupChatMemberBean.MembersBean>> callback);

        /**
         * 添加群成员 peopleIds separate by 'comma'.
         */
        void addMembers(String groupId, String peopleIds, HttpCallback callback);

        /**
         * 删除群成员imid,多个用逗号分隔开
         */
        void kickMembers(String groupId, String peopleIds, HttpCallback callback);

        /**
         * 设置全员禁言
         */
        void muteAll(String groupId, HttpCallback callback);

        /**
         * 取消全员禁言
         */
        void cancelMuteAll(String groupId, HttpCallback callback);

        /**
         * 群成员退群
         */
        void exitGroup(String groupId, HttpCallback callback);


        /**
         * 群组解散
         */
        void dismissGroup(String groupId, HttpCallback callback);

        /**
         * 修改群昵称
         */
        void updateGroupNickName(String groupId, String name, HttpCallback callback);

        /**
         * 设置免打扰
         */
        void setForbidChat(String groupId, boolean forbid, HttpCallback callback);


    }

    /**
     * Every method returns void, so any outcome has to reach the screen through some other path,
     * such as the View's hooks.
     */
    public interface Presenter {

        /**
         * Unlike the other actions it takes no group id, so the implementation must already know
         * which group to load.
         */
        void loadData();

        /**
         * 加载基本信息
         */
        void clearChatRecords(String groupId);

        /**
         * 修改群名称
         */
        void updateGroupNameAction(String groupId, String name);

        /**
         * 修改群昵称
         */
        void updateGroupNickNameAction(String groupId, String name);

        /**
         * 修改群头像
         */
        void updateGroupAvatarAction(String groupId, String url);

        /**
         * 添加群成员 peopleIds separate by 'comma'.
         */
        void addMembersAction(String groupId, String peopleIds);

        /**
         * 删除群成员imid,多个用逗号分隔开
         */
        void kickMembersAction(String groupId, String peopleIds);

        /**
         * 设置全员禁言
         */
        void muteAllAction(String groupId);

        /**
         * 取消全员禁言
         */
        void cancelMuteAllAction(String groupId);

        /**
         * 群成员退群
         */
        void exitGroupAction(String groupId);

        /**
         * 删除并退出群组
         */
        void deleteAndExitGroupAction(String groupId);

        /**
         * 解散群
         */
        void dismissGroupAction(String groupId);

        /**
         * Same inputs as saveTopState, with selected holding the do-not-disturb state.
         */
        void saveInterruptionFree(String id, boolean selected, String groupId, String newNickName, boolean muteAll);

        /**
         * Saves the pin-to-top switch state (selected) for the conversation id, with my nick in
         * the group and the group's mute-all state.
         */
        void saveTopState(String id, boolean selected, String groupId, String newNickName, boolean muteAll);

        /**
         * Opens the member picker: isAdd lists everyone for adding, otherwise everyone but
         * currentImId is listed for removing.
         */
        void pickMembers(String groupId, String currentImId, boolean isAdd);
    }

    /**
     * Every method returns void; each one either shows a value, reports an outcome or opens a
     * dialog.
     */
    public interface View {
        /**
         * show 基本信息
         */
        void showGroupChatSetting(GroupChatSettingsBean.InfoBean bean);

        /**
         * show 群名称
         */
        void setGroupName(String name);

        /**
         * show 群昵称
         */
        void setGroupNickName(String name);

        /**
         * show 群头像
         */
        void setGroupAvatar(String name);

        /**
         * Takes no argument, so the implementation decides the visibility on its own.
         */
        void setMessageMonitorVisiblity();

        /**
         * Receives the picker entries ready to show, along with the same add-or-remove flag that
         * Presenter.pickMembers takes.
         */
        void gotoAddOrRemoveMembers(ArrayList<SelectGroupMemberViewBean> memberViewBeans, boolean isAdd);

        /**
         * The name, nickname and avatar updates have a success hook only, which carries the new
         * value; no failure counterpart is declared.
         */
        void onUpdateGroupNameSucess(String name);

        void onUpdateGroupNickNameSucess(String name);

        void onUpdateGroupAvatarSucess(String avatar);

        /**
         * Delete-and-exit, dismiss, forbid-chat and cancel-forbid-chat each come as a success and
         * failure pair.
         */
        void onDeleteAndExitGroupSucess();

        void onDeleteAndExitGroupFail();

        void onDismissGroupSucess();

        void onDismissGroupFail();

        void onSetForbidChatSucess();

        void onSetForbidChatFail();

        void onCancelForbidChatSucess();

        void onCancelForbidChatFail();

        /**
         * 显示免打扰的提示
         */
        void showForbidChatDialog();

        /**
         * 显示上传头像选择框
         */
        void showEditAvatarDialog();

        /**
         * 底部弹窗
         */
        void showBottomDialog(List<String> menu, boolean cancelable, BottomMenuDialog.ItemClickListener itemClickListener);

        /**
         * 弹窗
         */
        public void showPopDialog(String title, String msg, ButtonClickListener clickListener);
    }
}
