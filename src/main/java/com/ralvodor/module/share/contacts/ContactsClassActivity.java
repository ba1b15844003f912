/*
 * Shows kindergartens as expandable groups with their classes as children, followed by friend rows
 * fetched from the server, and routes each tap to a class pick, a member list or a share. The
 * static start methods pack the kindergarten list, and optionally a select flag or a share map,
 * into the intent. initData reads them, builds the inner adapter over that same list, expands the
 * first group and then calls loadFriends, whose response appends friends to the list and refreshes
 * the adapter. The adapter tells the two row kinds apart by whether an element is a FriendBean.
 * Tapping a class either posts a ContactsSelectEvent or opens ContactsActivity, and confirming a
 * share to a friend posts ContactsFinishEvent, which onEvent answers by finishing this screen.
 */
package com.ralvodor.module.share.contacts;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvodor.R;
import com.ralvodor.base.CommonViewHolder;
import com.ralvodor.bean.FriendBean;
import com.ralvodor.bean.FriendListBean;
import com.ralvodor.chat.message.MessageSender;
import com.ralvodor.constants.AppConstants;
import com.ralvodor.event.ContactsSelectEvent;
import com.ralvodor.event.EventBusHelper;
import com.ralvodor.http.ApiClient;
import com.ralvodor.http.EmptyHttpCallback;
import com.ralvodor.http.RequestParam;
import com.ralvodor.module.friendship.FriendshipApi;
import com.ralvodor.shared.AppKeys;
import com.ralvodor.sharelibrary.base.ModuleBaseActivity;
import com.ralvodor.sharelibrary.bean.contacts.ContactsClassBean;
import com.ralvodor.sharelibrary.bean.contacts.ContactsKindergartenBean;
import com.ralvodor.sharelibrary.event.ContactsFinishEvent;
import com.ralvodor.sharelibrary.view.CusRelativeLayout;
import com.ralvodor.sharelibrary.view.dialog.ShareDialog;
import com.ralvodor.util.ActivityNavigator;
import com.ralvodor.util.GsonUtil;
import com.ralvodor.util.ListUtil;
import com.ralvodor.util.ToastUtils;
import com.lantemex.ImageLoaders;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 选择班级activity
 */
public class ContactsClassActivity extends ModuleBaseActivity {
    /**
     * Intent extra key for the serialized ArrayList of kindergartens; all three start overloads
     * write it and initData reads it.
     */
    private static final String KEY_KINDERGARTEN_BEAN = "INTENT_KINDERGARTEN_BEAN";
    /**
     * Intent extra key for the flag that turns a class tap into a ContactsSelectEvent instead of
     * opening ContactsActivity; only the overload taking a boolean sets it, so it reads as false
     * otherwise.
     */
    private static final String KEY_SELECT_CLASS = "INTENT_SELECT_CLASS";

    ExpandableListView listView;
    CusRelativeLayout container;

    private ContactsClassAdapter adapter;

    /**
     * Backing list shared by reference with the adapter: kindergarten groups first, then friends
     * appended by loadFriends. initData replaces this initial instance.
     */
    private List<ContactsKindergartenBean> kindergartenList = new ArrayList<>();
    /**
     * Holds the last friend list returned by the server; the rows shown come from
     * kindergartenList, into which these are copied.
     */
    private List<FriendBean> friendList = new ArrayList<>();
    /**
     * Share parameters read from the intent, or null when the extra is absent. Friend rows need
     * its title, contentString and contentUrl keys before offering a share, and class taps pass it
     * on to ContactsActivity.
     */
    private HashMap<String, String> shareInfo;

    /**
     * When true, tapping a class posts a selection event rather than navigating.
     */
    private boolean selectClass = false;

    /**
     * Starts the screen without the select flag, so class taps open ContactsActivity.
     */
    public static void start(Context context, ArrayList<ContactsKindergartenBean> kindergartenArrayList) {
        Intent intent = new Intent();
        intent.setClass(context, ContactsClassActivity.class);
        intent.putExtra(KEY_KINDERGARTEN_BEAN, kindergartenArrayList);
        ActivityNavigator.startIntent(context, intent);
    }

