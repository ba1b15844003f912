/*
 * Drives a delete-styled confirm button that tracks chosen members. select adds a bean to the
 * inherited adapter's member list, scrolls the inherited recycler view to the newest entry and
 * shows the count on the button. deselect removes the bean and disables and greys the button once
 * the list is empty. Both methods use the button, adapter, recyclerView and context fields
 * prepared by the SelectButtonController constructor.
 */
package com.ralvodor.module.contact.selectgroupmember.confirmbutton;

import android.view.View;
import android.view.ViewGroup;

import com.ralvodor.module.contact.R;
import com.ralvodor.sharelibrary.viewbean.selectgroupmember.SelectGroupMemberViewBean;

public class DeleteButtonController extends SelectButtonController {

	/**
	 * super must run first because it sets up the button that is styled here.
	 */
	public DeleteButtonController(ViewGroup buttonContainer, View.OnClickListener itemClickListener, View.OnClickListener confirmClickListener) {
		super(buttonContainer, itemClickListener, confirmClickListener);
		button.setBackgroundResource(R.drawable.selector_dialog_btn_delete);
		button.setText(R.string.delete);
	}

	@Override
	public boolean select(SelectGroupMemberViewBean bean) {
		// A bean already in the list returns false so the caller can tell nothing changed;
		// selecting the same bean twice leaves the count at 1.
		if (adapter.getMembers().contains(bean)) {
			return false;
		}
		if (!adapter.getMembers().contains(bean)) {
			adapter.getMembers().add(bean);
			adapter.notifyDataSetChanged();
			// The scroll target is getItemCount() - 1, the entry that was just appended.
			recyclerView.getLayoutManager().smoothScrollToPosition(recyclerView, null, adapter.getItemCount() - 1);
			button.setEnabled(true);
			button.setTextColor(context.getResources().getColor(android.R.color.white));
			// With three members chosen the label reads the delete text followed by "(3)".
			button.setText(context.getString(R.string.delete) + "(" + adapter.getMembers().size() + ")");
		}
		return true;

	}


	@Override
	public void deselect(SelectGroupMemberViewBean bean) {
		adapter.getMembers().remove(bean);
		adapter.notifyDataSetChanged();
		int selectedSize = adapter.getMembers().size();
		// Only a non-empty list keeps the button enabled; removing the last member restores the
		// plain label and the grey text colour.
		if(selectedSize > 0){
			button.setEnabled(true);
			button.setTextColor(context.getResources().getColor(android.R.color.white));
			button.setText(context.getString(R.string.delete) + "(" + selectedSize + ")");
		}else {
			button.setEnabled(false);
			button.setTextColor(context.getResources().getColor(R.color._999999));
			button.setText(context.getString(R.string.delete));
		}
	}

}
