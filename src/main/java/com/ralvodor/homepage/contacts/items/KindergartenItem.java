/*
 * Top-level group row for one kindergarten in the contacts tree. Building its children reads the
 * kindergarten data: when management is enabled it first adds an employee-directory row and a
 * class-list row, then adds one non-expanding ClassItem per class. The presenter given through
 * setListener is read at click time by those action rows and by the manage button. The row always
 * expands, and its manage controls, verified badge and divider visibility come from flags set at
 * build time or through setters.
 */
package com.ralvodor.homepage.contacts.items;

import android.view.View;

import com.ralvodor.base.CommonViewHolder;
import com.ralvodor.homepage.contacts.ContactsContract;
import com.ralvodor.homepage.contacts.bean.ContactsParseBean;
import com.ralvodor.sharelibrary.R;
import com.ralvodor.sharelibrary.tree.item.TreeItem;
import com.ralvodor.sharelibrary.tree.item.TreeItemGroup;
import com.ralvodor.sharelibrary.tree.adpater.ViewHolder;
import com.ralvodor.util.CheckUtil;

public class KindergartenItem extends TreeItemGroup<ContactsParseBean.KindergartensBean> implements View.OnClickListener {

    private ContactsContract.ContactsPresenter presenter;
    /**
     * Written from the data in initChildren and also by setManager, so whichever runs last decides
     * whether the manage controls show.
     */
    private boolean isManager;
    private boolean showLine;

    public KindergartenItem(ContactsParseBean.KindergartensBean kindergartensBean) {
        super(kindergartensBean);
    }

    public KindergartenItem setListener(ContactsContract.ContactsPresenter listener) {
        this.presenter = listener;
        return this;
    }

    @Override
    protected void initChildren(final ContactsParseBean.KindergartensBean kindergartensBean) {

        // Only the value 1 marks the user as manager; any other value hides the manage controls.
        isManager = (kindergartensBean.ismanager == 1);

        if (kindergartensBean.enableManage) {

            // 员工通讯录
            TreeItem contactItem = new ContactItem("员工通讯录")
                    .setImageRes(R.drawable.home_contacts_releation)
                    .setClickListener(new TreeItem.TreeItemClickListener() {
                        @Override
                        public void onItemClick() {
                            if (presenter != null) {
                                presenter.gotoSelectEmployeeMember(kindergartensBean);
                            }
                        }
                    });

            addChild(contactItem);
            // The same variable is reused for the second action row, which opens class-group
            // selection instead of employee selection.
            contactItem = new ContactItem("班级列表")
                    .setImageRes(R.drawable.home_contacts_releation)
                    .setClickListener(new TreeItem.TreeItemClickListener() {
                        @Override
                        public void onItemClick() {
                            if (presenter != null) {
                                presenter.gotoSelectGroupClass(kindergartensBean);
                            }
                        }
                    });

            addChild(contactItem);

        }

        if (!CheckUtil.isCollectionEmpty(kindergartensBean.checkins)) {

            // ClassItem rows here are built non-selectable, so they do not expand into teachers;
            // their icon is shown only when management is enabled.
            for (ContactsParseBean.CheckinsBean bean : kindergartensBean.checkins) {

                ClassItem classItem = new ClassItem(bean, false)
                        .setIconVisible(kindergartensBean.enableManage);
                addChild(classItem);
            }
        }
    }


    @Override
    public int getLayoutId() {
        return R.layout.home_contact_item_kinder;
    }

    @Override
    public void bindView(ViewHolder viewHolder) {
        ContactsParseBean.KindergartensBean bean = getData();
        // The verified badge shows only when verified equals 1, and the bottom divider is off
        // unless setShowLine(true) was called.
        CommonViewHolder.getHolder(viewHolder.itemView)
                .setText(R.id.text_content, bean.kindergartenname)
                .setVisible(R.id.line_vertical, isManager)
                .setVisible(R.id.tv_manage, isManager)
                .setVisible(R.id.tv_identify, bean.verified == 1)
                .setVisible(R.id.view_line, showLine)
                .setOnClickListener(R.id.tv_manage, this);

    }


    @Override
    public boolean isExpandable() {
        return true;
    }

    @Override
    public void onClick(View v) {
        // The group's own click handling runs before the presenter check, so the manage button
        // also acts as a click on the row itself.
        super.performClick();
        if (this.presenter == null)
            return;
        int id = v.getId();
        if (id == R.id.tv_manage) {
            // Only a click on the manage button reaches the presenter; other view ids are ignored.
            this.presenter.onKindergartenSelected(data);

        }
    }

    public KindergartenItem setManager(boolean manager) {
        isManager = manager;
        return this;
    }

    public KindergartenItem setShowLine(boolean showLine) {
        this.showLine = showLine;
        return this;
    }
}
