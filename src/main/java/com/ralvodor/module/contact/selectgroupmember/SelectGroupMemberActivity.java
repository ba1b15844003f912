/*
 * Hosts a stack of member-picking pages for group chat, in one of three select types: 1 creates a
 * new group, 2 adds members and 3 removes members. initData builds the disabled set from the
 * intent, then pushes either the member list (remove mode) or an index page; goNextPage stacks
 * later pages and the back key pops them. Fragments report ticks through notifySelectedMember,
 * which keeps selectedMembers and the bottom button controller in step. Fragments call
 * compareSelectedItem or compareSelectedContactsItem to mark rows checked or disabled from those
 * two sets. Confirming either returns the controller's selection as the result or, for type 1,
 * composes an avatar, uploads it through the subclass-supplied model and creates the group.
 */
package com.ralvodor.module.contact.selectgroupmember;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import com.ralvodor.event.EventBusHelper;
import com.ralvodor.homepage.contacts.bean.ContactsParentBean;
import com.ralvodor.homepage.contacts.items.ContactItem;
import com.ralvodor.homepage.contacts.kindergarten.KindergartenClassItem;
import com.ralvodor.homepage.contacts.kindergarten.KindergartenItem;
import com.ralvodor.homepage.contacts.kindergarten.KindergartenTeacherItem;
import com.ralvodor.http.EmptyHttpCallback;
import com.ralvodor.module.contact.R;
import com.ralvodor.module.contact.selectgroupmember.confirmbutton.SureButtonController;
import com.ralvodor.module.contact.selectgroupmember.confirmbutton.SelectButtonController;
import com.ralvodor.module.contact.selectgroupmember.confirmbutton.DeleteButtonController;
import com.ralvodor.module.contact.selectgroupmember.fragment.AbsSelectGroupMemberFragment;
import com.ralvodor.module.contact.selectgroupmember.fragment.addgroupmember.AddGroupMemberFragment;
import com.ralvodor.module.contact.selectgroupmember.fragment.selectclassmember.SelectClassMemberFragment;
import com.ralvodor.module.contact.selectgroupmember.fragment.selectemploymember.SelectEmployMemberFragment;
import com.ralvodor.module.contact.selectgroupmember.fragment.selectgroupclass.SelectGroupClassFragment;
import com.ralvodor.module.contact.selectgroupmember.fragment.selectgroupmember.SelectGroupMemberFragment;
import com.ralvodor.sharelibrary.base.ModuleBaseActivity;
import com.ralvodor.sharelibrary.base.ResultCallback;
import com.ralvodor.sharelibrary.bean.groupchat.CreateGroupChatBean;
import com.ralvodor.sharelibrary.event.GroupChatCreatedEvent;
import com.ralvodor.sharelibrary.helper.ImageGridComposer;
import com.ralvodor.sharelibrary.tree.item.TreeItem;
import com.ralvodor.sharelibrary.viewbean.selectgroupmember.SelectGroupMemberViewBean;
import com.ralvodor.util.GsonUtil;
import com.ralvodor.util.PageNavigator;
import com.ralvodor.util.ToastUtils;
import com.easemob.chat.EMChatManager;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import prefs.LocalPrefs;
import rx.Observable;
import rx.Observer;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Abstract only so that subclasses supply the SelectGroupMemberModel through injectModel; all
 * navigation and selection logic lives here.
 */
public abstract class SelectGroupMemberActivity extends ModuleBaseActivity {

    /**
     * 添加群成员
     */
    public static final int INTENT_ADD_MEMBER_TYPE = 2;
    /**
     * 移除群成员
     */
    public static final int INTENT_REMOVE_MEMBER_TYPE = 3;

