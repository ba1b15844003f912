/*
 * Builds the selection bar under a member picker by inflating a layout into the given container.
 * The bar holds a horizontal list of chosen members, driven by SelectGropuMemberAdapter, and a
 * confirm button. The adapter holds the selection, so getSelectedMembers reads from it. Subclasses
 * change the selection through select and deselect and keep the button up to date. setVisible
 * records whether the bar is shown, and isAllSelected reports that.
 */
package com.ralvodor.module.contact.selectgroupmember.confirmbutton;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.ralvodor.module.contact.R;
import com.ralvodor.module.contact.selectgroupmember.adapter.SelectGropuMemberAdapter;
import com.ralvodor.sharelibrary.viewbean.selectgroupmember.SelectGroupMemberViewBean;

import java.util.List;

/**
 * The bar under the member picker: the chosen members as a row of avatars (tapping one reports it
 * to the member listener, the avatar's tag being its member) and the confirm button. Subclasses
 * decide how the button reads and when it is enabled.
 */
public abstract class SelectButtonController {

    protected final Context context;
    protected final View barView;
    protected final RecyclerView recyclerView;
    protected final Button button;
    protected final SelectGropuMemberAdapter adapter;
    /**
     * Only setVisible writes this. It starts false, so isAllSelected stays false until the bar is
     * shown.
     */
    private boolean barShown;

    public SelectButtonController(ViewGroup buttonContainer, View.OnClickListener confirmClickListener,
                                  View.OnClickListener memberClickListener) {
        context = buttonContainer.getContext();
        // Inflated with attachToRoot false and then added by hand, so the container's layout
        // params apply and the bar goes last in the container.
        barView = LayoutInflater.from(context).inflate(R.layout.bm_contact_select_bar, buttonContainer, false);
        buttonContainer.addView(barView);
        recyclerView = (RecyclerView) barView.findViewById(R.id.rv_selected_members);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        // The adapter is given null in place of a member list, plus the member listener for avatar
        // taps.
        adapter = new SelectGropuMemberAdapter(context, null, memberClickListener);
        recyclerView.setAdapter(adapter);
        button = (Button) barView.findViewById(R.id.btn_confirm_selection);
        button.setOnClickListener(confirmClickListener);
    }

    /** Adds the member to the bar; false when it was there already. */
    public abstract boolean select(SelectGroupMemberViewBean bean);

    public abstract void deselect(SelectGroupMemberViewBean bean);

    /** The members in the bar, in the order chosen. */
    public List<SelectGroupMemberViewBean> getSelectedMembers() {
        // The list comes straight from the adapter, which holds the selection.
        return adapter.getMembers();
    }

    public void setVisible(boolean visible) {
        barShown = visible;
        // GONE rather than INVISIBLE, so a hidden bar takes no space in the layout.
        barView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * True once the bar was shown on purpose with setVisible(true): confirming is then allowed
     * even with no member chosen.
     */
    protected boolean isAllSelected() {
        return barShown;
    }
}
