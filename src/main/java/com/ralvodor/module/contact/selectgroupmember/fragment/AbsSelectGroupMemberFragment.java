package com.ralvodor.module.contact.selectgroupmember.fragment;

import android.support.v4.app.Fragment;

/**
 * One page of the group member picker. The picker keeps its pages on a stack and asks every page
 * to redraw when the selection changes elsewhere (a member removed from the selection bar).
 */
public abstract class AbsSelectGroupMemberFragment extends Fragment {

    /** Marks the page's rows again against the picker's current selection and redraws them. */
    public abstract void refreshData();
}
