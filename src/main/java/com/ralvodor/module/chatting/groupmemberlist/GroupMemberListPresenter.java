/*
 * Loads a group's members through a GroupInfoRepository built from the context and hands them to
 * GroupMemberView.showGroupMembers.
 */
package com.ralvodor.module.chatting.groupmemberlist;

import android.content.Context;

import com.ralvodor.module.chatting.R;
import com.ralvodor.sharelibrary.base.ResultCallback;
import com.ralvodor.sharelibrary.bean.groupchat.GroupChatMemberBean;
import com.ralvodor.sharelibrary.group.GroupInfoRepository;
import com.ralvodor.util.ToastUtils;

import java.util.List;

/**
 * 群组Presenter
 */
public class GroupMemberListPresenter implements GroupMemberContract.GroupMemberPresenter {

    private Context context;

    private GroupMemberContract.GroupMemberView view;

    private GroupInfoRepository repository;

    public GroupMemberListPresenter(Context context, GroupMemberContract.GroupMemberView view) {
        this.context = context;
        this.view = view;
        // Created once per presenter and reused for every load.
        this.repository = GroupInfoRepository.create(context);
    }

    @Override
    public void loadGroupMembers(String groupId) {
        repository.getGroupMembers(groupId, new ResultCallback<List<GroupChatMemberBean.MembersBean>>() {
            @Override
            public void onSuccess(List<GroupChatMemberBean.MembersBean> data) {
                // A null or empty result returns without calling the view, so the screen keeps
                // what it shows. Only onFailure tells the user anything, with a network toast.
                if (data == null || data.isEmpty()) {
                    return;
                }
                view.showGroupMembers(data);
            }

            @Override
            public void onProgress(float progress) {
            }

            @Override
            public void onFailure(int errorCode, String msg) {
                ToastUtils.showBottomToastRes(R.string.network_unavailable);
            }
        });
    }
}
