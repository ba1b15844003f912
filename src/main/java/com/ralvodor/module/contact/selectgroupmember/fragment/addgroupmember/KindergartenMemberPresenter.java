/*
 * Overrides loadData to fetch kindergartens only, so contactItems stays empty and the view shows
 * kindergartens alone. AddGroupMemberFragment uses it when the all-member argument is false.
 */
package com.ralvodor.module.contact.selectgroupmember.fragment.addgroupmember;

import android.content.Context;

import com.ralvodor.module.contact.selectgroupmember.SelectGroupMemberContact;

public class KindergartenMemberPresenter extends GroupMemberPresenter {

	public KindergartenMemberPresenter(Context context, GroupMemberContracts.MemberListView view, SelectGroupMemberContact.Model model) {
		super(context, view, model);
	}

	@Override
	public void loadData() {
		loadKindergartens();
	}
}
