/*
 * Shows the members of one group, taking the group id and owner id from the launch intent.
 * initData builds the adapter and presenter, then asks the presenter to load. The presenter calls
 * back showGroupMembers, which sorts the list and hands it to the adapter. Tapping a member opens
 * the user info page for that member.
 */
package com.ralvodor.module.chatting.groupmemberlist;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.ralvodor.module.chatting.R;
import com.ralvodor.sharelibrary.base.ModuleBaseActivity;
import com.ralvodor.sharelibrary.bean.groupchat.GroupChatMemberBean;
import com.ralvodor.sharelibrary.view.CusRelativeLayoutOnlyTitle;
import com.ralvodor.util.PageNavigator;
import com.ralvodor.util.PinyinUtils;

import java.util.Collections;
import java.util.List;

import pull.pullableview.RefreshLayout;

/**
 * 群成员界面
 */
public class GroupMemberListActivity extends ModuleBaseActivity implements GroupMemberAdapter.OnItemClickListener, GroupMemberContract.GroupMemberView {

    private CusRelativeLayoutOnlyTitle titleBar;

    private RefreshLayout refreshLayout;

    private GroupMemberContract.GroupMemberPresenter presenter;

    private GroupMemberAdapter adapter;

    private String groupId;

    private String groupOwnerId;

    @Override
    protected void loadLayout() {
        setContentView(R.layout.bm_chat_activity_group_member_list);
    }

    @Override
    protected void initView() {
        titleBar = (CusRelativeLayoutOnlyTitle) findViewById(R.id.rel_parent);
        titleBar.backText.setVisibility(View.GONE);
        titleBar.titleText.setText(R.string.bm_chat_group_member_list_title);
        refreshLayout = (RefreshLayout) findViewById(R.id.listview);
    }

    private void initMemberList() {
        // Pull refresh and load more are switched off and the list is marked as having no more
        // data, so the list comes only from the single load in initData.
        refreshLayout.setPullOptions(false, true);
        refreshLayout.setPullRefreshEnable(false);
        adapter = new GroupMemberAdapter(this, groupOwnerId, this);
        refreshLayout.setAdapter(adapter);
        refreshLayout.setNoMoreData(true);
    }

    @Override
    protected void initListener() {
        titleBar.backView.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // The group id arrives under the extra key userId. The owner id must be read before
        // initMemberList, because the adapter copies groupOwnerId when it is built.
        groupId = getIntent().getStringExtra("userId");
        groupOwnerId = getIntent().getStringExtra("INTENT_CHATTING_GROUP_OWNER");
        presenter = new GroupMemberListPresenter(this, this);
        initMemberList();
        presenter.loadGroupMembers(groupId);
    }

    @Override
    public void onClick(final View v) {
        if (v.getId() == R.id.btn_back) {
            finish();
        }
    }

    @Override
    public void onItemClick(GroupChatMemberBean.MembersBean membersBean) {
        if (membersBean != null) {
            Bundle bundle = new Bundle();
            // The target page gets memberid, not the imid used elsewhere on this screen, plus the
            // nick as the user name.
            bundle.putLong("INTENT_MEMBER_ID", membersBean.memberid);
            bundle.putString("INTENT_USER_NAME", membersBean.nick);
            PageNavigator.startPageWithBundle(this, "com.ralvodor.app.userinfoshow", bundle);
        }
    }

    @Override
    public void refresh(Object... params) {

    }

    @Override
    public void showGroupMembers(List<GroupChatMemberBean.MembersBean> beanList) {
        // A null or empty list leaves the adapter's current data untouched.
        if (beanList != null && beanList.size() > 0) {
            for (GroupChatMemberBean.MembersBean member : beanList) {
                // The owner gets an empty sortKey and everyone else the pinyin of their nick; the
                // final order comes from MembersBean's compareTo.
                member.sortKey = TextUtils.equals(groupOwnerId, member.imid) ? "" : PinyinUtils.toPinyin(member.nick);
            }
            Collections.sort(beanList);
            adapter.setData(beanList);
            adapter.notifyDataSetChanged();
        }
    }
}
