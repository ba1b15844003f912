/*
 * An abstract screen that lists members supplied by a subclass through loadMembers and marks them
 * against the activity's current selection. onCreateView inflates the shared title layout, turns
 * the RefreshListView into a plain list backed by SelectedMemberAdapter, fetches the model from
 * the hosting activity and then calls loadMembers. On success the result passes through
 * compareSelectedItem before it fills the adapter. Item taps forward the tagged bean to the
 * activity's notifySelectedMember, and refreshData reruns the comparison on the kept list. The
 * host must be a SelectGroupMemberActivity, because every cast assumes it.
 */
package com.ralvodor.module.contact.selectgroupmember.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.ralvodor.module.contact.R;
import com.ralvodor.module.contact.selectgroupmember.SelectGroupMemberActivity;
import com.ralvodor.module.contact.selectgroupmember.SelectGroupMemberContact;
import com.ralvodor.module.contact.selectgroupmember.fragment.selectclassmember.SelectedMemberAdapter;
import com.ralvodor.sharelibrary.base.ResultCallback;
import com.ralvodor.sharelibrary.view.CusRelativeLayout;
import com.ralvodor.view.RefreshListView;
import com.ralvodor.sharelibrary.viewbean.selectgroupmember.SelectGroupMemberViewBean;

import java.util.List;

public abstract class SelectMemberFragment extends AbsSelectGroupMemberFragment {
	public static final String SELECT_BEEN_KEY = "INTENT_SELECT_BEEN";
	private View rootView;
	protected CusRelativeLayout contentLayout;
	protected SelectGroupMemberContact.Model model;
	protected ListView listView;
	private SelectedMemberAdapter adapter;

	/**
	 * Holds the last compared list that refreshData reads; it stays null until loadMembers
	 * succeeds.
	 */
	protected List<SelectGroupMemberViewBean> selectedMembers;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.bm_general_layout_custom, container, false);
		contentLayout = (CusRelativeLayout) rootView.findViewById(R.id.rel_content);
		// This resource title is replaced a few lines later by the activity's default title.
		contentLayout.titleText.setText(R.string.bm_contact_chat_group_select_member);
		// When this fragment is the first one shown, the back button reads cancel and the left
		// text is hidden.
		if (((SelectGroupMemberActivity) getActivity()).isFirstFragment()) {
			contentLayout.backText.setText(R.string.cancel);
			contentLayout.leftText.setVisibility(View.GONE);
		}
		String title = ((SelectGroupMemberActivity) getContext()).getDefaultTitle();
		contentLayout.titleText.setText(title);
		contentLayout.backView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				((SelectGroupMemberActivity) getContext()).onBackPressed();
			}
		});
		// Pull-to-load and pull-to-refresh are turned off, so the refresh list acts as a plain
		// list.
		listView = contentLayout.refreshListView;
		((RefreshListView) listView).setPullLoadEnable(false);
		((RefreshListView) listView).setPullRefreshEnable(false);
		listView.setAdapter(adapter = new SelectedMemberAdapter(getContext(), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				adapter.notifyDataSetChanged();
				// The clicked view's tag must carry the member bean for the activity to receive
				// it.
				SelectGroupMemberViewBean selectedMemberViewBean = (SelectGroupMemberViewBean) v.getTag();
				((SelectGroupMemberActivity) getContext()).notifySelectedMember(selectedMemberViewBean);
			}
		}));
		// model is assigned before loadMembers runs, so the subclass implementation can reach it.
		model = ((SelectGroupMemberActivity) getContext()).injectModel();
		loadMembers(new ResultCallback<List<SelectGroupMemberViewBean>>() {
			@Override
			public void onSuccess(List<SelectGroupMemberViewBean> contactViewBeans) {
				// The list returned by compareSelectedItem is both kept and displayed.
				selectedMembers = ((SelectGroupMemberActivity) getContext()).compareSelectedItem(contactViewBeans);
				// Clearing and then adding replaces the adapter's rows instead of appending to
				// them.
				adapter.getData().clear();
				adapter.getData().addAll(selectedMembers);
				adapter.notifyDataSetChanged();
			}

			@Override
			public void onFailure(int errorCode, String msg) {

			}

			@Override
			public void onProgress(float progress) {
			}
		});
		return rootView;
	}

	/**
	 * Subclasses fetch the members and report them through the callback; only onSuccess changes
	 * the screen.
	 */
	protected abstract void loadMembers(ResultCallback<List<SelectGroupMemberViewBean>> callback);

	@Override
	public void refreshData() {
		// This call can arrive while the fragment is detached, so it is skipped when there is no
		// context.
		if (getContext() != null) {
			selectedMembers = ((SelectGroupMemberActivity) getContext()).compareSelectedItem(selectedMembers);
			adapter.getData().clear();
			adapter.getData().addAll(selectedMembers);
			adapter.notifyDataSetChanged();
		}
	}


}