    public static void start(Context context, ArrayList<ContactsKindergartenBean> kindergartenArrayList, boolean canSelectClass) {
        Intent intent = new Intent();
        intent.setClass(context, ContactsClassActivity.class);
        intent.putExtra(KEY_KINDERGARTEN_BEAN, kindergartenArrayList);
        intent.putExtra(KEY_SELECT_CLASS, canSelectClass);
        ActivityNavigator.startIntent(context, intent);
    }

    /**
     * Copies the map's values into an ArrayList in the map's iteration order, because the extra
     * must be a serializable list and the adapter indexes groups by position. The share map is
     * stored under AppKeys.SHARED_DEFAULT_VALUE.
     */
    public static void start(Context context, Map<String, ContactsKindergartenBean> kindergartenBeanMap, HashMap<String, String> shareParams) {
        Set<Map.Entry<String, ContactsKindergartenBean>> kindergartenBeanMapEntry = kindergartenBeanMap.entrySet();
        ArrayList<ContactsKindergartenBean> kindergartenBeanArrayList = new ArrayList<>();
        for (Map.Entry<String, ContactsKindergartenBean> entry : kindergartenBeanMapEntry) {
            kindergartenBeanArrayList.add(entry.getValue());
        }
        Intent intent = new Intent();
        intent.setClass(context, ContactsClassActivity.class);
        intent.putExtra(KEY_KINDERGARTEN_BEAN, kindergartenBeanArrayList);
        intent.putExtra(AppKeys.SHARED_DEFAULT_VALUE, shareParams);
        ActivityNavigator.startIntent(context, intent);
    }

    @Override
    protected void loadLayout() {
        setContentView(R.layout.bm_contact_activity_contacts_class);
    }

