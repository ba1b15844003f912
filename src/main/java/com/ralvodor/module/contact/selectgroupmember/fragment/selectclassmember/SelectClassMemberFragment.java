/*
 * Picker page that loads the members of one class through the shared model, identified by the
 * kindergarten and checkin ids in the fragment arguments.
 */
package com.ralvodor.module.contact.selectgroupmember.fragment.selectclassmember;

import com.ralvodor.module.contact.selectgroupmember.fragment.SelectMemberFragment;
import com.ralvodor.sharelibrary.base.ResultCallback;
import com.ralvodor.sharelibrary.viewbean.selectgroupmember.SelectGroupMemberViewBean;

import java.util.List;

/**
 * Picker page listing the members (parents) of one class, given by the INTENT_KINDERGARDEN_ID and
 * INTENT_CHECKIN_ID arguments.
 */
public class SelectClassMemberFragment extends SelectMemberFragment {

    @Override
    protected void loadMembers(ResultCallback<List<SelectGroupMemberViewBean>> callback) {
        // Both ids default to -1 when the argument is absent, and the model receives that value
        // unchanged.
        model.fetchClassMemberList(getArguments().getInt("INTENT_KINDERGARDEN_ID", -1),
                getArguments().getInt("INTENT_CHECKIN_ID", -1), callback);
    }
}
