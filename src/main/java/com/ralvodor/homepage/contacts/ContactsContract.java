/*
 * Pairs the contacts view, which only takes an adapter and shows messages, with the presenter,
 * which owns loading and every row and button tap. The view drives the lifecycle calls, and the
 * presenter fills the adapter it hands to the view.
 */
package com.ralvodor.homepage.contacts;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.ralvodor.homepage.contacts.bean.ContactsParentBean;
import com.ralvodor.homepage.contacts.bean.ContactsParseBean;
import com.ralvodor.sharelibrary.todomvp.BaseView;
import com.ralvodor.sharelibrary.viewbean.selectgroupmember.SelectGroupMemberViewBean;

/**
 * Contacts tree: the view shows a list of tree rows, and the presenter loads the rows and handles
 * the taps the rows report to it (kindergarten, class, teacher, member).
 */
public class ContactsContract {

    /**
     * The generic type is Object, so setPresenter receives an untyped presenter that the view must
     * cast.
     */
    public interface ContactsViewContract extends BaseView<Object> {

        void setAdapter(RecyclerView.Adapter adapter);

        void showMessage(String message);
    }

    public interface ContactsPresenter {

        void onCreate();

        void onStart();

        void onResume();

        void onPause();

        void onStop();

        void onDestroy();

        /**
         * Reload, refresh and load-more are the list's gestures; each implementation decides
         * whether they fetch again.
         */
        void onReload();

        void onRefresh();

        void onLoadMore();

        /** Loads the kindergarten tree and the contacts. */
        void loadData();

        void loadKindergartens();

        void loadContacts();

        /** A page picked a class: kindergarten id and class name. */
        void onResult(long kindergartenId, String className);

        void onViewClick(View view);

        /** The manage button of a kindergarten row was tapped. */
        void onKindergartenSelected(ContactsParseBean.KindergartensBean bean);

        /** The staff contacts row of a kindergarten was tapped. */
        void gotoSelectEmployeeMember(ContactsParseBean.KindergartensBean bean);

        /** The class list row of a kindergarten was tapped. */
        void gotoSelectGroupClass(ContactsParseBean.KindergartensBean bean);

        /** A class row was tapped. */
        void gotoSelectClassMember(ContactsParseBean.KindergartensBean kindergartens, ContactsParseBean.CheckinsBean checkins);

        /**
         * The same tap for a class row built from the parent-side response, whose check-in carries
         * its own class id.
         */
        void gotoSelectClassMember(ContactsParentBean.KindergartensBean kindergartens,
                                   ContactsParentBean.KindergartensBean.CheckinsBean checkins);

        /** A teacher row was tapped. */
        void onTeacherSelected(int memberId, String nick);

        /** A member was checked or unchecked. */
        void onMemberSelected(SelectGroupMemberViewBean member);
    }
}