    @Override
    protected void initView() {
        listView = (ExpandableListView) findViewById(R.id.list);
        container = (CusRelativeLayout) findViewById(R.id.container);
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initData() {
        // The title and back arrow belong to the CusRelativeLayout header; the back arrow goes
        // through the normal back-press path.
        container.titleText.setText(R.string.bm_contact_chat_group_select_class);
        container.backView.setVisibility(View.VISIBLE);
        container.backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // This is null when started without the kindergarten extra; it is then replaced with an
        // empty list before the adapter keeps this same reference.
        kindergartenList = (List<ContactsKindergartenBean>) getIntent().getSerializableExtra(KEY_KINDERGARTEN_BEAN);
        if (kindergartenList == null) {
            kindergartenList = new ArrayList<>();
        }
        selectClass = getIntent().getBooleanExtra(KEY_SELECT_CLASS, false);
        shareInfo = (HashMap<String, String>) getIntent().getSerializableExtra(AppConstants.mapParamsKey);
        // The adapter keeps this exact list instance, which lets loadFriends add to it and then
        // only call notifyDataSetChanged.
        adapter = new ContactsClassAdapter(this, kindergartenList);
        listView.setAdapter(adapter);
        // Only the first group starts expanded; an empty list has no group 0 to expand.
        if (!ListUtil.isEmpty(kindergartenList)) {
            listView.expandGroup(0);
        }
        // Friends are requested after the adapter is set, so they land after every kindergarten
        // group.
        loadFriends();
    }

    /**
     * Requests the friend list with caching turned off, so each time the screen opens it goes to
     * the network.
     */
    private void loadFriends() {
        RequestParam param = new RequestParam();
        param.setLoadCache(false);
        ApiClient.getInstance().getApi3(R.string.bm_api_contacts_friendship_list, param, new EmptyHttpCallback() {
            @Override
            public void onSuccess(int code, String response) {

                FriendListBean friendlistBean = GsonUtil.fromJson(response, FriendListBean.class);
                // errcode 0 means success; any other value shows the server's errmsg as a toast
                // and leaves the list unchanged.
                if (friendlistBean.errcode == 0) {
                    if (!ListUtil.isEmpty(friendlistBean.data)) {
                        // Marks the first friend so that only its row shows the rel_top section;
                        // with 3 kindergartens that row sits at group index 3.
                        friendlistBean.data.get(0).isTop = true;
                        friendList = friendlistBean.data;
                        if (kindergartenList == null) {
                            kindergartenList = new ArrayList<>();
                        }
                        // Appending to the shared list turns each friend into an extra group of
                        // type TYPE_FRIEND after the kindergartens.
                        kindergartenList.addAll(friendList);
                        adapter.notifyDataSetChanged();
                    } else if(ListUtil.isEmpty(kindergartenList)){
                        container.showEmptyText(getString(R.string.bm_contact_contacts_empty_kindergartens));
                    }

                } else {
                    ToastUtils.showBottomToast(friendlistBean.errmsg);
                }
            }

            // A network failure leaves the screen as it is.
            @Override
            public void onFailure(int code, Throwable error) {
            }
        });
    }

    /**
     * Reached through the event bus when a share is confirmed, closing this screen.
     */
    public void onEvent(ContactsFinishEvent e) {
        finish();
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Shows each ContactsKindergartenBean as a group: plain kindergartens expand to their classes,
     * while FriendBean elements are drawn as user rows that start a share when tapped.
     */
    class ContactsClassAdapter extends BaseExpandableListAdapter {
        List<ContactsKindergartenBean> kindergartens;
        Drawable arrowDownIcon;
        Drawable arrowUpIcon;
        Context context;

        public ContactsClassAdapter(Context c, List<ContactsKindergartenBean> kindergartens) {
            this.kindergartens = kindergartens;
            arrowDownIcon = getResources().getDrawable(R.drawable.bm_icon_arrow_down);
            arrowUpIcon = getResources().getDrawable(R.drawable.bm_icon_arrow_up);
            context = c;
        }

        /**
         * Group view types; getGroupTypeCount returns 2 to cover these two values.
         */
        static final int TYPE_GROUP = 0;
        static final int TYPE_FRIEND = 1;

        @Override
        public int getGroupTypeCount() {
            return 2;
        }

        @Override
        public int getGroupType(int groupPosition) {
            int currentType = TYPE_GROUP;
            ContactsKindergartenBean i = kindergartens.get(groupPosition);
            if (i instanceof FriendBean) {
                currentType = TYPE_FRIEND;
            }
            return currentType;
        }

        @Override
        public int getGroupCount() {
            return kindergartens.size();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            // A null classes list counts as zero children, so such a group expands to nothing.
            return kindergartens.get(groupPosition).classes == null ? 0 : kindergartens.get(groupPosition).classes.size();
        }

        @Override
        public Object getGroup(int groupPosition) {
            return kindergartens.get(groupPosition);
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return ListUtil.isEmpty(kindergartens.get(groupPosition).classes) ? null : kindergartens.get(groupPosition).classes;
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public boolean hasStableIds() {
            // Ids are plain positions, which shift as friends are appended, so they are reported
            // as not stable.
            return false;
        }

        @Override
        public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            // Each call inflates a fresh layout rather than reusing convertView, so a recycled
            // view of the other group type is never bound.
            int type = getGroupType(groupPosition);
            switch (type) {
                case TYPE_GROUP:
                    ContactsKindergartenBean kindergartenBean = kindergartens.get(groupPosition);
                    convertView = getLayoutInflater().inflate(R.layout.bm_contact_layout_contacts_class_group, null);
                    TextView title = ((TextView) convertView.findViewById(R.id.text));
                    title.setText(kindergartenBean.name);
                    // The right-hand arrow points up for an expanded group and down for a
                    // collapsed one.
                    title.setCompoundDrawablesWithIntrinsicBounds(null, null, isExpanded ? arrowUpIcon : arrowDownIcon, null);
                    break;
                case TYPE_FRIEND:
                    final FriendBean friend = (FriendBean) kindergartens.get(groupPosition);
                    convertView = getLayoutInflater().inflate(R.layout.bm_layout_contact_user_item, null);
                    CommonViewHolder.getHolder(convertView).setText(R.id.tv_name, friend.nick);
                    CommonViewHolder.getHolder(convertView).setVisible(R.id.rel_top, friend.isTop);

                    ImageView avatar = (ImageView) convertView.findViewById(R.id.iv_avatar);
                    ImageLoaders.displayImage(context, friend.photo, avatar);
                    // A tap goes on only when shareInfo exists and its title, contentString and
                    // contentUrl are non-empty; imgurl may be empty.
                    convertView.findViewById(R.id.rel_item).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (shareInfo == null) {
                                return;
                            }
                            final String title = shareInfo.get("title");
                            final String content = shareInfo.get("contentString");
                            final String imgUrl = shareInfo.get("imgurl");
                            final String contentUrl = shareInfo.get("contentUrl");
                            if (TextUtils.isEmpty(title) || TextUtils.isEmpty(content) || TextUtils.isEmpty(contentUrl)) {
                                return;
                            }
                            // Asks the server whether this member may be contacted before building
                            // the dialog; a false result shows a toast instead.
                            FriendshipApi.fetchContactAllowed("" + friend.memberId, new FriendshipApi.PermissionCallback() {
                                @Override
                                public void onResult(boolean flag) {
                                    if (flag) {
                                        ShareDialog shareDialog = new ShareDialog.ShareDialogBuilder(ContactsClassActivity.this)
                                                .setTitle(title)
                                                .setAvatarUrl(friend.photo)
                                                .setUserName(friend.nick)
                                                .setActionListener(new ShareDialog.ShareActionListener() {
                                                    @Override
                                                    public void onConfirm(String remark) {
                                                        // The link message goes first, and a non-empty
                                                        // remark follows as a separate text message to the
                                                        // same imid.
                                                        MessageSender.sendLinkMessage(friend.imid, title, content, imgUrl, contentUrl);
                                                        if (!TextUtils.isEmpty(remark)) {
                                                            MessageSender.sendTextMessage(friend.imid, remark);
                                                        }
                                                        ToastUtils.showBottomToastRes(R.string.share_success);
                                                        // Posting this event makes onEvent finish this
                                                        // activity.
                                                        EventBusHelper.post(new ContactsFinishEvent());
                                                    }

                                                    @Override
                                                    public void onCancel() {
                                                    }
                                                }).build();
                                        shareDialog.show();
                                    } else {
                                        ToastUtils.showBottomToast("您不是对方的好友，请先添加对方为好友");
                                    }
                                }
                            });

                        }
                    });
                    break;
            }


            return convertView;
        }

