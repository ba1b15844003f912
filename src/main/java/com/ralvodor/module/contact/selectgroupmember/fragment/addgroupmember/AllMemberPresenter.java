/*
 * Uses GroupMemberPresenter unchanged, so loadData fetches both kindergartens and contacts;
 * AddGroupMemberFragment picks it when the all-member argument is true or missing.
 */
package com.ralvodor.module.contact.selectgroupmember.fragment.addgroupmember;

import android.content.Context;

import com.ralvodor.module.contact.selectgroupmember.SelectGroupMemberContact;

public class AllMemberPresenter extends GroupMemberPresenter {

	public AllMemberPresenter(Context context, GroupMemberContracts.MemberListView view, SelectGroupMemberContact.Model model) {
		super(context, view, model);
	}

}
