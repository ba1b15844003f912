/*
 * Renders contact search results as rows of avatar and name, and makes a tapped row share content
 * with that contact. Each row looks up its avatar in the local user database by user id. A tap
 * reads the share fields from the map passed in, asks FriendshipApi whether the contact may be
 * messaged, and then shows a ShareDialog. When the share is confirmed, a link message is sent, an
 * optional text comment follows, and ContactsFinishEvent is posted so the search screen closes.
 * The item list belongs to the caller and is changed outside this class.
 */
package com.ralvodor.module.share.contacts.search;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvodor.R;
import com.ralvodor.bean.ChatUser;
import com.ralvodor.chat.db.ChatUserDao;
import com.ralvodor.chat.db.UserDbHelper;
import com.ralvodor.chat.message.MessageSender;
import com.ralvodor.event.EventBusHelper;
import com.ralvodor.module.friendship.FriendshipApi;
import com.ralvodor.sharelibrary.event.ContactsFinishEvent;
import com.ralvodor.sharelibrary.view.dialog.ShareDialog;
import com.ralvodor.util.ToastUtils;
import com.lantemex.ImageLoaders;

import java.util.HashMap;
import java.util.List;

public class ContactSearchAdapter extends BaseAdapter {

    /**
     * The same list instance the activity refills; getCount and getView read it on every call.
     */
    private List<ChatUser> items;
    private Context context;
    private View.OnClickListener clickListener;
    /**
     * Share fields keyed "title", "contentString", "imgurl" and "contentUrl". Null turns off the
     * tap action.
     */
    private HashMap<String, String> shareData;
    /**
     * Set before each search; getView passes it to highlight when it binds a row.
     */
    private String keyword;

    public ContactSearchAdapter(Context context, List<ChatUser> items,
                                View.OnClickListener clickListener,
                                HashMap<String, String> data) {
        this.context = context;
        this.items = items;
        this.clickListener = clickListener;
        this.shareData = data;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The holder is stored under the layout id as a tag key, so recycled views reuse it
        // without new findViewById calls.
        if (convertView == null) {
            ViewHolder holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.bm_contact_layout_contacts_item_search, null);
            holder.nameView = (TextView) convertView.findViewById(R.id.tv_name);
            holder.avatarView = (ImageView) convertView.findViewById(R.id.iv_avatar);
            convertView.setTag(R.layout.bm_contact_layout_contacts_item_search, holder);
        }
        ViewHolder holder = (ViewHolder) convertView.getTag(R.layout.bm_contact_layout_contacts_item_search);
        final ChatUser user = items.get(position);
        // The avatar comes from the database record, while the name shown comes from the list
        // item's remark.
        ChatUser oaUser = resolveUser(user);
        String photo = oaUser.getHeadIcon();
        ImageLoaders.displayImage(context, photo, holder.avatarView);
        String nick = user.getRemarkIfExits();
        holder.nameView.setText(highlight(nick, keyword));
        // The listener is replaced on each bind, so a recycled row always acts on the user now at
        // this position.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(shareData == null){
                    return;
                }
                final String title = shareData.get("title");
                final String contentString = shareData.get("contentString");
                final String imgurl = shareData.get("imgurl");
                final String contentUrl = shareData.get("contentUrl");
                // Title, text and target URL are required; the image URL may be empty.
                if (TextUtils.isEmpty(title) || TextUtils.isEmpty(contentString) || TextUtils.isEmpty(contentUrl)) {
                    return;
                }
                FriendshipApi.fetchContactAllowed(user.getMemberid(), new FriendshipApi.PermissionCallback() {
                    @Override
                    public void onResult(boolean allow) {
                        if (allow) {
                            // The dialog shows the list item's photo and nick, not the database
                            // record used for the row avatar.
                            new ShareDialog.ShareDialogBuilder(context)
                                    .setTitle(title)
                                    .setAvatarUrl(user.getPhoto())
                                    .setUserName(user.getNick())
                                    .setActionListener(new ShareDialog.ShareActionListener() {
                                        @Override
                                        public void onConfirm(String comment) {
                                            // The link is sent before the comment, so the comment
                                            // arrives second. An empty comment sends only the
                                            // link.
                                            MessageSender.sendLinkMessage(user.getImid(), title, contentString, imgurl,contentUrl);
                                            if (!TextUtils.isEmpty(comment)) {
                                                MessageSender.sendTextMessage(user.getImid(),comment);
                                            }
                                            ToastUtils.showBottomToastRes(R.string.share_success);
                                            // Closes the search activity through its onEvent
                                            // handler.
                                            EventBusHelper.post(new ContactsFinishEvent());
                                        }

                                        @Override
                                        public void onCancel() {

                                        }
                                    }).build().show();
                        } else {
                            // Shown when the contact does not allow messages, and no dialog opens.
                            ToastUtils.showBottomToast("您不是对方的好友，请先添加对方为好友");
                        }
                    }
                });
            }
        });
        return convertView;

    }

    /**
     * Opens the DAO on each call and looks up by user id. A missing DAO, null item, empty id or no
     * match gives a blank ChatUser, so getView can call getHeadIcon without a null check.
     */
    private ChatUser resolveUser(ChatUser item) {
        ChatUser oaUser = null;
        ChatUserDao userManager = UserDbHelper.openUserDao(context);
        if (userManager != null && item != null && !TextUtils.isEmpty(item.getUserId())) {
            oaUser = userManager.queryByUserId(item.getUserId());
        }
        if (oaUser == null) {
            oaUser = new ChatUser();
        }
        return oaUser;
    }

    /**
     * Takes effect on the next getView; it does not redraw rows by itself.
     */
    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    private CharSequence highlight(String text, String keyword) {
        return text;
    }

    private class ViewHolder {
        TextView nameView;
        ImageView avatarView;
    }
}
