/*
 * Carries out the group chat settings Model. Settings and member reads go to a GroupInfoRepository
 * created in the constructor, with the caller's callback passed through unchanged. The name,
 * nickname, avatar, member, mute, exit and dismiss operations each build a RequestParam with cache
 * loading off. Each adds the group id under groupid plus any value, then sends the request through
 * ApiClient.getApi3 to the endpoint named by a string resource, with the caller's HttpCallback
 * attached.
 */
package com.ralvodor.module.chatting.groupchatsetting;

import android.content.Context;

import com.ralvodor.http.ApiClient;
import com.ralvodor.http.HttpCallback;
import com.ralvodor.http.RequestParam;
import com.ralvodor.module.chatting.R;
import com.ralvodor.sharelibrary.base.ResultCallback;
import com.ralvodor.sharelibrary.bean.groupchat.GroupChatMemberBean;
import com.ralvodor.sharelibrary.bean.groupchat.GroupChatSettingsBean;
import com.ralvodor.sharelibrary.group.GroupInfoRepository;

import java.util.List;

public class GroupChatSettingModelImpl implements GroupChatSettingContract.Model {

    /**
     * Set once in the constructor; both reads go through it.
     */
    GroupInfoRepository groupManager;

    public GroupChatSettingModelImpl(Context context) {
        groupManager = GroupInfoRepository.create(context);
    }

    @Override
    public void updateGroupName(String groupId, String name, HttpCallback callback) {
        RequestParam requestParam = new RequestParam();
        requestParam.setLoadCache(false);
        requestParam.addParam("name", name);
        requestParam.addParam("groupid", groupId);
        // Name and avatar changes share the bm_chat_group_update endpoint and differ only in
        // sending name or avatar beside groupid.
        ApiClient.getInstance().getApi3(R.string.bm_chat_group_update, requestParam, callback);
    }

    @Override
    public void updateGroupNickName(String groupId, String name, HttpCallback callback) {
        RequestParam requestParam = new RequestParam();
        requestParam.setLoadCache(false);
        requestParam.addParam("groupid", groupId);
        requestParam.addParam("nick", name);
        // Unlike the group name, the nickname goes to its own updateNick endpoint under the key
        // nick.
        ApiClient.getInstance().getApi3(R.string.bm_chat_group_updateNick, requestParam, callback);
    }

    @Override
    public void updateGroupAvatar(String groupId, String url, HttpCallback callback) {
        RequestParam requestParam = new RequestParam();
        requestParam.setLoadCache(false);
        requestParam.addParam("groupid", groupId);
        requestParam.addParam("avatar", url);
        ApiClient.getInstance().getApi3(R.string.bm_chat_group_update, requestParam, callback);
    }

    @Override
    public void getGroupSettings(String groupId, ResultCallback<GroupChatSettingsBean> callback) {
        // The repository does the loading; nothing is added between it and the callback.
        groupManager.loadGroupSettings(groupId, callback);
    }

    @Override
    public void getGroupMembers(String groupId, ResultCallback<List<GroupChatMemberBean.MembersBean>> callback) {
        groupManager.getGroupMembers(groupId, callback);
    }

    @Override
    public void addMembers(String groupId, String peopleIds, HttpCallback callback) {
        RequestParam requestParam = new RequestParam();
        requestParam.setLoadCache(false);
        requestParam.addParam("groupid", groupId);
        // peopleIds is sent as given under imids, so the caller must already have built the
        // comma-separated form, for example "a,b".
        requestParam.addParam("imids", peopleIds);
        ApiClient.getInstance().getApi3(R.string.bm_chat_group_add, requestParam, callback);

    }

    @Override
    public void kickMembers(String groupId, String peopleIds, HttpCallback callback) {
        RequestParam requestParam = new RequestParam();
        requestParam.setLoadCache(false);
        requestParam.addParam("groupid", groupId);
        // Same parameters as addMembers; only the kickout endpoint differs.
        requestParam.addParam("imids", peopleIds);
        ApiClient.getInstance().getApi3(R.string.bm_chat_group_kickout, requestParam, callback);
    }

    @Override
    public void muteAll(String groupId, HttpCallback callback) {
        RequestParam requestParam = new RequestParam();
        requestParam.setLoadCache(false);
        requestParam.addParam("groupid", groupId);
        // Mute, cancel-mute, exit and dismiss send only groupid, so the endpoint alone names the
        // operation.
        ApiClient.getInstance().getApi3(R.string.bm_chat_group_muteAll, requestParam, callback);
    }

    @Override
    public void cancelMuteAll(String groupId, HttpCallback callback) {
        RequestParam requestParam = new RequestParam();
        requestParam.setLoadCache(false);
        requestParam.addParam("groupid", groupId);
        ApiClient.getInstance().getApi3(R.string.bm_chat_group_cancelMute, requestParam, callback);
    }

    @Override
    public void exitGroup(String groupId, HttpCallback callback) {
        RequestParam requestParam = new RequestParam();
        requestParam.setLoadCache(false);
        requestParam.addParam("groupid", groupId);
        ApiClient.getInstance().getApi3(R.string.bm_chat_group_exit, requestParam, callback);
    }

    @Override
    public void dismissGroup(String groupId, HttpCallback callback) {
        RequestParam requestParam = new RequestParam();
        requestParam.setLoadCache(false);
        requestParam.addParam("groupid", groupId);
        ApiClient.getInstance().getApi3(R.string.bm_chat_group_dismiss, requestParam, callback);
    }

    @Override
    public void setForbidChat(String groupId, boolean forbid, HttpCallback callback) {
    }
}