    /**
     * Carries an ArrayList of members in both directions: in, the current group members (disabled
     * when adding, listed when removing); out, the confirmed selection in the result Intent.
     */
    public static final String INTENT_SELECTED_MEMBER = "INTENT_SELECTED_MEMBER";
    public static final String INTENT_SELECTED_MEMBER_TITLE = "INTENT_SELECTED_MEMBER_TITLE";
    /**
     * Read from the activity intent as an int by getSelectType, but gotoSelectGroupMemberFragment
     * reuses the same key for a boolean in fragment arguments.
     */
    public static final String INTENT_SELECT_TYPE = "INTENT_SELECT_TYPE";
    /**
     * Members to show already ticked; loadDisabledMembers sets checked on each and adds it to the
     * selection rather than disabling it.
     */
    public static final String INTENT_CHECKED_MEMBER = "INTENT_CHECKED_MEMBER";

    /**
     * 园所ID
     */
    private static final String INTENT_KINDERGARDEN_ID = "INTENT_KINDERGARDEN_ID";
    /**
     * 园所名称
     */
    private static final String INTENT_KINDERGARDEN_NAME = "INTENT_KINDERGARDEN_NAME";

    /**
     * 班级ID
     */
    private static final String INTENT_CHECKIN_ID = "INTENT_CHECKIN_ID";

    /**
     * 班级名称
     */
    private static final String INTENT_CLASS_NAME = "INTENT_CLASS_NAME";

    /**
     * 添加群成员类型，园所，教师，家长
     */
    public static final String INTENT_ADD_TYPE = "INTENT_ADD_TYPE";
    /**
     * 选择群成员
     */
    public static final String INTENT_SELECT_BEEN = "INTENT_SELECT_BEEN";

    /**
     * Fragment argument: true lets the add page offer classes, teachers and parents together;
     * false limits it to a single type.
     */
    private static final String ARGUEMENT_ALL_MEMBER = "ARGUEMENT_ALL_MEMBER";

    /**
     * Page stack in push order; the last element is the visible top page. goNextPage appends,
     * goBack removes, and onBackPressed and isFirstFragment read its size.
     */
    private List<AbsSelectGroupMemberFragment> fragments;
    private FrameLayout container;

    /**
     * DeleteButtonController in remove mode, SureButtonController otherwise. Its select() result
     * decides whether a member enters selectedMembers. Its own list, not selectedMembers, is what
     * confirmSelection and createGroupChat read.
     */
    private SelectButtonController selectionHandler;

    //选中计数
    private Set<SelectGroupMemberViewBean> selectedMembers;
    /**
     * Rows shown but not tickable. When adding or creating, this set holds the current user plus
     * every member passed in INTENT_SELECTED_MEMBER; in remove mode it is empty. Lookups build
     * beans holding only imid, so membership tests go through the bean's equals and hashCode.
     */
    private Set<SelectGroupMemberViewBean> disabledMembers;

    /**
     * Created lazily by showProgress and then reused for later shows.
     */
    private ProgressDialog progressDialog;

