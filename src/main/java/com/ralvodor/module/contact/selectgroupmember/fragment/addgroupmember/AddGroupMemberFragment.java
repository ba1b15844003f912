/*
 * Shows the screen for adding people to a chat group as a tree of kindergartens followed by
 * contacts. onCreateView inflates the layout, takes the RecyclerView from the RefreshLayout, sets
 * the title and a header, and picks a presenter from the arguments. It then attaches a
 * TreeRecyclerViewAdapter carrying the presenter, passes the kindergarten id argument and starts
 * loadData. The presenter calls back showMemberList with the combined items and onMemberSelected
 * when a contact is tapped. refreshData re-marks both stored lists against the activity's
 * selection.
 */
package com.ralvodor.module.contact.selectgroupmember.fragment.addgroupmember;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralvodor.homepage.contacts.items.ContactItem;
import com.ralvodor.module.contact.R;
import com.ralvodor.module.contact.selectgroupmember.SelectGroupMemberActivity;
import com.ralvodor.module.contact.selectgroupmember.fragment.AbsSelectGroupMemberFragment;
import com.ralvodor.sharelibrary.tree.adpater.TreeRecyclerViewAdapter;
import com.ralvodor.sharelibrary.tree.adpater.TreeRecyclerViewType;
import com.ralvodor.sharelibrary.tree.item.TreeItem;
import com.ralvodor.sharelibrary.view.CusRelativeLayout;

import java.util.List;

import pull.pullableview.RefreshLayout;

public class AddGroupMemberFragment extends AbsSelectGroupMemberFragment implements GroupMemberContracts.MemberListView {

    private View rootView;
    private RecyclerView recyclerView;
    private RefreshLayout refreshLayout;
    private CusRelativeLayout contentLayout;
    private TreeRecyclerViewAdapter treeAdapter;
    private GroupMemberPresenter presenter;
    public static final String ARG_ALL_MEMBER_KEY = "ARGUEMENT_ALL_MEMBER";

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.bm_contact_chat_group_fragment, container, false);
        // The view with id recyclerView is the RefreshLayout; the actual RecyclerView is taken
        // from inside it.
        refreshLayout = (RefreshLayout) rootView.findViewById(R.id.recyclerView);
        recyclerView = refreshLayout.getRecyclerView();
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        initTitleBar(rootView);
        addHeaderView(inflater, recyclerView);
        // The presenter must exist before setPayloads, setArguments and loadData use it.
        initPresenter();
        treeAdapter = new TreeRecyclerViewAdapter(getContext(), TreeRecyclerViewType.SHOW_COLLAPSE_CHILDS);
        treeAdapter.setPayloads(presenter);
        recyclerView.setAdapter(treeAdapter);
        // getArguments() must be non-null. A missing id gives -1, which loadKindergartens treats
        // as keeping every kindergarten; it is set before loadData so the fetch callback sees it.
        presenter.setArguments(getArguments().getInt("INTENT_KINDERGARDEN_ID", -1));
        presenter.loadData();
        return rootView;
    }

    protected void initPresenter() {
        // A missing flag defaults to true and gives AllMemberPresenter; false gives
        // KindergartenMemberPresenter, which loads kindergartens only.
        boolean isAllMember = getArguments().getBoolean(ARG_ALL_MEMBER_KEY, true);
        if (!isAllMember) {
            presenter = new KindergartenMemberPresenter(getContext(), this, ((SelectGroupMemberActivity) getContext()).injectModel());
        } else {
            presenter = new AllMemberPresenter(getContext(), this, ((SelectGroupMemberActivity) getContext()).injectModel());
        }
    }

    private void initTitleBar(View rootView) {
        contentLayout = (CusRelativeLayout) rootView.findViewById(R.id.rel_content);
        // Replaced by the activity's default title whenever a context is present.
        contentLayout.titleText.setText(R.string.bm_contact_chat_group_add);
        if (((SelectGroupMemberActivity) getActivity()).isFirstFragment()) {
            contentLayout.backText.setText(R.string.cancel);
            contentLayout.leftText.setVisibility(View.GONE);
        }
        if (getContext() != null) {
            String title = ((SelectGroupMemberActivity) getContext()).getDefaultTitle();
            contentLayout.titleText.setText(title);
        }
    }

    private void addHeaderView(LayoutInflater inflater, RecyclerView recyclerView) {
        View headerView = inflater.inflate(R.layout.bm_contact_chat_group_add_group_header, recyclerView, false);
        refreshLayout.addHeaderView(headerView);
    }

    @Override
    public void showMemberList(List<TreeItem> bothItems) {
        treeAdapter.setSourceData(bothItems, true);
    }

    @Override
    public void onMemberSelected(ContactItem memberItem) {
        // A detached fragment ignores the tap. Otherwise the activity records the selection first,
        // and the presenter then rebuilds the list so the check marks follow it.
        if (getContext() != null) {
            ((SelectGroupMemberActivity) getContext()).notifySelectedMember(memberItem);
            presenter.refreshMemberList();
        }
    }

    @Override
    public void refreshData() {
        if (getContext() != null) {
            // Each update call pushes a fresh combined list to showMemberList, so the tree is
            // redrawn twice: once after kindergartens and once after contacts.
            List<TreeItem> groupedTreeItem = presenter.getKindergartenItems();
            presenter.updateKindergartens(((SelectGroupMemberActivity) getContext()).compareSelectedContactsItem(groupedTreeItem));
            List<TreeItem> contacts = presenter.getContactItems();
            presenter.updateContacts(((SelectGroupMemberActivity) getContext()).compareSelectedContactsItem(contacts));
        }
    }
}
