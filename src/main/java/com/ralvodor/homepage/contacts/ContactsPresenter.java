package com.ralvodor.homepage.contacts;

import android.content.Context;
import android.view.View;

import com.ralvodor.R;
import com.ralvodor.bean.ChatUser;
import com.ralvodor.homepage.contacts.bean.ContactsParentBean;
import com.ralvodor.homepage.contacts.bean.ContactsParseBean;
import com.ralvodor.homepage.contacts.items.ContactItem;
import com.ralvodor.homepage.contacts.kindergarten.KindergartenItem;
import com.ralvodor.http.ApiClient;
import com.ralvodor.http.EmptyHttpCallback;
import com.ralvodor.http.RequestParam;
import com.ralvodor.module.contact.classinfo.ClassInfoActivity;
import com.ralvodor.sharelibrary.tree.adpater.TreeRecyclerViewAdapter;
import com.ralvodor.sharelibrary.tree.item.TreeItem;
import com.ralvodor.sharelibrary.viewbean.selectgroupmember.SelectGroupMemberViewBean;
import com.ralvodor.util.GsonUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Presenter of the home contacts page: the kindergarten tree (from the server) above the user's
 * contacts (from ContactsLoader), shown in one tree list; the rows report their taps here.
 */
public class ContactsPresenter implements ContactsContract.ContactsPresenter {

    private final ContactsFragment2 view;
    private final TreeRecyclerViewAdapter<TreeItem> adapter;
    private final List<TreeItem> kindergartenRows = new ArrayList<>();
    private final List<TreeItem> contactRows = new ArrayList<>();
    private boolean loaded;

    public ContactsPresenter(ContactsFragment2 view) {
        this.view = view;
        this.adapter = new TreeRecyclerViewAdapter<>(view.getContext());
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
        ApiClient.getInstance().postApi3(R.string.parent_contacts_kindergarten_list, new RequestParam(), new EmptyHttpCallback() {
            @Override
            public void onSuccess(int statusCode, String response) {
                ContactsParentBean bean = GsonUtil.fromJson(response, ContactsParentBean.class);
                if (bean == null || !bean.isSuccess()) {
                    return;
                }
                kindergartenRows.clear();
                if (bean.kindergartens != null) {
                    for (ContactsParentBean.KindergartensBean kindergarten : bean.kindergartens) {
                        kindergartenRows.add(new KindergartenItem(kindergarten).setListener(ContactsPresenter.this));
                    }
                }
                showRows();
            }
        });
    }

    @Override
    public void loadContacts() {
        ContactsLoader.getInstance().loadContacts(context(), new ContactsLoader.ContactsCallback() {
            @Override
            public void onContactsLoaded(List<ChatUser> list) {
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
        List<TreeItem> rows = new ArrayList<>(kindergartenRows);
        rows.addAll(contactRows);
        adapter.setSourceData(rows);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onResult(long kindergartenId, String className) {
        loadKindergartens();
    }

    /** The title bar's right button; the page offers no action for it yet. */
    @Override
    public void onViewClick(View view) {
    }

    // The screens the other rows lead to (kindergarten management, member pickers, teacher chat) are
    // not in the build yet; their taps below are accepted and lead nowhere until they are.
    @Override
    public void onKindergartenSelected(ContactsParseBean.KindergartensBean bean) {
    }

    @Override
    public void gotoSelectEmployeeMember(ContactsParseBean.KindergartensBean bean) {
    }

    @Override
    public void gotoSelectGroupClass(ContactsParseBean.KindergartensBean bean) {
    }

    @Override
    public void gotoSelectClassMember(ContactsParseBean.KindergartensBean kindergartens, ContactsParseBean.CheckinsBean checkins) {
    }

    /** A class row of a kindergarten: the class page (its babies and parents). */
    @Override
    public void gotoSelectClassMember(ContactsParentBean.KindergartensBean kindergartens,
                                      ContactsParentBean.KindergartensBean.CheckinsBean checkins) {
        ClassInfoActivity.startActivity(context(), kindergartens.kindergartenid, kindergartens.kindergartenname,
                kindergartens.verified == 1, checkins.classname, checkins.checkinid, checkins.classid);
    }

    @Override
    public void onTeacherSelected(int memberId, String nick) {
    }

    @Override
    public void onMemberSelected(SelectGroupMemberViewBean member) {
    }
}