    @Override
    public void onBackPressed() {
        // With two or more pages, back pops only the top one (e.g. a class list over the index
        // page returns to the index). With one page, the activity closes normally.
        if (fragments != null && fragments.size() > 1) {
            goBack(fragments.get(fragments.size() - 1));
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Select type 1 routes confirm to createGroupChat. No INTENT_SELECTED_MEMBER is sent, so the
     * current user is the only disabled row.
     */
    public static void startGroupChatActivity(Context context) {
        Bundle bundle = new Bundle();
        bundle.putInt(INTENT_SELECT_TYPE, 1);
        bundle.putString(INTENT_SELECTED_MEMBER_TITLE, context.getString(R.string.bm_contact_chat_group_select_member));
        PageNavigator.startPageWithBundle(context, "com.ralvodor.app.contact.selectgroupmember", bundle);
    }

    /**
     * list holds the group's existing members; they become disabled so they cannot be picked
     * again. The chosen members come back under INTENT_SELECTED_MEMBER.
     */
    public static void startAddMemberActivityForResult(Activity context, int resultCode, ArrayList<SelectGroupMemberViewBean> list) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(INTENT_SELECTED_MEMBER, list);
        bundle.putInt(INTENT_SELECT_TYPE, INTENT_ADD_MEMBER_TYPE);
        bundle.putString(INTENT_SELECTED_MEMBER_TITLE, context.getString(R.string.bm_contact_chat_group_select_member));
        PageNavigator.startPageForResultWithBundle(context, "com.ralvodor.app.contact.selectgroupmember", bundle, resultCode);
    }

    /**
     * In remove mode, list is shown directly in SelectGroupMemberFragment and nobody is disabled.
     */
    public static void startRemoveMemberActivityForResult(Activity context, int resultCode, ArrayList<SelectGroupMemberViewBean> list) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(INTENT_SELECTED_MEMBER, list);
        bundle.putInt(INTENT_SELECT_TYPE, INTENT_REMOVE_MEMBER_TYPE);
        bundle.putString(INTENT_SELECTED_MEMBER_TITLE, context.getString(R.string.bm_contact_chat_group_select_member));
        PageNavigator.startPageForResultWithBundle(context, "com.ralvodor.app.contact.selectgroupmember", bundle, resultCode);
    }

    @Override
    protected void loadLayout() {
        setContentView(R.layout.bm_contact_chat_group_activity);
    }

