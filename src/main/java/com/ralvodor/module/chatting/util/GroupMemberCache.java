/*
 * Holds the members of one group in memory, keyed by imid, so nicknames and photos can be looked
 * up by sender. loadMembers asks the repository for the member list, merges the result into the
 * map, and then hands the whole map to the callback. getNick and getPhoto only read that map, so
 * they return an empty string for an unknown imid or before the first load has finished.
 */
package com.ralvodor.module.chatting.util;

import android.content.Context;

import com.ralvodor.sharelibrary.base.ResultCallback;
import com.ralvodor.sharelibrary.bean.groupchat.GroupChatMemberBean;
import com.ralvodor.sharelibrary.group.GroupInfoRepository;
import com.ralvodor.util.AppLog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GroupMemberCache {
    private GroupInfoRepository repository;
    /**
     * Entries are added and never removed, so members from earlier loads stay in the map; a later
     * bean with the same imid replaces the earlier one.
     */
    private Map<String, GroupChatMemberBean.MembersBean> members;
    private String groupId;

    public GroupMemberCache(Context context, String groupId) {
        this.groupId = groupId;
        members = new HashMap<>();
        repository = GroupInfoRepository.create(context);
    }

    public void loadMembers(ResultCallback<Map<String, GroupChatMemberBean.MembersBean>> callback) {
        fetchMembers(callback);
    }

    public String getNick(String imid) {
        GroupChatMemberBean.MembersBean member = findMember(imid);
        return member == null ? "" : member.nick;
    }

    public String getPhoto(String imid) {
        GroupChatMemberBean.MembersBean member = findMember(imid);
        return member == null ? "" : member.photo;
    }

    private void fetchMembers(final ResultCallback<Map<String, GroupChatMemberBean.MembersBean>> callback) {
        repository.getGroupMembers(groupId, new ResultCallback<List<GroupChatMemberBean.MembersBean>>() {
            @Override
            public void onSuccess(List<GroupChatMemberBean.MembersBean> result) {
                AppLog.logInfo("尝试获取最新群成员信息");
                if (result != null) {
                    AppLog.logInfo("群成员数量： " + result.size());
                    for (GroupChatMemberBean.MembersBean bean : result) {
                        members.put(bean.imid, bean);
                    }
                }
                // The callback receives the live map itself, so later loads change what the caller
                // already holds.
                if (callback != null) callback.onSuccess(members);
            }

            @Override
            public void onFailure(int state, String desc) {
                // On failure only an error is logged; the callback is not invoked.
                AppLog.logError("获取群成员信息失败！！！");
            }

            @Override
            public void onProgress(float percent) {

            }
        });
    }

    private GroupChatMemberBean.MembersBean findMember(String imid) {
        return members.get(imid);
    }
}
