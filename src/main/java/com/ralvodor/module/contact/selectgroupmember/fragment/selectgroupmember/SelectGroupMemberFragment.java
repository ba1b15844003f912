/*
 * Picker page that takes its member list from the fragment arguments instead of the model, and
 * passes it to the callback at once, synchronously.
 */
package com.ralvodor.module.contact.selectgroupmember.fragment.selectgroupmember;

import com.ralvodor.module.contact.selectgroupmember.fragment.SelectMemberFragment;
import com.ralvodor.sharelibrary.base.ResultCallback;
import com.ralvodor.sharelibrary.viewbean.selectgroupmember.SelectGroupMemberViewBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Picker page listing the members handed over in the INTENT_SELECT_BEEN argument (the group's
 * current members, for removing some of them). Nothing is fetched.
 */
public class SelectGroupMemberFragment extends SelectMemberFragment {

    @Override
    protected void loadMembers(ResultCallback<List<SelectGroupMemberViewBean>> callback) {
        // The unchecked cast assumes the argument holds a list of these beans. A missing argument
        // yields an empty list, so the callback never receives null.
        @SuppressWarnings("unchecked")
        List<SelectGroupMemberViewBean> members =
                (List<SelectGroupMemberViewBean>) getArguments().getSerializable(SELECT_BEEN_KEY);
        callback.onSuccess(members != null ? members : new ArrayList<SelectGroupMemberViewBean>());
    }
}
