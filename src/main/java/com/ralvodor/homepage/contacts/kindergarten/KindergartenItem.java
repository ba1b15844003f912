/*
 * Builds the top-level row for one kindergarten in the contacts tree. It expands to show one
 * KindergartenClassItem per check-in entry, each with its selection icon hidden. bindView shows
 * the name, hides the divider on the first adapter row, shows a verified badge, and hides the
 * manage view and vertical line; a tap on the manage view goes through the group's base click
 * handling.
 */
package com.ralvodor.homepage.contacts.kindergarten;

import android.view.View;

import com.ralvodor.base.CommonViewHolder;
import com.ralvodor.homepage.contacts.ContactsContract;
import com.ralvodor.homepage.contacts.bean.ContactsParentBean;
import com.ralvodor.sharelibrary.R;
import com.ralvodor.sharelibrary.tree.item.TreeItemGroup;
import com.ralvodor.sharelibrary.tree.adpater.ViewHolder;
import com.ralvodor.util.CheckUtil;

public class KindergartenItem extends TreeItemGroup<ContactsParentBean.KindergartensBean> implements
		View.OnClickListener {

	private ContactsContract.ContactsPresenter listener;

	public KindergartenItem(ContactsParentBean.KindergartensBean bean) {
		super(bean);
	}

	public KindergartenItem setListener(final ContactsContract.ContactsPresenter listener) {
		this.listener = listener;
		return this;
	}

	@Override
	protected void initChildren(final ContactsParentBean.KindergartensBean bean) {
		// A null or empty check-in list leaves the kindergarten with no children.
		if (!CheckUtil.isCollectionEmpty(bean.checkins)) {
			for (ContactsParentBean.KindergartensBean.CheckinsBean checkinsBean : bean.checkins) {
				final KindergartenClassItem classItem = new KindergartenClassItem(checkinsBean);
				// setSelectable(false) hides the class row's tv_icon when it is bound.
				addChild(classItem.setSelectable(false));
			}
		}
	}

	@Override
	public int getLayoutId() {
		return R.layout.home_contact_item_kinder;
	}

	@Override
	public void bindView(ViewHolder holder) {
		final ContactsParentBean.KindergartensBean bean = getData();
		// The divider is hidden only at adapter position 0, so no line shows above the first
		// kindergarten, and the badge shows only when verified is exactly 1.
		CommonViewHolder.getHolder(holder.itemView)
				.setText(R.id.text_content, bean.kindergartenname)
				.setVisible(R.id.view_line, holder.getAdapterPosition() != 0)
				.setVisible(R.id.line_vertical, false)
				.setVisible(R.id.tv_manage, false)
				.setVisible(R.id.tv_identify, bean.verified == 1)
				.setOnClickListener(R.id.tv_manage, this);
	}

	@Override
	public boolean isExpandable() {
		return true;
	}

	@Override
	public void onClick(View v) {
		// Calls the inherited performClick, because this class does not override it.
		super.performClick();
	}

}
