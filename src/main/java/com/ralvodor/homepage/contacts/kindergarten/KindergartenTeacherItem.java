/*
 * Builds the leaf row for one teacher, with a check mark that the user can toggle. Flags set
 * through the fluent setters decide what bindView shows: the divider, whether the check is visible
 * and enabled, and whether it is selected. bindView keeps the holder so that performClick can
 * redraw this row. On a click, and only if the row is selectable, performClick flips checked, runs
 * the base click handling, reports the teacher to the presenter if bindArgs supplied one, and asks
 * the adapter to rebind the row.
 */
package com.ralvodor.homepage.contacts.kindergarten;

import com.ralvodor.base.CommonViewHolder;
import com.ralvodor.homepage.contacts.ContactsContract;
import com.ralvodor.homepage.contacts.bean.ContactsParentBean;
import com.ralvodor.sharelibrary.R;
import com.ralvodor.sharelibrary.tree.item.TreeItem;
import com.ralvodor.sharelibrary.tree.adpater.TreeRecyclerViewAdapter;
import com.ralvodor.sharelibrary.tree.adpater.ViewHolder;

public class KindergartenTeacherItem extends
		TreeItem<ContactsParentBean.KindergartensBean.CheckinsBean.TeachersBean> {

	private ContactsContract.ContactsPresenter listener;
	/**
	 * By default the divider shows, the row is selectable, and the check is hidden and unchecked
	 * until setCheckVisible or setChecked change that.
	 */
	private boolean checked, lineVisible = true, checkVisible, selectable = true;
	private ViewHolder itemHolder;

	public KindergartenTeacherItem(ContactsParentBean.KindergartensBean.CheckinsBean.TeachersBean bean) {
		super(bean);
	}

	@Override
	public void bindArgs(TreeRecyclerViewAdapter adapter, Object... obj) {
		super.bindArgs(adapter, obj);
		if (null != obj && obj.length > 0 && obj[0] instanceof ContactsContract.ContactsPresenter) {
			this.listener = (ContactsContract.ContactsPresenter) obj[0];
		}
	}

	@Override
	public int getLayoutId() {
		return R.layout.home_contact_item_kinder_class_user;
	}

	@Override
	public void bindView(ViewHolder holder) {
		// The holder is kept only so that performClick can find this row's adapter position.
		this.itemHolder = holder;
		CommonViewHolder.getHolder(holder.itemView)
				.setText(R.id.text_content, data.nick)
				.setVisible(R.id.view_line, lineVisible)
				.setEnabled(R.id.iv_check, selectable)
				.setVisible(R.id.iv_check, checkVisible)
				.setSelected(R.id.iv_check, checked);
	}

	@Override
	public void performClick() {
		// A row that is not selectable ignores a click completely: checked does not change,
		// nothing is reported and nothing is redrawn.
		if (selectable) {
			// The flag is flipped before the base click runs, so a click listener that reads
			// isChecked, such as the one KindergartenClassItem adds, sees the new value.
			checked = !checked;
			super.performClick();
			if (null != listener) {
				listener.onTeacherSelected(data.memberid, data.nick);
			}
			if (null != adapter && null != itemHolder) {
				// The data is passed as the payload, so the adapter can rebind this position
				// instead of the whole list.
				adapter.notifyItemChanged(itemHolder.getAdapterPosition(), getData());
			}
		}
	}

	public KindergartenTeacherItem setLineVisible(boolean lineVisible) {
		this.lineVisible = lineVisible;
		return this;
	}

	public KindergartenTeacherItem setCheckVisible(boolean checkVisible) {
		this.checkVisible = checkVisible;
		return this;
	}

	/**
	 * Changes only the flag; the check mark changes at the next bindView.
	 */
	public KindergartenTeacherItem setChecked(boolean checked) {
		this.checked = checked;
		return this;
	}

	public boolean isChecked() {
		return checked;
	}

	public KindergartenTeacherItem setSelectable(boolean selectable) {
		this.selectable = selectable;
		return this;
	}

	public boolean isSelectable() {
		return selectable;
	}
}
