/*
 * Loads kindergarten tree items and contact items through the activity's model and keeps them in
 * two lists. It sends the view one combined list with kindergartens first and contacts after.
 * loadData starts both fetches; each success callback builds its items and calls
 * updateKindergartens or updateContacts, which replaces its own list and redraws using a copy of
 * the other. Before display, items go through the activity's compareSelectedContactsItem, and
 * refreshMemberList does this for both lists after a selection change. Navigation callbacks from
 * kindergarten items forward to the activity's fragment switches, so the context must be a
 * SelectGroupMemberActivity.
 */
package com.ralvodor.module.contact.selectgroupmember.fragment.addgroupmember;

import android.content.Context;
import android.view.View;

import com.ralvodor.bean.ChatUser;
import com.ralvodor.chat.message.SecretaryAccount;
import com.ralvodor.homepage.contacts.ContactsContract;
import com.ralvodor.homepage.contacts.bean.ContactsParentBean;
import com.ralvodor.homepage.contacts.bean.ContactsParseBean;
import com.ralvodor.homepage.contacts.items.ContactItem;
import com.ralvodor.homepage.contacts.items.KindergartenItem;
import com.ralvodor.homepage.contacts.items.SpaceItem;
import com.ralvodor.module.contact.selectgroupmember.SelectGroupMemberActivity;
import com.ralvodor.module.contact.selectgroupmember.SelectGroupMemberContact;
import com.ralvodor.sharelibrary.base.ResultCallback;
import com.ralvodor.sharelibrary.tree.item.TreeItem;
import com.ralvodor.sharelibrary.viewbean.selectgroupmember.SelectGroupMemberViewBean;
import com.ralvodor.util.CheckUtil;

import java.util.ArrayList;
import java.util.List;

public class GroupMemberPresenter implements ContactsContract.ContactsPresenter, GroupMemberContracts.MemberTreeController {
    private GroupMemberContracts.MemberListView view;
    private SelectGroupMemberContact.Model model;
    /**
     * Both lists start empty so whichever fetch finishes first can still build a combined list.
     * They must stay ArrayLists, because the update methods cast them to clone them.
     */
    List<TreeItem> contactItems = new ArrayList<>();
    List<TreeItem> kindergartenItems = new ArrayList<>();
    private Context context;
    /**
     * Stays 0 until setArguments runs; -1 disables the kindergarten filter.
     */
    private int kindergartenId;

    public GroupMemberPresenter(Context context, GroupMemberContracts.MemberListView view, SelectGroupMemberContact.Model model) {
        this.context = context;
        this.view = view;
        this.model = model;
    }

    @Override
    public void onCreate() {
    }

    @Override
    public void loadData() {
        loadKindergartens();
        loadContacts();
    }


    @Override
    public void updateContacts(List<TreeItem> contacts) {
        // A null argument keeps the stored list and only redraws.
        contactItems = contacts != null ? contacts : contactItems;
        // Shallow clones keep the stored lists from growing when items are appended; the items
        // themselves are shared.
        List bothItems = (ArrayList<TreeItem>) ((ArrayList) kindergartenItems).clone();
        List contacts1 = (ArrayList<TreeItem>) ((ArrayList) contactItems).clone();
        // Only the contact copy is compared against the selection here; kindergartens are shown as
        // stored.
        bothItems.addAll(((SelectGroupMemberActivity) context).compareSelectedContactsItem(contacts1));
        view.showMemberList(bothItems);
    }

