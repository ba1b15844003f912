/*
 * Shows the contacts screen through a ContactsView and ContactsPresenter linked to each other in
 * initView. It reloads or refreshes contacts when contact change or login success events arrive.
 * newInstance ignores its index and lazy-load arguments.
 */
package com.ralvodor.homepage.fragment;

import android.os.Bundle;

import com.ralvodor.event.LoginSuccessEvent;
import com.ralvodor.homepage.contacts.ContactsPresenter;
import com.ralvodor.homepage.contacts.ContactsView;
import com.ralvodor.sharelibrary.event.ContactsChangedEvent;

public class ContactsFragment extends BaseFragment {
    private ContactsView view;
    private ContactsPresenter presenter;

    public static ContactsFragment newInstance(int index, boolean lazyLoad) {
        return new ContactsFragment();
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        view = new ContactsView(getContext());
        presenter = new ContactsPresenter(view);
        view.attachPresenter(presenter);
        setContentView(view.itemView);
    }

    public void onEvent(ContactsChangedEvent bean) {
        // presenter is assigned only in initView, so events arriving before the view is built are
        // dropped.
        if (presenter == null) {//如果presenter 已经被回收了 
            return;
        }
        // A count of 0 refreshes and 1 reloads; any other count does nothing.
        if (bean.count == 0) {
            presenter.refreshContacts();
        } else if (bean.count == 1) {
            presenter.reloadContacts();
        }
    }

    public void onEvent(LoginSuccessEvent loginSuccessEvent) {// 成功登录后 刷新数据
        if (presenter != null) {
            presenter.reloadContacts();
            presenter.refreshContacts();
        }
    }
}
