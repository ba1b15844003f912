/*
 * Shows contacts to pick from, each row with an avatar, a nick and a phone number. The first match
 * of the current keyword in the nick and phone is drawn in red. The avatar URL is read from the
 * locally stored user for the row's user id rather than from the list item. setKeyword does not
 * refresh, so the caller must notify the adapter after changing it.
 */
package com.ralvodor.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvodor.R;
import com.ralvodor.adapter2.EventBaseAdapter;
import com.ralvodor.bean.ChatUser;
import com.ralvodor.chat.db.ChatUserDao;
import com.ralvodor.chat2.ChatHelper;
import com.ralvodor.sharelibrary.helper.ImageUrlHelper;
import com.lantemex.ImageOptions;
import com.lantemex.ImageCacheManager;
import com.lantemex.ImageOptions;

import java.util.List;

/**
 * 选择联系人界面的list adapter
 */
public class ContactSelectAdapter extends EventBaseAdapter {

    private Context context;
    private List<ChatUser> users;
    private ImageCacheManager imageLoader;
    private ImageOptions displayOptions;
    private View.OnClickListener clickListener;
    /**
     * A null keyword turns highlighting off and the text is shown as is.
     */
    private String keyword;

    /**
     * 构造函数
     */
    public ContactSelectAdapter(Context context, List<ChatUser> users,
                                View.OnClickListener clickListener) {
        super();
        this.context = context;
        this.users = users;
        imageLoader = ImageCacheManager.getInstance();
        displayOptions = ImageOptions.headOptions();
        this.clickListener = clickListener;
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
        SelectViewHolder holder = null;
        View view = convertView;
        if (view == null) {
            holder = new SelectViewHolder();
            view = View.inflate(context, R.layout.activity_chatcontact_select_item, null);
            holder.itemLayout = (RelativeLayout) view.findViewById(R.id.rel_select_item);
            holder.nameText = (TextView) view.findViewById(R.id.textName);
            holder.phoneText = (TextView) view.findViewById(R.id.textPhone);
            holder.avatarView = (ImageView) view.findViewById(R.id.img_avatar);
            // The holder is stored under a keyed tag, and the same key must be used when reading
            // it back below.
            view.setTag(R.layout.activity_chatcontact_select_item, holder);
        } else {
            holder = (SelectViewHolder) view.getTag(R.layout.activity_chatcontact_select_item);
        }
        ChatUser bean = users.get(position);
        // The bean is tagged onto the row so the shared click listener can tell which user was
        // chosen.
        holder.itemLayout.setTag(bean);
        holder.itemLayout.setOnClickListener(clickListener);
        // Runs a database query on each bind; when nothing is found an empty ChatUser is used, so
        // the avatar comes from its default head icon.
        ChatUser tmpBean = findStoredUser(bean);
        String avatarUrl = tmpBean.getHeadIcon();
        imageLoader.displayWithOptions(ImageUrlHelper.resizeImage(avatarUrl, 70), holder.avatarView, displayOptions);
        CharSequence nickNameStr = highlightMatch(bean.getNick(), keyword);
        holder.nameText.setText(nickNameStr);
        CharSequence phoneNumStr = highlightMatch(bean.getPhoneNum(), keyword);
        holder.phoneText.setText(phoneNumStr);
        return view;
    }

    private class SelectViewHolder {
        RelativeLayout itemLayout;
        TextView nameText;
        TextView phoneText;
        ImageView avatarView;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }


    /**
     * Colours only the first, case-sensitive match. For example, "Alice" with "li" finds position
     * 1 and colours characters 1 to 3; without a match the plain string is returned.
     */
    private CharSequence highlightMatch(String text, String matchStr) {
        if (text == null || matchStr == null) {
            return text;
        }
        int pos = text.indexOf(matchStr);
        if (pos == -1) {
            return text;
        }
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        ForegroundColorSpan span = new ForegroundColorSpan(Color.RED);
        builder.setSpan(span, pos, pos + matchStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return builder;
    }

    private ChatUser findStoredUser(ChatUser user) {
        // A DAO is created on each call, and a null DAO, null user or empty user id skips the
        // query.
        ChatUserDao dbMgr = ChatHelper.createUserDb(context);
        if (dbMgr != null && user != null && !TextUtils.isEmpty(user.getUserId())) {
            ChatUser bean = dbMgr.queryByUserId(user.getUserId());
            if (bean != null) {
                return bean;
            }
        }
        return new ChatUser();
    }
}