    @Override
    protected void initView() {
        container = (FrameLayout) findViewById(R.id.container_flow);
        View.OnClickListener confirmListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmSelection();
            }
        };
        // Fired by the bottom bar's member chips, whose view tag holds the member. After removal,
        // every stacked fragment refreshes so its checkmarks drop that member too.
        View.OnClickListener deleteListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SelectGroupMemberViewBean member = (SelectGroupMemberViewBean) view.getTag();
                if (member != null) {
                    removeSelectedMember(member);
                    for (AbsSelectGroupMemberFragment absSelectGroupMemberFragment : fragments) {
                        absSelectGroupMemberFragment.refreshData();
                    }
                }
            }
        };
        // addSelectedMember dereferences selectionHandler, so the controller must exist before any
        // member is added, including the pre-checked ones from loadDisabledMembers.
        selectionHandler = isRemoveMode() ? new DeleteButtonController(container, confirmListener, deleteListener) : new SureButtonController(container, confirmListener, deleteListener);
    }


    private boolean isSelectAllowed() {
        return false;
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initData() {
        // selectedMembers must exist before loadDisabledMembers runs, because that method adds the
        // pre-checked members into it.
        selectedMembers = new HashSet<>();
        disabledMembers = loadDisabledMembers();
        fragments = new ArrayList<>();
        // model is only used by createGroupChat here; the fragments presumably reach the rest of
        // it.
        model = injectModel();

        // A default RESULT_OK result carrying WEB_CALLBACK, so leaving by back still hands the
        // callback to the caller. confirmSelection replaces it with a result that also holds the
        // selection.
        Intent intent = new Intent();
        intent.putExtra("WEB_CALLBACK", getIntent().getStringExtra("WEB_CALLBACK"));
        this.setResult(RESULT_OK, intent);

        // Remove mode skips the index pages and lists the passed-in members straight away.
        if (isRemoveMode()) {
            gotoSelectGroupMemberFragment((ArrayList<SelectGroupMemberViewBean>) getIntent().getSerializableExtra(INTENT_SELECTED_MEMBER));
        } else {
            gotoIndexFragment();
        }
    }

    private Set<SelectGroupMemberViewBean> loadDisabledMembers() {
        Set<SelectGroupMemberViewBean> members = new HashSet<>();
        // In remove mode, neither the current user nor the passed members are disabled, and
        // INTENT_CHECKED_MEMBER is not read.
        if (isRemoveMode()) {
            return members;
        }
        //屏蔽自己
        SelectGroupMemberViewBean me = new SelectGroupMemberViewBean();
        // Only imid is set, since this bean serves purely as a key for the disabled-set lookup.
        me.imid = EMChatManager.getInstance().getCurrentUser();
        members.add(me);

        // Side effect: pre-checked members go into the selection (and the controller), not into
        // the returned disabled set.
        List<SelectGroupMemberViewBean> checkedList = (List<SelectGroupMemberViewBean>) getIntent().getSerializableExtra(INTENT_CHECKED_MEMBER);
        if (checkedList != null) {
            for (SelectGroupMemberViewBean item : checkedList) {
                item.checked = true;
                addSelectedMember(item);
            }
        }
        List<SelectGroupMemberViewBean> list = (List<SelectGroupMemberViewBean>) getIntent().getSerializableExtra(INTENT_SELECTED_MEMBER);
        if (list != null) {
            for (SelectGroupMemberViewBean item : list) {
                members.add(item);
            }
        }
        return members;
    }

    /**
     * 根据Intent中的添加类型，分别进入
     * 园所成员列表，老师列表，家长列表
     */
    public void gotoIndexFragment() {
        Intent intent = getIntent();
        // -1 when the extra is absent, which falls through to the default all-types page. Types 1
        // and 3 open the same kindergarten page; only 2 opens the teacher list.
        int type = intent.getIntExtra(INTENT_ADD_TYPE, -1);
        switch (type) {
            // 园所
            case 1:
                gotoKindergartenMemberFragment(intent.getIntExtra(INTENT_KINDERGARDEN_ID, -1));
                break;
            //教师
            case 2:
                gotoSelectEmployeeMemberFragment(intent.getIntExtra(INTENT_KINDERGARDEN_ID, -1));
                break;
            //家长
            case 3:
                gotoKindergartenMemberFragment(intent.getIntExtra(INTENT_KINDERGARDEN_ID, -1));
                break;
            default:
                gotoGroupClassFragment();
                break;
        }
    }

    /**
     * 跳转至选择班级列表
     */
    public void gotoGroupClassFragment() {
        // Entry page with no kindergarten id, offering every member type.
        AddGroupMemberFragment fragment = new AddGroupMemberFragment(); // 1,班级、教师、家长列表
        Bundle args = new Bundle();
        args.putBoolean(ARGUEMENT_ALL_MEMBER, true); // 可选多个类型
        fragment.setArguments(args);
        goNextPage(fragment);
    }

    /**
     * 跳转至园所成员列表（班级、老师、家长）
     */
    public void gotoKindergartenMemberFragment(int kindergardenId) {
        // The kindergarten id rides along so the page can scope its lists; -1 when the intent
        // lacked it.
        AddGroupMemberFragment fragment = new AddGroupMemberFragment(); // 1,班级、教师、家长列表
        Bundle args = new Bundle();
        args.putBoolean(ARGUEMENT_ALL_MEMBER, false); // 只可选一个类型
        args.putInt(INTENT_KINDERGARDEN_ID, kindergardenId);
        fragment.setArguments(args);
        goNextPage(fragment);
    }

    /**
     * 跳转至班级列表
     */
    public void gotoSelectGroupClassFragment(int kindergartenId, String kindergartenName) {
        // Pushed on top of the current page, so back returns to the page that opened it.
        SelectGroupClassFragment fragment = new SelectGroupClassFragment();// 2,班级列表
        Bundle args = new Bundle();
        args.putInt(INTENT_KINDERGARDEN_ID, kindergartenId);
        args.putString(INTENT_KINDERGARDEN_NAME, kindergartenName);
        fragment.setArguments(args);
        goNextPage(fragment);
    }

    /**
     * 跳转至家长列表
     */
    public void gotoSelectClassMemberFragment(int kindergartenId, String kindergartenName, int checkinId,
                                              String name) {
        // Carries both the kindergarten and class ids and names, so the parent list can load one
        // class and title itself.
        SelectClassMemberFragment fragment = new SelectClassMemberFragment();
        Bundle args = new Bundle();
        args.putInt(INTENT_KINDERGARDEN_ID, kindergartenId);
        args.putString(INTENT_KINDERGARDEN_NAME, kindergartenName);
        args.putInt(INTENT_CHECKIN_ID, checkinId);
        args.putString(INTENT_CLASS_NAME, name);
        fragment.setArguments(args);
        goNextPage(fragment);
    }

    public void gotoSelectGroupMemberFragment(ArrayList<SelectGroupMemberViewBean> sb) {
        SelectGroupMemberFragment fragment = new SelectGroupMemberFragment();
        Bundle bundle = new Bundle();
        // true means rows are tickable for adding; in remove mode false is passed.
        bundle.putBoolean(INTENT_SELECT_TYPE, !isRemoveMode());
        bundle.putSerializable(INTENT_SELECT_BEEN, sb);
        fragment.setArguments(bundle);
        goNextPage(fragment);
    }


    /**
     * 跳转至老师列表
     */
    public void gotoSelectEmployeeMemberFragment(int kindergardenId) {
        // Pushed like the other pages, so back returns to whichever page opened it.
        SelectEmployMemberFragment fragment = new SelectEmployMemberFragment(); // 2,老师列表
        Bundle args = new Bundle();
        args.putInt(INTENT_KINDERGARDEN_ID, kindergardenId);
        fragment.setArguments(args);
        goNextPage(fragment);
    }

    /**
     * 进入下一页
     */
    public void goNextPage(AbsSelectGroupMemberFragment fragment) {
        // This flag is true when a page already exists. Only pages after the first slide in; the
        // first one appears without animation.
        final boolean hasPreviousPage = (!fragments.isEmpty());
        // Added to the list before the transaction, so onBackPressed and isFirstFragment see the
        // new page at once. Pages are added, not replaced, so lower pages stay in the container
        // underneath.
        fragments.add(fragment);
        if (hasPreviousPage) {
            getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.anim_slide_in_from_right,
                    R.anim.anim_slide_out_from_right).add(R.id.container, fragment).show(fragment).commit();
        } else {
            getSupportFragmentManager().beginTransaction().add(R.id.container, fragment).show(fragment).commit();
        }
    }

    public void goBack(Fragment fragment) {
        // Removal is by identity. The same slide animation pair as the push is reused for the pop.
        fragments.remove(fragment);
        getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.anim_slide_in_from_right,
                R.anim.anim_slide_out_from_right).remove(fragment).commit();
    }

    @Override
    public void refresh(Object... params) {

    }


    public void notifySelectedMember(SelectGroupMemberViewBean data) {
        // Rows without an imid are ignored, so members who have no chat id never enter the
        // selection.
        if (TextUtils.isEmpty(data.imid)) {
            return;
        }
        if (data.checked) {
            addSelectedMember(data);
        } else {
            removeSelectedMember(data);
        }
    }

    public void notifySelectedMember(ContactItem item) {
        // Maps ContactItem fields onto a bean: subtitle to id, label to imid, detail to nick, hint
        // to photo, and the item's check state to checked.
        SelectGroupMemberViewBean data = new SelectGroupMemberViewBean();
        data.id = item.subtitle;
        data.imid = item.label;
        data.nick = item.detail;
        data.photo = item.hint;
        data.checked = item.isItemChecked();
        notifySelectedMember(data);
    }

    public void addSelectedMember(SelectGroupMemberViewBean data) {
        // The controller has the final say; if select returns false, the member stays out of
        // selectedMembers, which keeps both in step.
        if (selectionHandler.select(data))
            this.selectedMembers.add(data);
    }

    public void removeSelectedMember(SelectGroupMemberViewBean data) {
        // Removes the member from both the set and the controller; removing a member absent from
        // the HashSet changes nothing there.
        selectedMembers.remove(data);
        selectionHandler.deselect(data);
    }


    /**
     * 标注状态
     */
    public List<SelectGroupMemberViewBean> compareSelectedItem(List<SelectGroupMemberViewBean> list) {
        // Mutates each bean's flags in place and returns a new list of just the beans with an
        // imid. For example, three beans with one lacking imid yields two, yet all three get
        // flags. A null list gives an empty list.
        List<SelectGroupMemberViewBean> chatUsers = new ArrayList<>();
        if (list == null) {
            return chatUsers;
        }
        for (SelectGroupMemberViewBean data : list) {
            data.checkable = (!disabledMembers.contains(data));
            data.checked = (selectedMembers.contains(data));
            if (!TextUtils.isEmpty(data.imid)) {
                chatUsers.add(data);
            }
        }
        return chatUsers;
    }

    public List<TreeItem> compareSelectedContactsItem(List<TreeItem> list) {
        // Returns the same list after setting flags in place; a null or empty list is returned
        // unchanged.
        if (list == null || list.isEmpty()) {
            return list;
        }
        for (TreeItem item : list) {
            // Flat contact rows are keyed by label as imid; rows with an empty label keep their
            // current flags.
            if (item instanceof ContactItem) {
                ContactItem contactItem = (ContactItem) item;

                if (TextUtils.isEmpty(contactItem.label)) {
                    continue;
                }

                SelectGroupMemberViewBean data = new SelectGroupMemberViewBean();
                data.imid = contactItem.label;
                contactItem.setItemChecked(selectedMembers.contains(data));
                contactItem.setItemEnabled(!disabledMembers.contains(data));
            } else if (item instanceof KindergartenItem) {
                List<TreeItem> classes = ((KindergartenItem) item).getChildren();
                for (TreeItem classItem : classes) {
                    if (classItem instanceof KindergartenClassItem) {
                        List<TreeItem> users = ((KindergartenClassItem) classItem).getChildren();
                        for (TreeItem childItem : users) {
                            if (childItem instanceof KindergartenTeacherItem) {
                                KindergartenTeacherItem userItem = (KindergartenTeacherItem) childItem;
                                // The cast assumes teacher items hold a TeachersBean as their
                                // data.
                                ContactsParentBean.KindergartensBean.CheckinsBean.TeachersBean userBean = (ContactsParentBean.KindergartensBean.CheckinsBean.TeachersBean) userItem.getData();
                                if (TextUtils.isEmpty(userBean.imid)) {
                                    continue;
                                }
                                SelectGroupMemberViewBean data = new SelectGroupMemberViewBean();
                                data.imid = userBean.imid;
                                userItem.setChecked(selectedMembers.contains(data));
                                userItem.setSelectable(!disabledMembers.contains(data));
                            }
                        }
                    }
                }
            }
        }
        return list;
    }

    public boolean isFirstFragment() {
        // True only while the entry page is the sole page on the stack.
        return (fragments.size() == 1);
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {

    }

    private boolean isRemoveMode() {
        return getSelectType() == INTENT_REMOVE_MEMBER_TYPE;
    }

    private int getSelectType() {
        // A missing extra defaults to 2 (add), so a launch without a type behaves as add mode.
        return getIntent().getIntExtra(INTENT_SELECT_TYPE, 2);
    }

    public String getDefaultTitle() {
        // Returns an empty string instead of null when no title was passed.
        String title = getIntent().getStringExtra(INTENT_SELECTED_MEMBER_TITLE);
        return title == null ? "" : title;
    }

    private SelectGroupMemberModel model;

    private void confirmSelection() {
        // Type 1 creates a group here. Add and remove both return the selection to the caller and
        // finish.
        if (getSelectType() == 1) {
            createGroupChat();
        } else {
            // The cast assumes the controller hands back an ArrayList, which putExtra then stores
            // as a Serializable extra.
            ArrayList<SelectGroupMemberViewBean> selectedMembers = (ArrayList<SelectGroupMemberViewBean>) selectionHandler.getSelectedMembers();
            Intent intent = new Intent();
            intent.putExtra(INTENT_SELECTED_MEMBER, selectedMembers);
            intent.putExtra("WEB_CALLBACK", getIntent().getStringExtra("WEB_CALLBACK"));
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    private void createGroupChat() {
        List<SelectGroupMemberViewBean> selected = selectionHandler.getSelectedMembers();

        // The current user is removed using an imid-only bean. At least two others must remain:
        // self plus two others proceeds, self plus one shows a toast and stops.
        SelectGroupMemberViewBean self = new SelectGroupMemberViewBean();
        self.imid = EMChatManager.getInstance().getCurrentUser();
        selected.remove(self);

        if (selected.size() < 2) {
            ToastUtils.showBottomToastRes(R.string.bm_chat_group_create_less);
            return;
        }

        // imids lists only the others. photos starts with the current user's photo from
        // LocalPrefs, so it is one entry longer than imids and the composed avatar includes the
        // creator.
        final List<String> imids = new ArrayList<>();
        final List<String> photos = new ArrayList<>();
        photos.add(LocalPrefs.getString("photo", ""));
        for (SelectGroupMemberViewBean item : selected) {
            imids.add(item.imid);
            photos.add(item.photo);
        }
        // The dialog is not cancelable, so the user waits until one of the failure or success
        // branches below dismisses it.
        showProgress();

        // 在后台线程拼合成员头像，再上传并创建群组
        Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                // Runs on the io scheduler; the resulting local image path is delivered to onNext
                // on the main thread.
                String path = ImageGridComposer.composeAndSave(SelectGroupMemberActivity.this, null, photos);
                subscriber.onNext(path);
                subscriber.onCompleted();
            }
        })
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Observer<String>() {
                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {
                    // A failure while composing the image only closes the dialog; no group is
                    // created.
                    dismissProgress();
                }

                @Override
                public void onNext(String path) {
                    // Chain: local composite path, then fetchAvatarUrl, then createGroupChat with
                    // the returned URL.
                    createWithAvatar(path);
                }

                void createWithAvatar(String avatar) {
                    model.fetchAvatarUrl(avatar, new ResultCallback<String>() {
                        @Override
                        public void onProgress(float progress) {

                        }

                        @Override
                        public void onSuccess(String url) {
                            // imids excludes the current user. The server call gets only the
                            // others plus the uploaded avatar URL.
                            model.createGroupChat(imids, url, new EmptyHttpCallback() {
                                @Override
                                public void onSuccess(int statusCode, String content) {
                                    dismissProgress();
                                    // If the response does not parse or isSuccess is false, the
                                    // dialog is closed but the page stays open.
                                    CreateGroupChatBean bean = GsonUtil.fromJson(content, CreateGroupChatBean.class);
                                    if (bean != null && bean.isSuccess()) {
                                        // After finishing here, this opens the new group's chat
                                        // and posts GroupChatCreatedEvent.
                                        finish();
                                        Bundle data = new Bundle();
                                        data.putString("userId", bean.groupid);
                                        PageNavigator.startPageWithBundle(SelectGroupMemberActivity.this, "com.ralvodor.app.chatting.group",
                                                data);
                                        EventBusHelper.post(new GroupChatCreatedEvent());
                                    }
                                }

                                @Override
                                public void onFailure(int statusCode, Throwable error) {
                                    dismissProgress();
                                }
                            });
                        }

                        @Override
                        public void onFailure(int errCode, String errMsg) {
                            // An upload failure stops the chain before any group creation is
                            // attempted.
                            dismissProgress();
                        }
                    });
                }
            });
    }

    private void showProgress() {
        // The dialog is built once; later calls only show it again if it is hidden.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage(getString(R.string.loading));
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setCancelable(false);
        }
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    private void dismissProgress() {
        // Safe to call when no dialog was ever created or it is already hidden.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Called once from initData; the returned model serves fetchAvatarUrl and createGroupChat.
     */
    public abstract SelectGroupMemberModel injectModel();
}
