/*
 * Group row for one class in the contacts tree, showing the class name, with one TeacherItem child
 * per teacher in the class data. It takes the presenter from the adapter's bind arguments. On
 * click it asks the presenter to open member selection for this class, passing along the
 * kindergarten stored in its parent row. Whether it expands is fixed by the selectable flag given
 * at construction.
 */
package com.ralvodor.homepage.contacts.items;

import com.ralvodor.base.CommonViewHolder;
import com.ralvodor.homepage.contacts.ContactsContract;
import com.ralvodor.homepage.contacts.bean.ContactsParseBean;
import com.ralvodor.sharelibrary.R;
import com.ralvodor.sharelibrary.tree.item.TreeItem;
import com.ralvodor.sharelibrary.tree.item.TreeItemGroup;
import com.ralvodor.sharelibrary.tree.adpater.TreeRecyclerViewAdapter;
import com.ralvodor.sharelibrary.tree.adpater.ViewHolder;
import com.ralvodor.util.CheckUtil;

public class ClassItem extends TreeItemGroup<ContactsParseBean.CheckinsBean> {

    private boolean lineVisible = true;
    private boolean iconVisible;
    private boolean selectable;

    /**
     * Set only by bindArgs; stays null when the first bind argument is not a presenter.
     */
    private ContactsContract.ContactsPresenter listener;

    public ClassItem(ContactsParseBean.CheckinsBean checkinsBean) {
        super(checkinsBean);
    }

    public ClassItem(ContactsParseBean.CheckinsBean checkinsBean, boolean selectable) {
        super(checkinsBean);
        this.selectable = selectable;
    }

    /**
     * Adds nothing when teachers is null or empty, so the group then has no children.
     */
    @Override
    protected void initChildren(ContactsParseBean.CheckinsBean checkinsBean) {
        if(!CheckUtil.isCollectionEmpty(checkinsBean.teachers)){
            for(int i=0;i<checkinsBean.teachers.size();i++){
                TreeItem teacherItem = new TeacherItem(checkinsBean.teachers.get(i));
                addChild(teacherItem);
            }
        }
    }

    @Override
    public void bindArgs(TreeRecyclerViewAdapter recyclerAdapter, Object... args) {
        super.bindArgs(recyclerAdapter, args);
        if (args != null && args.length > 0 && args[0] instanceof ContactsContract.ContactsPresenter) {
            this.listener = (ContactsContract.ContactsPresenter) args[0];
        }
    }

    @Override
    public boolean isExpandable() {
        return selectable;
    }

    @Override
    public int getLayoutId() {
        return R.layout.home_contact_item_kinder_class;
    }

    @Override
    public void bindView(ViewHolder viewHolder) {
        ContactsParseBean.CheckinsBean bean = getData();
        // The icon is hidden and the divider shown unless the setters change them before binding.
        CommonViewHolder.getHolder(viewHolder.itemView)
                .setText(R.id.text_content, bean.classname)
                .setVisible(R.id.tv_icon, iconVisible)
                .setVisible(R.id.view_line, lineVisible);
    }

    /**
     * Requires the parent's data to be a KindergartensBean, as under KindergartenItem; any other
     * parent data type fails the cast.
     */
    @Override
    public void performClick() {
        super.performClick();
        if(this.listener != null){
            this.listener.gotoSelectClassMember((ContactsParseBean.KindergartensBean) getParent().getData(),data);
        }
    }

    public ClassItem setIconVisible(boolean iconVisible) {
        this.iconVisible = iconVisible;
        return this;
    }

    public ClassItem setLineVisible(boolean lineVisible) {
        this.lineVisible = lineVisible;
        return this;
    }
}
