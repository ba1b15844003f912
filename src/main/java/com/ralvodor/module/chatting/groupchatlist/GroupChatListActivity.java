/*
 * Shows the chat groups known locally as a list split into titled sections, with a blank spacer
 * after the last row. initData asks GroupHelper for the local groups, collects their ids and
 * passes them to loadGroupInfos. That method fetches GroupInfo records through the
 * GroupInfoRepository created in initData, and buildGroupSections flattens them into header beans,
 * each followed by its groups, which replace the adapter's items. Tapping a group row opens the
 * group chat page with the group id, and any ConversationClosedEvent finishes the screen.
 */
package com.ralvodor.module.chatting.groupchatlist;

import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.ralvodor.chat.message.GroupHelper;
import com.ralvodor.module.chatting.R;
import com.ralvodor.sharelibrary.base.ModuleBaseActivity;
import com.ralvodor.sharelibrary.base.ResultCallback;
import com.ralvodor.sharelibrary.database.bean.GroupInfo;
import com.ralvodor.sharelibrary.event.ConversationClosedEvent;
import com.ralvodor.sharelibrary.group.GroupInfoRepository;
import com.ralvodor.sharelibrary.view.CusRelativeLayout;
import com.ralvodor.view.RefreshListView;
import com.ralvodor.util.DisplayUtil;
import com.ralvodor.util.PageNavigator;
import com.easemob.chat.EMGroup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class GroupChatListActivity extends ModuleBaseActivity {

    private ListView listView;
    private GroupChatListAdapter adapter;
    private CusRelativeLayout stateLayout;
    private GroupInfoRepository groupChatManager;

    @Override
    protected void loadLayout() {
        setContentView(R.layout.bm_general_layout_custom);
    }

    @Override
    protected void initView() {
        stateLayout = (CusRelativeLayout) findViewById(R.id.rel_content);
        // The layout's list is a RefreshListView with pull-to-refresh and load-more both switched
        // off, so its rows change only when loadGroupInfos replaces the items.
        listView = stateLayout.refreshListView;
        ((RefreshListView) listView).setPullLoadEnable(false);
        ((RefreshListView) listView).setPullRefreshEnable(false);

        stateLayout.titleText.setText(R.string.bm_group_chat);

        View header = new View(this);
        // Width -1 is MATCH_PARENT and the height is 60dp converted to pixels; added as a footer,
        // this view pads the end of the list.
        header.setLayoutParams(new AbsListView.LayoutParams(-1, DisplayUtil.dipToPx(this, 60.0F)));
        listView.addFooterView(header);
        adapter = new GroupChatListAdapter(this, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag is the GroupInfo set by GroupInfoViewHolder.bindData; a null tag opens
                // nothing.
                GroupInfo info = (GroupInfo) v.getTag();
                if (info != null) {
                    Bundle bundle = new Bundle();
                    // The target page receives the group id under the key userId.
                    bundle.putString("userId", info.groupid);
                    PageNavigator.startPageWithBundle(GroupChatListActivity.this, "com.ralvodor.app.chatting.group", bundle);
                }
            }
        });
        listView.setAdapter(adapter);
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initData() {
        // Must be set before loadGroupInfos runs, because that method calls it.
        groupChatManager = GroupInfoRepository.create(this);
        GroupHelper.loadLocalGroups(new ResultCallback<List<EMGroup>>() {
            @Override
            public void onFailure(int code, String msg) {

            }

            @Override
            public void onProgress(float percent) {

            }

            @Override
            public void onSuccess(List<EMGroup> data) {
                // A null or empty local list skips the repository lookup and shows the empty text
                // at once.
                if (data != null && !data.isEmpty()) {
                    List<String> m = new ArrayList<>();
                    for (EMGroup group : data) {
                        m.add(group.getGroupId());
                    }
                    loadGroupInfos(m);
                } else {
                    stateLayout.showEmptyText(getString(R.string.bm_chat_group_list_empty));
                }
            }
        });
    }

    /**
     * Any ConversationClosedEvent closes this screen, whatever text it carries.
     */
    public void onEvent(ConversationClosedEvent event) {
        this.finish();
    }

    private void loadGroupInfos(List<String> groupIds) {
        groupChatManager.loadGroupInfos(groupIds, new ResultCallback<List<GroupInfo>>() {
            @Override
            public void onProgress(float percent) {
                // Only a progress value of exactly 50 shows the loading view; for example 49.5 or
                // 100 leave the current state as it is.
                if (Float.compare(percent, 50f) == 0) {
                    stateLayout.showLoadingView();
                }

            }

            @Override
            public void onFailure(int code, String msg) {
                // On failure the list is shown again with whatever items it already held; nothing
                // is cleared.
                stateLayout.showListView();
            }

            @Override
            public void onSuccess(List<GroupInfo> data) {
                stateLayout.showListView();
                if (data != null && !data.isEmpty()) {
                    List<Object> groupSections = buildGroupSections(data);
                    // Items are replaced, not merged, so a repeated load does not duplicate rows.
                    adapter.getItems().clear();
                    adapter.getItems().addAll(groupSections);
                    adapter.notifyDataSetChanged();
                } else {
                    stateLayout.showEmptyText(getString(R.string.bm_chat_group_list_empty));
                }
            }

        });
    }

    /**
     * 根据group info的 verified 和 kindergartenname，生成用于列表显示的结构
     */
    private List<Object> buildGroupSections(List<GroupInfo> data) {
        // Groups not created by the user are bucketed by kindergartenname; a HashMap accepts a
        // null key, so groups with no name share one bucket.
        Map<String, List<GroupInfo>> group2Verified = new HashMap<>();
        List<GroupInfo> selfCreated = new ArrayList<>();
        for (GroupInfo group : data) {
            if (group.isSelfCreated()) {
                selfCreated.add(group);
            } else {
                // A new list is made only for the first group with a given name; put then stores
                // it, and for later groups it stores the same list again.
                List<GroupInfo> verifiedGroups = group2Verified.get(group.kindergartenname);
                if (verifiedGroups == null) {
                    verifiedGroups = new ArrayList<>();
                }
                verifiedGroups.add(group);
                group2Verified.put(group.kindergartenname, verifiedGroups);
            }
        }
        List<Object> groupSections = new ArrayList<>();
        Set<Map.Entry<String, List<GroupInfo>>> entries = group2Verified.entrySet();
        List<Object> verified = new ArrayList<>();
        List<Object> unverified = new ArrayList<>();
        for (Map.Entry<String, List<GroupInfo>> entry : entries) {
            // The bucket's first group alone decides whether the section goes to the verified or
            // the unverified half, and it supplies the header's verified value and name. Example:
            // A (school X, verified), B (school Y, unverified) and C (self-created) give [X
            // header, A, Y header, B, self-created header, C]. Within each half, section order
            // follows HashMap iteration and is not sorted.
            List<Object> list = !entry.getValue().get(0).isVerified() ? unverified : verified;
            list.add(new GroupChatListAdapter.GroupNameViewBean(entry.getValue().get(0).verified, entry.getValue().get(0).kindergartenname));
            list.addAll(entry.getValue());
        }
        groupSections.addAll(verified);
        groupSections.addAll(unverified);
        if (!selfCreated.isEmpty()) {
            // -1 marks the self-created header, which GroupNameViewHolder draws with an invisible
            // tag; this section is added last and only when it has groups.
            groupSections.add(new GroupChatListAdapter.GroupNameViewBean(-1, getString(R.string.bm_chat_group_self_created)));
            groupSections.addAll(selfCreated);
        }
        return groupSections;
    }

    @Override
    public void refresh(Object... param) {

    }

    @Override
    public void onClick(View v) {

    }
}
