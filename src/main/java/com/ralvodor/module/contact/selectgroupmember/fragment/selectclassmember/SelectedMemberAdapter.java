/*
 * Supplies the rows of a member ListView from a list that callers fill directly. Each row binds
 * one SelectGroupMemberViewBean: the check box mirrors checked, and checkable enables or disables
 * both the row and the box. A tap flips the bean's flag in place and then forwards the row view.
 * The listener reads the member from the tag and must redraw the list for the new state to show.
 */
package com.ralvodor.module.contact.selectgroupmember.fragment.selectclassmember;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.lantemex.ImageLoaders;
import com.ralvodor.module.contact.R;
import com.ralvodor.sharelibrary.viewbean.selectgroupmember.SelectGroupMemberViewBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Member rows of the group member picker: avatar, nick and a check box. Tapping a checkable row
 * flips its member's checked flag and then reports the row to the listener, the row's tag being
 * its member. Rows of members that cannot be chosen are disabled.
 */
public class SelectedMemberAdapter extends BaseAdapter {

    private final Context context;
    private final View.OnClickListener listener;
    /**
     * Final and returned by getData, so the adapter never swaps lists and callers edit this one.
     */
    private final List<SelectGroupMemberViewBean> data = new ArrayList<>();

    public SelectedMemberAdapter(Context context, View.OnClickListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /** The live list shown; callers change it and call notifyDataSetChanged. */
    public List<SelectGroupMemberViewBean> getData() {
        return data;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public SelectGroupMemberViewBean getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.bm_contact_select_member_item, parent, false);
            // The click handler is attached once per inflated view. Recycled views keep it and get
            // only a new tag.
            convertView.setOnClickListener(rowClick);
        }
        SelectGroupMemberViewBean member = data.get(position);
        // The tag is reset on every bind, so a recycled row always reports the member it now
        // shows.
        convertView.setTag(member);
        // A disabled row delivers no clicks, and rowClick checks checkable again as well.
        convertView.setEnabled(member.checkable);
        CheckBox check = (CheckBox) convertView.findViewById(R.id.cb_member_check);
        check.setEnabled(member.checkable);
        // The box shows the bean's state at bind time. A tap changes the bean first, and the box
        // changes only after the list redraws.
        check.setChecked(member.checked);
        ((TextView) convertView.findViewById(R.id.tv_member_nick)).setText(member.nick);
        ImageLoaders.displayWithDefault(context, member.photo, (ImageView) convertView.findViewById(R.id.iv_member_avatar));
        return convertView;
    }

    private final View.OnClickListener rowClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            SelectGroupMemberViewBean member = (SelectGroupMemberViewBean) v.getTag();
            // A row with no tag, or whose member cannot be chosen, ignores the tap and does not
            // call the listener.
            if (member == null || !member.checkable) {
                return;
            }
            // The flag is flipped before the listener runs, so the listener sees the new value.
            // For example, an unchecked member reaches it with checked set to true.
            member.checked = !member.checked;
            if (listener != null) {
                listener.onClick(v);
            }
        }
    };
}
