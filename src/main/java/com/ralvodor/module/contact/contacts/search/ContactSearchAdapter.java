/*
 * Backs the contact search list, drawing each matched user from a list that the activity fills in
 * place. For the avatar, each row looks up the user's stored record by user id, and falls back to
 * an empty ChatUser when there is none. The name comes from the user in the list. Tapping a row
 * either forwards a message or opens the contact, depending on the mode fixed at construction.
 */
package com.ralvodor.module.contact.contacts.search;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvodor.bean.ChatUser;
import com.ralvodor.chat.db.ChatUserDao;
import com.ralvodor.chat.db.UserDbHelper;
import com.ralvodor.module.chatting.forward.ForwardHelper;
import com.ralvodor.module.contact.R;
import com.ralvodor.sharelibrary.helper.ShareHost;
import com.lantemex.ImageLoaders;

import java.util.List;

/**
 * This is adapter for contact search list.
 */
public class ContactSearchAdapter extends BaseAdapter {

    private Context context;
    /**
     * Held by reference; the activity updates this list and then resets the adapter, so getCount
     * and getView always read its current contents.
     */
    private List<ChatUser> users;
    private View.OnClickListener clickListener;

    /**
     * True makes a row tap forward messageId to the user; false opens the contact.
     */
    private boolean chatMode;

    private String messageId;

    private String keyword;

    public ContactSearchAdapter(Context context, List<ChatUser> users,
                                View.OnClickListener clickListener) {
        this.context = context;
        this.users = users;
        this.clickListener = clickListener;
    }

    /**
     * Used by the search activity, which passes its share-mode flag as chatMode.
     */
    public ContactSearchAdapter(Context context, List<ChatUser> users,
                                View.OnClickListener clickListener, boolean chatMode, String messageId) {
        this.context = context;
        this.users = users;
        this.clickListener = clickListener;
        this.chatMode = chatMode;
        this.messageId = messageId;
    }

    @Override
    public int getCount() {
        return users.size();
    }

    @Override
    public Object getItem(int position) {
        return users.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // New row views get a ViewHolder stored under the layout id as tag key, so recycled views
        // return it through the same key.
        if (convertView == null) {
            ViewHolder holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.bm_contact_layout_contacts_item_search, null);
            holder.nameView = (TextView) convertView.findViewById(R.id.tv_name);
            holder.avatarView = (ImageView) convertView.findViewById(R.id.iv_avatar);
            convertView.setTag(R.layout.bm_contact_layout_contacts_item_search, holder);
        }
        ViewHolder holder = (ViewHolder) convertView
                .getTag(R.layout.bm_contact_layout_contacts_item_search);
        final ChatUser user = users.get(position);
        // The avatar comes from the database record, because the list entry's own head icon is not
        // used here.
        ChatUser resolvedUser = resolveUser(user);
        String imageUri = resolvedUser.getHeadIcon();
        ImageLoaders.displayImage(context, imageUri, holder.avatarView);
        // The label is the list entry's remark; formatName currently returns it unchanged, so the
        // keyword does not alter the text.
        holder.nameView.setText(formatName(user.getRemarkIfExits(), keyword));
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (chatMode) {
                    ForwardHelper.forwardMessage(context, user.getNick(), user.getPhoto(), user.getMemberid(),
                            user.getImid(), messageId);
                } else {
                    ShareHost.getInstance().getCallback().openContact(view.getContext(), user.getMemberid(), null, user.getImid(), user.getNick(), user.getPhoto(),
                            user.getPhoneNum());
                }
            }
        });
        return convertView;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    /**
     * Opens the dao per call and returns a blank ChatUser when the dao, the user or the user id is
     * missing or the lookup finds nothing, so getView never gets null.
     */
    private ChatUser resolveUser(ChatUser user) {
        ChatUserDao chatUserDao = UserDbHelper.openUserDao(context);
        if (chatUserDao == null || user == null ||
                TextUtils.isEmpty(user.getUserId())) {
            return new ChatUser();
        }
        ChatUser resolvedUser = chatUserDao.queryByUserId(user.getUserId());
        if (resolvedUser != null) {
            return resolvedUser;
        }
        return new ChatUser();
    }

    private CharSequence formatName(String searchName, String keyword) {
        return searchName;
    }


    private class ViewHolder {
        TextView nameView;
        ImageView avatarView;
    }
}
