/*
 * Picker page that loads a kindergarten's staff through the shared model.
 */
package com.ralvodor.module.contact.selectgroupmember.fragment.selectemploymember;

import com.ralvodor.module.contact.selectgroupmember.fragment.SelectMemberFragment;
import com.ralvodor.sharelibrary.base.ResultCallback;
import com.ralvodor.sharelibrary.viewbean.selectgroupmember.SelectGroupMemberViewBean;

import java.util.List;

/**
 * Picker page listing the staff of the kindergarten given by the INTENT_KINDERGARDEN_ID argument,
 * fetched fresh each time the page opens.
 */
public class SelectEmployMemberFragment extends SelectMemberFragment {

    @Override
    protected void loadMembers(ResultCallback<List<SelectGroupMemberViewBean>> callback) {
        // The model receives true as its first argument, and -1 as the id when no kindergarten id
        // was given.
        model.fetchEmployeeList(true, getArguments().getInt("INTENT_KINDERGARDEN_ID", -1), callback);
    }
}
