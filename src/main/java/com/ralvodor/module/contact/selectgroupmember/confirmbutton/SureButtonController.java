/*
 * Runs the same member selection flow as the delete variant, but with confirm styling and black
 * text. Label changes go through refreshSureLabel and disableSureButton. deselect keeps the button
 * active when isAllSelected() reports true, even with no single member chosen. setVisible
 * re-enables and relabels the button each time it runs.
 */
package com.ralvodor.module.contact.selectgroupmember.confirmbutton;

import android.view.View;
import android.view.ViewGroup;

import com.ralvodor.module.contact.R;
import com.ralvodor.sharelibrary.viewbean.selectgroupmember.SelectGroupMemberViewBean;

public class SureButtonController extends SelectButtonController {

	public SureButtonController(ViewGroup buttonContainer, View.OnClickListener itemClickListener, View.OnClickListener confirmClickListener) {
		super(buttonContainer, itemClickListener, confirmClickListener);
		button.setBackgroundResource(R.drawable.selector_dialog_btn_ok);
		button.setText(R.string.btn_sure);
	}

	@Override
	public boolean select(SelectGroupMemberViewBean bean) {
		// A duplicate bean returns false and leaves the list and label untouched.
		if (adapter.getMembers().contains(bean)) {
			return false;
		}
		if (!adapter.getMembers().contains(bean)) {
			adapter.getMembers().add(bean);
			adapter.notifyDataSetChanged();
			recyclerView.getLayoutManager().smoothScrollToPosition(recyclerView, null, adapter.getItemCount() - 1);
			refreshSureLabel();
		}
		return true;

	}

	/**
	 * Enables the button and appends the current count, so two members give the confirm text
	 * followed by "(2)"; an empty list shows "(0)".
	 */
	private void refreshSureLabel(){
		button.setEnabled(true);
		button.setTextColor(context.getResources().getColor(android.R.color.black));
		button.setText(context.getString(R.string.btn_sure) + "(" + adapter.getMembers().size() + ")");
	}

	private void disableSureButton(){
		button.setEnabled(false);
		button.setTextColor(context.getResources().getColor(R.color._999999));
		button.setText(context.getString(R.string.btn_sure));
	}

	@Override
	public void deselect(SelectGroupMemberViewBean bean) {
		adapter.getMembers().remove(bean);
		adapter.notifyDataSetChanged();
		int selectedSize = adapter.getMembers().size();
		// The button is disabled only when nothing is chosen and the all-selected state is off.
		if(!isAllSelected() && selectedSize <= 0){
		    disableSureButton();
		}else {
		    refreshSureLabel();
		}
	}

	@Override
	public void setVisible(boolean visible) {
		super.setVisible(visible);
		// The label is recomputed from the current list after showing, which enables the button
		// even when no member is chosen.
		refreshSureLabel();
	}
}
