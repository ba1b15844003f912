/*
 * Builds the home contacts list from two independent loads, each into its own row list: the
 * kindergarten tree from the server and the user's contacts from ContactsLoader. Whichever load
 * finishes calls showRows, which always puts kindergarten rows above contact rows. The presenter
 * creates the adapter and hands it to the view in its constructor, and starts loading on its first
 * onStart. It receives the rows' taps and turns each one into navigation to the matching page,
 * using the ids the row carries.
 */
package com.ralvodor.homepage.contacts;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.ralvodor.R;
import com.ralvodor.bean.ChatUser;
import com.ralvodor.bean.CheckinClassBean;
import com.ralvodor.chat2.IntentHelper;
import com.ralvodor.chat2.SessionState;
import com.ralvodor.homepage.contacts.bean.ContactsParentBean;
import com.ralvodor.homepage.contacts.bean.ContactsParseBean;
import com.ralvodor.homepage.contacts.items.ContactItem;
import com.ralvodor.homepage.contacts.kindergarten.KindergartenItem;
import com.ralvodor.http.ApiClient;
import com.ralvodor.http.EmptyHttpCallback;
import com.ralvodor.http.RequestParam;
import com.ralvodor.module.contact.addcontacts.AddContactActivity;
import com.ralvodor.module.contact.classinfo.ClassInfoActivity;
import com.ralvodor.module.contact.classlist.ClassListActivity;
import com.ralvodor.module.contact.employeelist.EmployeeListActivity;
import com.ralvodor.module.contact.kindergartenmanagement.KindergartenManagementActivity;
import com.ralvodor.sharelibrary.tree.adpater.TreeRecyclerViewAdapter;
import com.ralvodor.sharelibrary.tree.item.TreeItem;
import com.ralvodor.sharelibrary.viewbean.selectgroupmember.SelectGroupMemberViewBean;
import com.ralvodor.util.ActivityNavigator;
import com.ralvodor.util.GsonUtil;
import com.ralvodor.util.PageNavigator;
import com.ralvodor.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Presenter of the home contacts page: the kindergarten tree (from the server) above the user's
 * contacts (from ContactsLoader), shown in one tree list; the rows report their taps here.
 */
public class ContactsPresenter implements ContactsContract.ContactsPresenter {

    private final ContactsView view;
    private final TreeRecyclerViewAdapter<TreeItem> adapter;
    private final List<TreeItem> kindergartenRows = new ArrayList<>();
    private final List<TreeItem> contactRows = new ArrayList<>();
    /**
     * Set on the first onStart so the page loads once from there; onReload and onRefresh load
     * again regardless of it.
     */
    private boolean loaded;

    public ContactsPresenter(ContactsView view) {
        this.view = view;
        this.adapter = new TreeRecyclerViewAdapter<>(view.getContext());
        // The adapter is given this presenter, and the view gets the adapter before any data
        // exists, so the list stays empty until a load finishes.
        this.adapter.setPayloads(this);
        view.setAdapter(adapter);
    }

    private Context context() {
        return view.getContext();
    }

    @Override
    public void onCreate() {
    }

