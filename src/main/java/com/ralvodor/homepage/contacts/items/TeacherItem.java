/*
 * Leaf row for one teacher, showing the nickname and, when an identity string is present, a badge
 * with that identity. The presenter comes from the first bind argument. A click reports the
 * teacher's member id and nickname to the presenter, then flips the check mark and asks the tree
 * adapter to rebind this row with the teacher data as payload.
 */
package com.ralvodor.homepage.contacts.items;

import android.text.TextUtils;

import com.ralvodor.base.CommonViewHolder;
import com.ralvodor.homepage.contacts.ContactsContract;
import com.ralvodor.homepage.contacts.bean.ContactsParseBean;
import com.ralvodor.sharelibrary.R;
import com.ralvodor.sharelibrary.tree.item.TreeItem;
import com.ralvodor.sharelibrary.tree.adpater.TreeRecyclerViewAdapter;
import com.ralvodor.sharelibrary.tree.adpater.ViewHolder;

public class TeacherItem extends TreeItem<ContactsParseBean.TeachersBean> {

    private boolean lineVisible = true;
    private boolean checkVisible;
    private boolean checked;

    /**
     * The ViewHolder from the last bind, used for the adapter position; it shadows the adapter
     * field inherited from TreeItem.
     */
    private ViewHolder adapter;
    private ContactsContract.ContactsPresenter listener;

    public TeacherItem(ContactsParseBean.TeachersBean teachersBean) {
        super(teachersBean);
    }

    @Override
    public void bindArgs(TreeRecyclerViewAdapter recyclerAdapter, Object... args) {
        super.bindArgs(recyclerAdapter, args);
        if (args != null && args.length > 0 && args[0] instanceof ContactsContract.ContactsPresenter) {
            this.listener = (ContactsContract.ContactsPresenter) args[0];
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.home_contact_item_kinder_class_user;
    }

    @Override
    public void bindView(ViewHolder viewHolder) {
        this.adapter = viewHolder;
        // An empty or null identity hides the badge.
        CommonViewHolder.getHolder(viewHolder.itemView)
                .setText(R.id.text_content, data.nick)
                .setVisible(R.id.view_line, lineVisible)
                .setVisible(R.id.iv_check, checkVisible)
                .setSelected(R.id.iv_check, checked)
                .setVisible(R.id.tv_icon, !TextUtils.isEmpty(data.identity))
                .setText(R.id.tv_icon, data.identity);
    }

    @Override
    public void performClick() {
        super.performClick();
        if (this.listener != null) {
            // The presenter is told before the check state flips, unlike ContactItem, which flips
            // first.
            this.listener.onTeacherSelected(data.memberid, data.nick);
        }
        this.checked = !checked;
        // Nothing is refreshed until the row has been bound and attached to a tree adapter.
        if(super.adapter != null && adapter != null) {
            super.adapter.notifyItemChanged(adapter.getAdapterPosition(), getData());
        }
    }

    public TeacherItem setLineVisible(boolean lineVisible) {
        this.lineVisible = lineVisible;
        return this;
    }

    public TeacherItem setCheckVisible(boolean checkVisible) {
        this.checkVisible = checkVisible;
        return this;
    }

    public TeacherItem setChecked(boolean checked) {
        this.checked = checked;
        return this;
    }
}
