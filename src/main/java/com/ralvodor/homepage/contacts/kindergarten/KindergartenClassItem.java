/*
 * Builds the row for one class under a kindergarten in the contacts tree, showing the class name
 * with an optional icon and divider, and never expanding. Its children are teacher rows, each with
 * its check mark shown, created in initChildren from the class's teacher list. The presenter
 * arrives as the first argument of bindArgs and is then used in two places: a teacher click sends
 * a SelectGroupMemberViewBean to onMemberSelected, and a click on the class row sends the parent
 * kindergarten and this class to gotoSelectClassMember.
 */
package com.ralvodor.homepage.contacts.kindergarten;

import android.text.TextUtils;

import com.ralvodor.base.CommonViewHolder;
import com.ralvodor.homepage.contacts.ContactsContract;
import com.ralvodor.homepage.contacts.bean.ContactsParentBean;
import com.ralvodor.sharelibrary.R;
import com.ralvodor.sharelibrary.tree.item.TreeItemGroup;
import com.ralvodor.sharelibrary.tree.item.TreeItem;
import com.ralvodor.sharelibrary.tree.adpater.TreeRecyclerViewAdapter;
import com.ralvodor.sharelibrary.tree.adpater.ViewHolder;
import com.ralvodor.sharelibrary.viewbean.selectgroupmember.SelectGroupMemberViewBean;
import com.ralvodor.util.CheckUtil;

public class KindergartenClassItem extends
		TreeItemGroup<ContactsParentBean.KindergartensBean.CheckinsBean> {

	/**
	 * Set only by bindArgs; the teacher click listeners read it when they fire, so it must be set
	 * before a teacher is tapped.
	 */
	private ContactsContract.ContactsPresenter listener;
	private boolean selectable, lineVisible=true;

	public KindergartenClassItem(ContactsParentBean.KindergartensBean.CheckinsBean bean) {
		super(bean);
	}

	@Override
	protected void initChildren(ContactsParentBean.KindergartensBean.CheckinsBean bean) {
		if (!CheckUtil.isCollectionEmpty(bean.teachers)) {
			int size = bean.teachers.size();
			for (int i = 0; i < size; i++) {
				final ContactsParentBean.KindergartensBean.CheckinsBean.TeachersBean teacher =
						bean.teachers.get(i);
				// Teachers with a null or empty imid get no row, so there may be fewer children
				// than teachers; three teachers with one imid missing give two rows.
				if (!TextUtils.isEmpty(teacher.imid)) {
					final KindergartenTeacherItem teacherItem =
							new KindergartenTeacherItem(teacher).setCheckVisible(true);
					// The listener captures both the teacher and its row, builds a new member bean
					// on every click, and reads isChecked at that moment rather than when the row
					// was created.
					teacherItem.setClickListener(new TreeItem.TreeItemClickListener() {

						@Override
						public void onItemClick() {
							final SelectGroupMemberViewBean memberBean = new SelectGroupMemberViewBean();
							memberBean.imid = teacher.imid;
							memberBean.photo = teacher.photo;
							// memberid is turned into a String because the member bean keeps its
							// id as text.
							memberBean.id = String.valueOf(teacher.memberid);
							memberBean.nick = teacher.nick;
							memberBean.checked = teacherItem.isChecked();
							listener.onMemberSelected(memberBean);
						}
					});
					addChild(teacherItem);
				}
			}
		}
	}

	@Override
	public void bindArgs(TreeRecyclerViewAdapter adapter, Object... obj) {
		super.bindArgs(adapter, obj);
		// Only a presenter in the first slot is taken; any other argument leaves the stored
		// listener as it was.
		if (null != obj && obj.length > 0 && obj[0] instanceof ContactsContract.ContactsPresenter) {
			this.listener = (ContactsContract.ContactsPresenter) obj[0];
		}
	}

	@Override
	public int getLayoutId() {
		return R.layout.home_contact_item_kinder_class;
	}

	@Override
	public void bindView(ViewHolder holder) {
		final ContactsParentBean.KindergartensBean.CheckinsBean bean = getData();
		CommonViewHolder.getHolder(holder.itemView)
				.setText(R.id.text_content, bean.classname)
				.setVisible(R.id.tv_icon, selectable)
				.setVisible(R.id.view_line, lineVisible);
	}

	@Override
	public void performClick() {
		super.performClick();
		if (null != listener) {
			// Casts the parent's data to KindergartensBean, so a class row must sit under a row
			// that holds a kindergarten, as KindergartenItem does.
			listener.gotoSelectClassMember((ContactsParentBean.KindergartensBean) getParent().getData(),
					data);
		}
	}

	public KindergartenClassItem setSelectable(boolean selectable) {
		this.selectable = selectable;
		return this;
	}

	public KindergartenClassItem setLineVisible(boolean lineVisible) {
		this.lineVisible = lineVisible;
		return this;
	}

	/**
	 * Reports false even though initChildren adds teacher rows.
	 */
	@Override
	public boolean isExpandable() {
		return false;
	}
}