    /** The first start loads the page; later starts keep what is shown. */
    @Override
    public void onStart() {
        if (!loaded) {
            loaded = true;
            loadData();
        }
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public void onReload() {
        loadData();
    }

    @Override
    public void onRefresh() {
        loadData();
    }

    @Override
    public void onLoadMore() {
    }

    /** Called by the page's events: fetches the kindergarten tree and the contacts again. */
    public void refreshContacts() {
        loadData();
    }

    /** Called by the page's events: reads the contacts again. */
    public void reloadContacts() {
        loadContacts();
    }

    @Override
    public void loadData() {
        loadKindergartens();
        loadContacts();
    }

    @Override
    public void loadKindergartens() {
        // On a failed or unsuccessful response, the existing kindergarten rows stay as they were.
        ApiClient.getInstance().postApi3(R.string.parent_contacts_kindergarten_list, new RequestParam(), new EmptyHttpCallback() {
            @Override
            public void onSuccess(int statusCode, String response) {
                ContactsParentBean bean = GsonUtil.fromJson(response, ContactsParentBean.class);
                if (bean == null || !bean.isSuccess()) {
                    return;
                }
                // a kindergarten the user manages (ismanager) gets the manage row with its 管理 and its staff and class rows
                ContactsParseBean managed = GsonUtil.fromJson(response, ContactsParseBean.class);
                kindergartenRows.clear();
                if (bean.kindergartens != null) {
                    for (int i = 0; i < bean.kindergartens.size(); i++) {
                        ContactsParseBean.KindergartensBean manager = managed.kindergartens.get(i);
                        // Uses two row classes. The managed one comes from the items package and
                        // has a divider above every row but the first; the plain one comes from
                        // the kindergarten package.
                        kindergartenRows.add(manager.ismanager == 1
                                ? new com.ralvodor.homepage.contacts.items.KindergartenItem(manager)
                                .setShowLine(i > 0).setListener(ContactsPresenter.this)
                                : new KindergartenItem(bean.kindergartens.get(i)).setListener(ContactsPresenter.this));
                    }
                }
                // Redraws together with the current contact rows, so a kindergarten reload does
                // not drop contacts already shown.
                showRows();
            }
        });
    }

    @Override
    public void loadContacts() {
        ContactsLoader.getInstance().loadContacts(context(), new ContactsLoader.ContactsCallback() {
            @Override
            public void onContactsLoaded(List<ChatUser> list) {
                // A null list clears the contact rows rather than keeping the old ones.
                contactRows.clear();
                if (list != null) {
                    for (ChatUser user : list) {
                        contactRows.add(new ContactItem(user.getRemarkIfExits()));
                    }
                }
                showRows();
            }
        });
    }

    private void showRows() {
        // Rows are copied into a new list each time with kindergartens first, so the order does
        // not depend on which load returned first.
        List<TreeItem> rows = new ArrayList<>(kindergartenRows);
        rows.addAll(contactRows);
        adapter.setSourceData(rows);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onResult(long kindergartenId, String className) {
        // Only the kindergarten tree is fetched again; the contact rows are kept.
        loadKindergartens();
    }

    /** The title bar's right button (添加): the add-contact page. */
    @Override
    public void onViewClick(View view) {
        ActivityNavigator.startIntent(context(), new Intent(context(), AddContactActivity.class));
    }

    /** The manage button of a kindergarten row: the kindergarten's management page. */
    @Override
    public void onKindergartenSelected(ContactsParseBean.KindergartensBean bean) {
        // The whole bean travels as a Serializable extra, whereas the staff and class list pages
        // get only the id.
        ActivityNavigator.startIntent(context(), new Intent(context(), KindergartenManagementActivity.class)
                .putExtra("INTENT_KINDERGARDEN_BEAN", bean));
    }

    /** The staff contacts row of a kindergarten: its staff list. */
    @Override
    public void gotoSelectEmployeeMember(ContactsParseBean.KindergartensBean bean) {
        ActivityNavigator.startIntent(context(), new Intent(context(), EmployeeListActivity.class)
                .putExtra("INTENT_KINDERGARDEN_ID", bean.kindergartenid));
    }

    /** The class list row of a kindergarten: its classes. */
    @Override
    public void gotoSelectGroupClass(ContactsParseBean.KindergartensBean bean) {
        ActivityNavigator.startIntent(context(), new Intent(context(), ClassListActivity.class)
                .putExtra("INTENT_KINDERGARDEN_ID", bean.kindergartenid));
    }

    /** A class row of a managed kindergarten: the class page, with the class id of the user's own check-in. */
    @Override
    public void gotoSelectClassMember(ContactsParseBean.KindergartensBean kindergartens, ContactsParseBean.CheckinsBean checkins) {
        int classId = 0;
        // Looks for the user's own check-in with the same id, compared as strings; the last match
        // wins, and no match leaves 0. Example: row checkinid 42 matches an own class with
        // checkinid "42" and classid "7", giving class id 7.
        for (CheckinClassBean own : SessionState.checkinClasses) {
            if (String.valueOf(checkins.checkinid).equals(own.checkinid)) {
                classId = StringUtils.parseIntOrZero(own.classid);
            }
        }
        ClassInfoActivity.startActivity(context(), kindergartens.kindergartenid, kindergartens.kindergartenname,
                kindergartens.verified == 1, checkins.classname, checkins.checkinid, classId);
    }

    /** A class row of a kindergarten: the class page (its babies and parents). */
    @Override
    public void gotoSelectClassMember(ContactsParentBean.KindergartensBean kindergartens,
                                      ContactsParentBean.KindergartensBean.CheckinsBean checkins) {
        // The parent-side check-in already carries its class id, so no lookup is needed.
        ClassInfoActivity.startActivity(context(), kindergartens.kindergartenid, kindergartens.kindergartenname,
                kindergartens.verified == 1, checkins.classname, checkins.checkinid, checkins.classid);
    }

    /** A teacher row: the teacher's page. */
    @Override
    public void onTeacherSelected(int memberId, String nick) {
        Bundle bundle = new Bundle();
        // The int member id is widened and stored as a long.
        bundle.putLong("INTENT_MEMBER_ID", memberId);
        bundle.putString("INTENT_USER_NAME", nick);
        // The teacher page is opened by its page name, with the bundle as its arguments.
        PageNavigator.startPageWithBundle(context(), "com.ralvodor.app.userinfoshow", bundle);
    }

    /** A teacher of a class row: the chat with that teacher, as the chat list opens one. */
    @Override
    public void onMemberSelected(SelectGroupMemberViewBean member) {
        Intent intent = new Intent();
        // The chat page class comes from IntentHelper. The extras below name the peer by server
        // id, chat id, display name and avatar.
        IntentHelper.setChattingClass(context(), intent);
        intent.putExtra("targetid", member.id);
        intent.putExtra("userId", member.imid);
        intent.putExtra("showName", member.nick);
        intent.putExtra("toAvatar", member.photo);
        ActivityNavigator.startIntent(context(), intent);
    }
}