        @Override
        public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            ChildViewHolder childViewHolder;
            // Class rows recycle convertView and keep the TextView in a ChildViewHolder tag, so
            // reuse skips findViewById.
            if (convertView == null) {
                childViewHolder = new ChildViewHolder();
                convertView = getLayoutInflater().inflate(R.layout.bm_contact_layout_contacts_class_child, null);
                childViewHolder.textView = ((TextView) convertView.findViewById(R.id.text));
                convertView.setTag(childViewHolder);
            } else {
                childViewHolder = (ChildViewHolder) convertView.getTag();
            }

            ContactsClassBean classBean = kindergartens.get(groupPosition).classes.get(childPosition);
            childViewHolder.textView.setText(classBean.name);
            // The listener is set on every bind, so a recycled row acts on its current group and
            // child positions.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The beans are looked up again at click time from the captured positions.
                    ContactsKindergartenBean kindergartensBean = kindergartens.get(groupPosition);
                    ContactsClassBean classBean = kindergartens.get(groupPosition).classes.get(childPosition);
                    if (selectClass) {
                        EventBusHelper.post(new ContactsSelectEvent(kindergartensBean, classBean));
                    } else {
                        // The kindergarten id is passed as a string, together with the class id,
                        // the check-in id and the share map.
                        ContactsActivity.start(v.getContext(), String.valueOf(kindergartensBean.id), classBean.classid, classBean.checkinid, shareInfo);
                    }
                }
            });
            return convertView;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            // The list does not treat children as selectable; taps are handled by each row's own
            // click listener.
            return false;
        }

        class GroupViewHolder {
            View view;
            TextView textView;
        }

        class ChildViewHolder {
            TextView textView;
        }
    }
}
