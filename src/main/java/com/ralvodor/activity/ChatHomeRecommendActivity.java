/*
 * Lists members recommended by the server and lets the user add one as a chat contact or open a
 * chat with them. processBiz shows members cached by ContactCache at once and requests the member
 * list only when that cache is empty; pull-to-refresh requests it again. Both list and add
 * responses arrive in RecommendCallback: a list replaces the adapter's items and is synced to the
 * database, and a successful add saves selectedMember as a contact and posts ChatContactEvent so
 * the contact page reloads. Leaving by back or by the nav button sets result code 999.
 */
package com.ralvodor.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvodor.R;
import com.ralvodor.bean.ChatUser;
import com.ralvodor.bean.ErrorBean;
import com.ralvodor.chat.db.ChatUserDao;
import com.ralvodor.chat2.ChatHelper;
import com.ralvodor.chat2.IntentHelper;
import com.ralvodor.event.ChatContactEvent;
import com.ralvodor.event.EventBusHelper;
import com.ralvodor.http.ApiClient;
import com.ralvodor.http.EmptyHttpCallback;
import com.ralvodor.http.HttpCallback;
import com.ralvodor.http.HttpErrorHandler;
import com.ralvodor.http.RequestParam;
import com.ralvodor.parseBean.ImUserListParseBean;
import com.ralvodor.sharelibrary.helper.ImageUrlHelper;
import com.ralvodor.view.RefreshListView;
import com.ralvodor.util.AppLog;
import com.ralvodor.util.PublicUtils;
import com.ralvodor.util.ContactCache;
import com.ralvodor.util.GsonUtil;
import com.lantemex.ImageOptions;
import com.ralvodor.util.StringUtils;
import com.ralvodor.util.ToastUtils;
import com.easemob.chat.EMContactManager;
import com.lantemex.ImageOptions;
import com.lantemex.ImageCacheManager;

import java.util.ArrayList;
import java.util.List;

public class ChatHomeRecommendActivity extends FrameBaseActivity {
    private View navLeftButton;
    private TextView titleView;
    private RefreshListView listView;
    private TextView emptyHint;

    private RecommendAdapter adapter;
    /**
     * One callback serves both the member-list and the add request, told apart by the method id.
     */
    private HttpCallback callback = new RecommendCallback();

