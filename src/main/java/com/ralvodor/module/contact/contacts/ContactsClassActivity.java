/*
 * Lists kindergartens as expandable groups whose children are their classes. Unless it was opened
 * for class selection, it appends the user's friends, fetched from the server, as extra groups
 * drawn as person rows. The launch extras carry the kindergarten list, the select-class flag, the
 * share flag and the message id. Tapping a class either posts a ContactsSelectEvent in selection
 * mode or opens ContactsActivity in normal or forward mode. Tapping a friend forwards the message
 * or opens that contact through the host callback. The adapter holds the same list object as the
 * kindergartens field, so loadFriends only appends to it and notifies the adapter.
 */
package com.ralvodor.module.contact.contacts;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvodor.base.CommonViewHolder;
import com.ralvodor.bean.FriendBean;
import com.ralvodor.bean.FriendListBean;
import com.ralvodor.event.ChatMessageForwardEvent;
import com.ralvodor.event.ContactsSelectEvent;
import com.ralvodor.event.EventBusHelper;
import com.ralvodor.http.ApiClient;
import com.ralvodor.http.EmptyHttpCallback;
import com.ralvodor.http.RequestParam;
import com.ralvodor.module.chatting.forward.ForwardHelper;
import com.ralvodor.module.contact.R;
import com.ralvodor.sharelibrary.base.ModuleBaseActivity;
import com.ralvodor.sharelibrary.bean.contacts.ContactsClassBean;
import com.ralvodor.sharelibrary.bean.contacts.ContactsKindergartenBean;
import com.ralvodor.sharelibrary.helper.ShareHost;
import com.ralvodor.sharelibrary.view.CusRelativeLayout;
import com.ralvodor.util.ActivityNavigator;
import com.ralvodor.util.GsonUtil;
import com.ralvodor.util.ListUtil;
import com.ralvodor.util.ToastUtils;
import com.lantemex.ImageLoaders;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ContactsClassActivity extends ModuleBaseActivity {

    /**
     * Extra keys shared by the start methods and initData; INTENT_MESSAGE_ID is written and read
     * as a literal instead.
     */
    private static final String KINDERGARTEN_BEAN_KEY = "INTENT_KINDERGARTEN_BEAN";
    private static final String SELECT_CLASS_KEY = "INTENT_SELECT_CLASS";
    public static final String IS_SHARE_MODEL = "IS_SHARE_MODEL";

    ExpandableListView listView;
    CusRelativeLayout titleBar;

    private ClassExpandableAdapter adapter;
    private boolean selectClass = false;       // 是否选择班级，true则点击班级时发送选择事件，false则跳转到通讯录
    /**
     * Replaced in initData by the list from the intent; that same instance then becomes the
     * adapter's groups, so changes to it appear after notifyDataSetChanged.
     */
    private List<ContactsKindergartenBean> kindergartens = new ArrayList<>();
    /**
     * FriendBean entries are added to the kindergarten list, so a FriendBean has to be usable as a
     * ContactsKindergartenBean there.
     */
    private List<FriendBean> friends = new ArrayList<>();

    private boolean isShareModel = false;

    /**
     * Normal mode: selectClass and isShareModel both default to false, so friends are loaded and
     * tapping a class opens ContactsActivity.
     */
    public static void start(Context context, ArrayList<ContactsKindergartenBean> kindergartens){
        Intent intent = new Intent();
        intent.setClass(context,ContactsClassActivity.class);
        intent.putExtra(KINDERGARTEN_BEAN_KEY,kindergartens);
        ActivityNavigator.startIntent(context, intent);
    }

    /**
     * Forward mode: class taps open ContactsActivity in forward mode, and friend taps forward the
     * message directly.
     */
    public static void startWithForwardModel(Context context, ArrayList<ContactsKindergartenBean> kindergartens, String messageId){
        Intent intent = new Intent();
        intent.setClass(context,ContactsClassActivity.class);
        intent.putExtra(KINDERGARTEN_BEAN_KEY,kindergartens);
        intent.putExtra("INTENT_MESSAGE_ID", messageId);
        intent.putExtra(IS_SHARE_MODEL, true);
        ActivityNavigator.startIntent(context, intent);
    }

    /**
     * With selectClass true, friends are not loaded and tapping a class only posts a
     * ContactsSelectEvent.
     */
    public static void start(Context context, ArrayList<ContactsKindergartenBean> kindergartens, boolean selectClass){
        Intent intent = new Intent();
        intent.setClass(context,ContactsClassActivity.class);
        intent.putExtra(KINDERGARTEN_BEAN_KEY,kindergartens);
        intent.putExtra(SELECT_CLASS_KEY,selectClass);
        ActivityNavigator.startIntent(context, intent);
    }

    /**
     * Copies the map's values into an ArrayList in the map's own iteration order, and that order
     * becomes the group order on screen.
     */
    public static void start(Context context, Map<String, ContactsKindergartenBean> kindergartens){

        Set<Map.Entry<String, ContactsKindergartenBean>> entrySet = kindergartens.entrySet();
        ArrayList<ContactsKindergartenBean> list = new ArrayList<>();
        for (Map.Entry<String, ContactsKindergartenBean> entry : entrySet) {
            list.add(entry.getValue());
        }
        Intent intent = new Intent();
        intent.setClass(context,ContactsClassActivity.class);
        intent.putExtra(KINDERGARTEN_BEAN_KEY, list);
        ActivityNavigator.startIntent(context, intent);

    }

    /**
     * Same flattening as the map variant of start, plus the message id and share flag.
     */
    public static void startWithForwardModel(Context context, Map<String, ContactsKindergartenBean> kindergartens, String messageId){

        Set<Map.Entry<String, ContactsKindergartenBean>> entrySet = kindergartens.entrySet();
        ArrayList<ContactsKindergartenBean> list = new ArrayList<>();
        for (Map.Entry<String, ContactsKindergartenBean> entry : entrySet) {
            list.add(entry.getValue());
        }
        Intent intent = new Intent();
        intent.setClass(context,ContactsClassActivity.class);
        intent.putExtra(KINDERGARTEN_BEAN_KEY, list);
        intent.putExtra("INTENT_MESSAGE_ID", messageId);
        intent.putExtra(IS_SHARE_MODEL, true);
        ActivityNavigator.startIntent(context, intent);

    }

    @Override
    protected void loadLayout() {
        setContentView(R.layout.bm_contact_activity_contacts_class);
    }

    @Override
    protected void initView() {
        listView = (ExpandableListView) findViewById(R.id.list);
        titleBar = (CusRelativeLayout) findViewById(R.id.container);

    }

    @Override
    protected void initData() {
        titleBar.titleText.setText(R.string.bm_contact_chat_group_select_class);
        titleBar.backView.setVisibility(View.VISIBLE);
        titleBar.backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // May be null when no list was passed; it is then replaced with an empty list before the
        // adapter is built.
        kindergartens = (List<ContactsKindergartenBean>) getIntent().getSerializableExtra(KINDERGARTEN_BEAN_KEY);
        if (kindergartens == null) {
            kindergartens = new ArrayList<>();
        }
        isShareModel = getIntent().getBooleanExtra(IS_SHARE_MODEL, false);
        selectClass = getIntent().getBooleanExtra(SELECT_CLASS_KEY,false);

        adapter = new ClassExpandableAdapter(this, kindergartens);
        listView.setAdapter(adapter);
        // Only the first group is expanded, and only when there is at least one kindergarten;
        // friend groups appended later are not expanded.
        if(!(ListUtil.isEmpty(kindergartens))) {
            listView.expandGroup(0);
        }

        // In selection mode the list holds only kindergartens.
        if (!selectClass) {
            loadFriends();
        }
    }

    private void loadFriends() {
        RequestParam params = new RequestParam();
        params.setLoadCache(false);
        ApiClient.getInstance().getApi3(com.ralvodor.sharelibrary.R.string.bm_api_contacts_friendship_list, params, new EmptyHttpCallback() {
            @Override
            public void onSuccess(int status, String info) {
                FriendListBean bean = GsonUtil.fromJson(info, FriendListBean.class);

                if (bean.errcode == 0) {
                    if (!ListUtil.isEmpty(bean.data)) {
                        // Only the first friend is flagged, and getGroupView shows the rel_top
                        // view on that row alone.
                        bean.data.get(0).isTop = true;
                        friends = bean.data;
                        if (kindergartens == null) {
                            kindergartens = new ArrayList<>();
                        }
                        // Friends are appended after the kindergartens. Because the adapter shares
                        // this list, notifying it is enough to show the new rows.
                        kindergartens.addAll(friends);
                        adapter.notifyDataSetChanged();
                    } else {
                        // The empty message appears only when there are neither friends nor
                        // kindergartens.
                        if (ListUtil.isEmpty(kindergartens)) {
                            titleBar.showEmptyText(getString(R.string.bm_contact_contacts_empty_kindergartens));
                        }
                    }
                } else {
                    // A non-zero errcode shows the server's message as a toast; onFailure below
                    // does nothing, so a failed request leaves the list unchanged.
                    ToastUtils.showBottomToast(bean.errmsg);
                }
            }

            @Override
            public void onFailure(int errorType, Throwable error) {
            }
        });
    }

    @Override
    protected void initListener() {

    }

    @Override
    public void onClick(View v){
    }

    public void onEvent(ChatMessageForwardEvent event) {
        finish();
    }

    /**
     * Groups are kindergartens or friends. Only kindergarten groups with classes have children,
     * and each child row is a class.
     */
    class ClassExpandableAdapter extends BaseExpandableListAdapter{

        Context context;
        List<ContactsKindergartenBean> groups;
        Drawable arrowDown;
        Drawable arrowUp;

        public ClassExpandableAdapter(Context context, List<ContactsKindergartenBean> items){
            groups = items;
            arrowDown = getResources().getDrawable(R.drawable.bm_icon_arrow_down);
            arrowUp = getResources().getDrawable(R.drawable.bm_icon_arrow_up);
            this.context = context;
        }

        @Override
        public int getGroupType(int groupPosition) {
            // Friend groups get type 2 and kindergarten groups get type 1; getGroupView switches
            // on this value to choose a layout.
            return  groups.get(groupPosition) instanceof FriendBean ? 2 : 1;
        }

        @Override
        public int getGroupTypeCount() {
            return 2;
        }

        @Override
        public int getGroupCount() {
            return groups.size();
        }

        @Override
        public int getChildrenCount(int i) {
            // A null classes list counts as zero children, so getChildView is never asked for a
            // child of such a group.
            return groups.get(i).classes == null ? 0 : groups.get(i).classes.size();
        }

        @Override
        public Object getGroup(int i) {
            return groups.get(i);
        }

        @Override
        public Object getChild(int i, int i1) {
            return ListUtil.isEmpty(groups.get(i).classes) ? null :groups.get(i).classes;
        }

        @Override
        public long getGroupId(int i) {
            // Ids are plain positions, which matches hasStableIds returning false: ids change
            // whenever groups are added.
            return i;
        }

        @Override
        public long getChildId(int i, int i1) {
            return i1;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public View getGroupView(final int groupPosition, boolean expanded, View converView, ViewGroup viewGroup) {
            // converView is ignored and a fresh layout is inflated on every call, so the type only
            // decides which layout gets built.
            int type = getGroupType(groupPosition);
            switch (type) {
                case 1: {
                    ContactsKindergartenBean bean = groups.get(groupPosition);
                    converView  = getLayoutInflater().inflate(R.layout.bm_contact_layout_contacts_class_group, null);
                    TextView textView = (TextView) converView.findViewById(R.id.text);
                    textView.setText(bean.name);

                    // The arrow reflects the expanded state passed in, pointing up when the group
                    // is open.
                    textView.setCompoundDrawablesWithIntrinsicBounds(null, null, expanded ? arrowUp : arrowDown, null);
                    break;
                }
                case 2: {
                    final FriendBean friend = (FriendBean) groups.get(groupPosition);

                    converView = getLayoutInflater().inflate(R.layout.bm_layout_contact_user_item, null);
                    CommonViewHolder.getHolder(converView).setText(R.id.tv_name, friend.nick);
                    CommonViewHolder.getHolder(converView).setVisible(R.id.rel_top, friend.isTop);
                    ImageLoaders.displayImage(context, friend.photo, (ImageView) converView.findViewById(R.id.iv_avatar));

                    converView.findViewById(R.id.rel_item).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The message id is read from the launch intent at click time.
                            // memberId is turned into a string by concatenation before it is
                            // handed to ForwardHelper or the host callback.
                            if (isShareModel) {
                                String messageId = getIntent().getStringExtra("INTENT_MESSAGE_ID");
                                ForwardHelper.forwardMessage(ContactsClassActivity.this, friend.nick, friend.photo, friend.memberId + "", friend.imid, messageId);
                            } else {
                                ShareHost.getInstance().getCallback().openContact(context, friend.memberId + "", null, friend.imid + "", friend.nick, friend.photo, "");
                            }
                        }
                    });
                    break;
                }
            }
            return converView;
        }

        @Override
        public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View converView, ViewGroup viewGroup) {
            ChildViewHolder childViewHolder = new ChildViewHolder();

            // A fresh child layout is inflated every time; the holder created above is filled in
            // but not attached to the view.
            converView = getLayoutInflater().inflate(R.layout.bm_contact_layout_contacts_class_child, null);
            childViewHolder.titleView = (TextView) converView.findViewById(R.id.text);
            // classes is non-null here because getChildrenCount reports zero children for a null
            // list.
            childViewHolder.titleView.setText(groups.get(groupPosition).classes.get(childPosition).name);
            converView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The group and class are looked up again when the row is clicked, so they
                    // match the list as it stands at that moment.
                    ContactsKindergartenBean kindergarten = groups.get(groupPosition);
                    ContactsClassBean classBean = kindergarten.classes.get(childPosition);
                    // In selection mode the chosen kindergarten and class are posted together, and
                    // this screen stays open.
                    if(selectClass){
                        EventBusHelper.post(new ContactsSelectEvent(kindergarten, classBean));
                    } else {
                        if (isShareModel) {
                            String messageId = getIntent().getStringExtra("INTENT_MESSAGE_ID");
                            // The numeric kindergarten id is converted with String.valueOf because
                            // ContactsActivity takes string ids. Passing the message id on keeps
                            // the next screen in forward mode.
                            ContactsActivity.startWithForwardModel(view.getContext(), String.valueOf(kindergarten.id), classBean.classid, classBean.checkinid, messageId);
                        } else {
                            ContactsActivity.start(view.getContext(), String.valueOf(kindergarten.id), classBean.classid, classBean.checkinid);
                        }
                    }
                }
            });

            return converView;
        }

        @Override
        public boolean isChildSelectable(int i, int i1) {
            // Children are not selectable through the list, so class clicks are handled only by
            // the listener set on each child view.
            return false;
        }

        class ChildViewHolder{
            TextView titleView;
        }

        class GroupViewHolder{
            TextView titleView;
            View itemView;

        }
    }

}