    @Override
    public void updateKindergartens(List<TreeItem> kindergartens) {
        // Mirrors updateContacts: a null argument keeps the stored kindergartens.
        kindergartenItems = kindergartens != null ? kindergartens : kindergartenItems;
        ArrayList bothItems = (ArrayList<TreeItem>) ((ArrayList) kindergartenItems).clone();
        ArrayList contacts = (ArrayList<TreeItem>) ((ArrayList) contactItems).clone();
        filterSelected(bothItems).addAll(contacts);
        view.showMemberList(bothItems);
    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void onStart() {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void onReload() {

    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onLoadMore() {

    }


    @Override
    public void refreshMemberList() {
        // Works on copies so the stored lists keep their original order and length across repeated
        // refreshes.
        ArrayList kindergartens = (ArrayList<TreeItem>) ((ArrayList) kindergartenItems).clone();
        ArrayList contacts = (ArrayList<TreeItem>) ((ArrayList) contactItems).clone();
        filterSelected(kindergartens).addAll(filterSelected(contacts));
        view.showMemberList(kindergartens);
    }

    private List<TreeItem> filterSelected(ArrayList<TreeItem> items) {
        return (((SelectGroupMemberActivity) context).compareSelectedContactsItem(items));
    }

    @Override
    public void onResult(long kindergartenId, String className) {

    }

    @Override
    public void onViewClick(View view) {

    }


    @Override
    public void setArguments(Object... args) {
        // The first argument must be an Integer; it is unboxed, so null throws
        // NullPointerException and an empty call throws ArrayIndexOutOfBoundsException.
        kindergartenId = (int) args[0];
    }

    @Override
    public void onKindergartenSelected(ContactsParseBean.KindergartensBean bean) {

    }

    @Override
    public void gotoSelectEmployeeMember(ContactsParseBean.KindergartensBean bean) {
        ((SelectGroupMemberActivity) context).gotoSelectEmployeeMemberFragment(bean.kindergartenid);
    }

    @Override
    public void gotoSelectGroupClass(ContactsParseBean.KindergartensBean bean) {
        ((SelectGroupMemberActivity) context).gotoSelectGroupClassFragment(bean.kindergartenid, bean.kindergartenname);
    }

    @Override
    public void gotoSelectClassMember(ContactsParseBean.KindergartensBean kindergartens, ContactsParseBean.CheckinsBean checkins) {
        ((SelectGroupMemberActivity) context).gotoSelectClassMemberFragment(kindergartens.kindergartenid, kindergartens.kindergartenname, checkins.checkinid, checkins.classname);
    }

    @Override
    public void gotoSelectClassMember(ContactsParentBean.KindergartensBean kindergartens, ContactsParentBean.KindergartensBean.CheckinsBean checkins) {
        ((SelectGroupMemberActivity) context).gotoSelectClassMemberFragment(kindergartens.kindergartenid, kindergartens.kindergartenname, checkins.checkinid, checkins.classname);
    }


    /**
     * Teachers are picked through the member check of their class rows (onMemberSelected), so a
     * teacher row tap has nothing more to do here.
     */
    @Override
    public void onTeacherSelected(int memberId, String nick) {
    }

    /**
     * The activity records the selection first, then both lists are redrawn with updated marks.
     */
    @Override
    public void onMemberSelected(SelectGroupMemberViewBean selectedMemberViewBean) {
        ((SelectGroupMemberActivity) context).notifySelectedMember(selectedMemberViewBean);
        refreshMemberList();
    }

    @Override
    public void loadContacts() {
        // Without a model nothing is fetched and the view is never updated.
        if (model == null) {
            return;
        }
        model.fetchContactList(new ResultCallback<List<ChatUser>>() {
            @Override
            public void onSuccess(List<ChatUser> chatUsers) {
                // An empty result leaves the previous contacts on screen.
                if (CheckUtil.isCollectionEmpty(chatUsers)) {
                    return;
                }
                List<TreeItem> contacts = new ArrayList<>();
                // A SpaceItem header goes first, so the list holds one more entry than the users
                // kept.
                TreeItem headerItem = new SpaceItem("星语联系人");
                contacts.add(headerItem);
                for (int i = 0; i < chatUsers.size(); i++) {
                    ChatUser user = chatUsers.get(i);
                    // Secretary accounts are left out of the selectable contacts.
                    if (SecretaryAccount.isSecretaryId(user.getMemberid())) {
                        continue;
                    }
                    final ContactItem contactItem = new ContactItem(user.getNick());
                    // Member id goes to subtitle, IM id to label, photo to hint and nick to
                    // detail.
                    contactItem.subtitle = user.getMemberid();
                    contactItem.label = user.getImid();
                    contactItem.hint = user.getPhoto();
                    contactItem.detail = user.getNick();
                    // The divider is hidden only for source index 0; with users [secretary, A], A
                    // has i = 1 and still shows a line.
                    contactItem.setImageUrl(user.getPhoto()).setCheckVisible(true).setLineVisible(i != 0).setClickListener(new TreeItem.TreeItemClickListener() {
                        @Override
                        public void onItemClick() {
                            // A tap goes to the fragment's onMemberSelected, which notifies the
                            // activity and then calls refreshMemberList.
                            GroupMemberPresenter.this.view.onMemberSelected(contactItem);
                        }
                    });
                    contacts.add(contactItem);
                }
                // Replaces contactItems and redraws with the stored kindergartens placed ahead of
                // the contacts.
                updateContacts(contacts);
            }

            @Override
            public void onFailure(int errorCode, String msg) {

            }

            @Override
            public void onProgress(float progress) {

            }
        });
    }

    @Override
    public void loadKindergartens() {
        if (model == null) {
            return;
        }
        model.fetchKindergartenList(true, new ResultCallback<List>() {
            @Override
            public void onSuccess(List treeItems) {
                // A null or empty result leaves the current kindergartens untouched.
                if (treeItems == null || treeItems.isEmpty()) {
                    return;
                }
                List items = new ArrayList();
                for (Object object : treeItems) {
                    // Two KindergartenItem classes from different packages are handled alike, each
                    // with its own bean type for the id check.
                    if (object instanceof KindergartenItem) {
                        ((KindergartenItem) object).setListener(GroupMemberPresenter.this);
                        // -1 keeps every item; with id 12, only an item whose bean has
                        // kindergartenid 12 is kept.
                        if (kindergartenId == -1) {
                            items.add(object);
                        } else {
                            KindergartenItem item = ((KindergartenItem) object);
                            ContactsParseBean.KindergartensBean bean = (ContactsParseBean.KindergartensBean) item.getData();
                            if (bean.kindergartenid == kindergartenId) {
                                items.add(object);
                            }
                        }
                    } else if (object instanceof com.ralvodor.homepage.contacts.kindergarten.KindergartenItem) {
                        ((com.ralvodor.homepage.contacts.kindergarten.KindergartenItem) object).setListener(GroupMemberPresenter.this);
                        if (kindergartenId == -1) {
                            items.add(object);
                        } else {
                            com.ralvodor.homepage.contacts.kindergarten.KindergartenItem item = ((com.ralvodor.homepage.contacts.kindergarten.KindergartenItem) object);
                            ContactsParentBean.KindergartensBean bean = (ContactsParentBean.KindergartensBean) item.getData();
                            if (bean.kindergartenid == kindergartenId) {
                                items.add(object);
                            }
                        }
                    } else {
                        // The loop stops at the first item of neither type, so for [K1, header,
                        // K2] only K1 is kept.
                        break;
                    }
                }
                // When nothing matches, an empty non-null list replaces the stored kindergartens.
                updateKindergartens(items);
            }

            @Override
            public void onFailure(int errorCode, String msg) {

            }

            @Override
            public void onProgress(float progress) {

            }
        });
    }

    /**
     * Returns the stored list itself, which the fragment's refreshData reads before comparing.
     */
    public List<TreeItem> getContactItems() {
        return contactItems;
    }

    public List<TreeItem> getKindergartenItems() {
        return kindergartenItems;
    }
}