    /**
     * Member whose add button was tapped last; the add response saves and marks this member.
     */
    private ImUserListParseBean.Member selectedMember;

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.navi_bar_leftbtn:
            	finishWithResult();
                break;
            default:
                break;
        }
    }

	/**
	 * Back and the nav button both end here, so result 999 is set on each of these exits; the
	 * contact page refreshes recommended members on any return.
	 */
	private void finishWithResult() {
		setResult(999);
		finish();
	}
	
	@Override
	public void onBackPressed() {
		finishWithResult();
	}

    @Override
    protected void loadLayout() {
        setContentView(R.layout.activity_chathome_recommend);
    }

    @Override
    protected void findViewById() {
        navLeftButton = findViewById(R.id.navi_bar_leftbtn);
        titleView = (TextView) findViewById(R.id.title_bar_center_text);
        listView = (RefreshListView) findViewById(R.id.list_recommend);
        emptyHint = (TextView) findViewById(R.id.textContent);
        // Tapping the title bar scrolls the list back to the top.
        PublicUtils.setScrollToTopOnClick(findViewById(R.id.navi_title), listView);
    }

    @Override
    protected void setListener() {
        navLeftButton.setOnClickListener(this);
        listView.setMyListViewListener(new RefreshListView.ListViewListener() {

			@Override
			public void onRefresh() {
				loadRecommendList();
			}

			@Override
			public void onLoadMore() {}
		});
    }

    @Override
    protected void processBiz() {
        navLeftButton.setVisibility(View.VISIBLE);
        titleView.setText(R.string.chathome_recommend);
        emptyHint.setText(R.string.recommed_empty);
        // Loading more is off; pull-to-refresh reloads the whole list.
        listView.setPullLoadEnable(false);
        listView.setPullRefreshEnable(true);
		List<ImUserListParseBean.Member> members = ContactCache.loadRecommendMembers(getApplicationContext());
		// With no cached members the adapter starts on an empty list and the server reply fills
		// it.
		if (members == null || members.isEmpty()) {
			members = new ArrayList<>();
			loadRecommendList();
		}
		adapter = new RecommendAdapter(this, members);
		listView.setAdapter(adapter);
		updateEmptyView();
    }

	/**
	 * Shows the hint's parent and hides the list when there are no members, and the reverse
	 * otherwise.
	 */
	private void updateEmptyView() {
        if(adapter.getCount() == 0){
        	((ViewGroup) emptyHint.getParent()).setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        } else {
        	((ViewGroup) emptyHint.getParent()).setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
        }
	}

	@Override
    public void refresh(Object... param) {
    }

    private class RecommendCallback extends EmptyHttpCallback {
        @Override
        public void onSuccess(int method, String content) {
            int code = -1;
            String msg = null;
            switch(method){
                case R.string.parent_member_list: {
                    ImUserListParseBean parseBean = GsonUtil.fromJson(content, ImUserListParseBean.class);
                    // An unparseable body gives code -1 and takes the error-message path.
                    code = (parseBean == null) ? -1 : parseBean.errcode;
                    msg = (parseBean == null) ? null : parseBean.errmsg;
                    if (code == 0) {
                        // A missing recom list becomes an empty one so getCount can call size, and
                        // the empty hint then shows.
                        if (parseBean.recom == null) {
                            parseBean.recom = new ArrayList<ImUserListParseBean.Member>();
                        }
                        adapter.setItems(parseBean.recom);
                        updateEmptyView();
                        // The whole response, not only the recommendations, is written to the
                        // local user database.
                        ChatHelper.syncUserList(getApplicationContext(), parseBean);
                    }
                    else {
                    	HttpErrorHandler.showErrorMessage(getApplication(), code, msg);
                    }
                    break;
                }
                case R.string.parent_member_add:{
                    ErrorBean parseBean = GsonUtil.fromJson(content, ErrorBean.class);
                    code = (parseBean == null) ? -1 : parseBean.errcode;
                    msg = (parseBean == null) ? null : parseBean.errmsg;
                    // A non-zero code leaves the row unchanged and shows no message.
                    if (code == 0) {
                        // The member is saved locally first; then their IM id is removed from the
                        // chat blacklist and the row is marked added, and an exception there is
                        // printed and leaves the row as it was.
                        saveSelectedContact();
                        try {
							EMContactManager.getInstance().deleteUserFromBlackList(selectedMember.imid);
							if (selectedMember != null) {
								selectedMember.hasAdded = true;
								adapter.notifyDataSetChanged();
							}
						}
                        catch (Exception e) {
							e.printStackTrace();
						}
                    }
                    break;
                }
            }
            // Ends the pull-to-refresh indicator after either kind of successful response.
            listView.stopRefresh();
        }

        @Override
        public void onFailure(int method, Throwable error) {
            AppLog.logVerboseThrowableFormat("", error);
            // A failed add shows a toast; a failed list fetch only stops the refresh indicator.
            switch (method) {
                case R.string.parent_member_add:
                	ToastUtils.showBottomToastRes(R.string.add_failed);
                    break;
                case R.string.parent_member_list:
                    listView.stopRefresh();
                    break;
            }
        }
    }

    private void addMember(String targetId, int type) {
        RequestParam params = new RequestParam();
        // Cache is off so the add reaches the server; the only caller passes type 1.
        params.setLoadCache(false);
        params.setActivity(this, true);
        params.addParam("targetid", targetId);
        params.addParam("type", type + "");
        ApiClient.getInstance().getApi3(R.string.parent_member_add, params, callback);
    }

    private void loadRecommendList() {
        // Sent without cache both on first load and on pull-to-refresh.
        RequestParam params = new RequestParam();
        params.setLoadCache(false);
        ApiClient.getInstance().getApi3(R.string.parent_member_list, params, callback);
    }

    private class RecommendAdapter extends BaseAdapter {
        private Context context;
        private List<ImUserListParseBean.Member> members;
        private ImageCacheManager imageLoader;
        private ImageOptions imageOptions;

        public RecommendAdapter(Context context, List<ImUserListParseBean.Member> addedList) {
            this.context = context;
            this.members = addedList;
            this.imageLoader = ImageCacheManager.getInstance();
            this.imageOptions = ImageOptions.headOptions();
        }

        public List<ImUserListParseBean.Member> getItems() {
            return members;
        }

        /**
         * Replaces the list reference rather than copying it, then redraws.
         */
        public void setItems(List<ImUserListParseBean.Member> items) {
            this.members = items;
            this.notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return members.size();
        }

        @Override
        public Object getItem(int position) {
            return getMember(position);
        }

        public ImUserListParseBean.Member getMember(int position) {
            return members.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Positions serve as item ids.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // Row views are reused; the holder keeps their child views so lookups happen once per
            // inflated row.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = View.inflate(context, R.layout.activity_chathome_recommend_item, null);

                viewHolder.rootLayout  = (RelativeLayout) convertView.findViewById(R.id.rel_container);
                viewHolder.avatarView  = (ImageView) convertView.findViewById(R.id.img_avatar);
                viewHolder.nameView    = (TextView) convertView.findViewById(R.id.textName);
                viewHolder.reasonView  = (TextView) convertView.findViewById(R.id.textReason);

                viewHolder.addButton  = convertView.findViewById(R.id.oper_add);
                viewHolder.addedLabel = convertView.findViewById(R.id.oper_has_added);
                convertView.setTag(viewHolder);
            }else{
                viewHolder = (ViewHolder) convertView.getTag();
            }
            final ImUserListParseBean.Member member = getMember(position);
            viewHolder.nameView.setText(member.nick);
            // Rows without a reason hide the reason line.
            if (TextUtils.isEmpty(member.reason)) {
            	viewHolder.reasonView.setVisibility(View.GONE);
            }
            else {
                viewHolder.reasonView.setVisibility(View.VISIBLE);
                viewHolder.reasonView.setText(member.reason);
            }

            imageLoader.displayWithOptions(member.photo, viewHolder.avatarView, imageOptions);
            // Added members swap the add button for the added label; INVISIBLE keeps the button's
            // space so the row layout does not shift.
            if (member.hasAdded) {
                viewHolder.addButton.setVisibility(View.INVISIBLE);
                viewHolder.addedLabel.setVisibility(View.VISIBLE);
            }
            else {
            	viewHolder.addButton.setVisibility(View.VISIBLE);
            	viewHolder.addedLabel.setVisibility(View.INVISIBLE);
            }
            // Listeners are rebound on every call because a reused row may now show a different
            // member.
            bindActions(member, viewHolder);
            return convertView;
        }

        private void bindActions(final ImUserListParseBean.Member member, ViewHolder viewHolder) {
        	viewHolder.addButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                	// Recorded before the request so the add response knows which member to save
                	// and mark.
                	selectedMember = member;
                    addMember(member.memberid, 1);
                }
            });

            viewHolder.rootLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppLog.logInfoTagged(currentPageName + " setMyListener()", member + "");
                    Intent intent = new Intent();
                    intent.putExtra("targetid", member.memberid);
                    intent.putExtra("showName", member.nick);
                    // The photo URL is passed through resizeImage with 70 before reaching the chat
                    // page.
                    intent.putExtra("showIconUrl", ImageUrlHelper.resizeImage(member.photo, 70));
                    intent.putExtra("chatHomeRecActy", "yes");
                    intent.putExtra("intent_imid", member.imid);

                    Bundle bundle = new Bundle();
                    bundle.putLong("INTENT_MEMBER_ID", StringUtils.parseLongOrZero(member.memberid));
                    bundle.putString("INTENT_USER_NAME", member.nick);
                    intent.putExtras(bundle);
                    IntentHelper.setChattingClass(context, intent);
                    startActivity(intent);
                }
            });
        }

        private class ViewHolder {
            RelativeLayout rootLayout;
            ImageView avatarView;
            TextView nameView;
            TextView reasonView;
            View  addButton;
            View addedLabel;
        }
    }

    private void saveSelectedContact() {
        if (selectedMember == null) {
            return;
        }
        ChatUserDao contactDao = ChatHelper.createUserDb(this);
        // Reuses the stored user with this member id when present, otherwise creates one; either
        // way the Huanxin id, nick, photo and contact flag are overwritten.
        ChatUser contact = contactDao.queryByUserId(selectedMember.memberid);
        if (contact == null) {
            contact = new ChatUser();
            contact.setUserId(selectedMember.memberid);
        }

        contact.setHuanxinId(selectedMember.imid);
        contact.setNick(selectedMember.nick);
        contact.setHeadIcon(selectedMember.photo);
        // Flag 1 is what the contact page's queryByIsContacts(1) selects.
        contact.setIsConttacts(1);
        contactDao.save(contact);
        // The contact page reloads from the database when it receives this event.
        EventBusHelper.post(new ChatContactEvent());
    }
}
