/*
 * Builds the reply lines under a class chat message, one TextView per reply. Each line is made of
 * clickable spans: the replier's nick (tag 1), an optional quoted nick (tag 2) and the reply
 * content (tag -1). A tap first stores which part was hit as a tag on the TextView, then forwards
 * to the shared click listener. The TextView also carries the parent message and the ReplyData
 * under two other tag keys, so the listener can tell which part of which reply was tapped.
 */
package com.ralvodor.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralvodor.R;
import com.ralvodor.adapter2.EventBaseAdapter;
import com.ralvodor.bean.ClassChatItemDataBean;
import com.ralvodor.bean.ClassChatItemDataBean.ReplyData;
import com.ralvodor.util.ExpressionUtil;
import com.ralvodor.view.LinkSpan;
import com.ralvodor.view.TextViewConsume;

import java.util.List;

public class ClassChatReplyAdapter extends EventBaseAdapter {
    private Context context;
    /**
     * Shared by every span of every row; it may be null, in which case taps only set the tag.
     */
    private View.OnClickListener clickListener;
    private List<ReplyData> replies;
    private ExpressionUtil expression;

    /**
     * Both colors are resolved once in the constructor, not on every bind.
     */
    private int replyColor;
    private int deleteColor;
    //外部点击数据
    private ClassChatItemDataBean message;

    public ClassChatReplyAdapter(Context context, ClassChatItemDataBean message, View.OnClickListener clickListener) {
        this.context = context;
        this.clickListener = clickListener;
        this.message = message;
        // This is the message's own reply_data list, not a copy, so getCount follows changes the
        // message makes to it.
        this.replies = message.reply_data;
        expression = ExpressionUtil.getInstance(context);

        replyColor = context.getResources().getColor(R.color.text_reply);
        deleteColor = context.getResources().getColor(R.color.text_reply_delete);
    }

    @Override
    public int getCount() {
        return replies.size();
    }

    @Override
    public Object getItem(int position) {
        return replies.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ReplyHolder holder = null;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.class_chat_list_reply_item, null);
            holder = new ReplyHolder();
            holder.content = (TextViewConsume) convertView.findViewById(R.id.text_chatlist2_content);
            convertView.setTag(holder);
        } else {
            holder = (ReplyHolder) convertView.getTag();
        }

        ReplyData item = replies.get(position);
        // A null status or "1" gives the normal reply color. Any other value, such as "0", gives
        // the deleted color.
        if (item.status != null && !"1".equals(item.status)) {
            holder.content.setTextColor(deleteColor);
        } else {
            holder.content.setTextColor(replyColor);
        }

        SpannableStringBuilder spannable;
        // With nick "A", quotename "B" and content "hi", the line reads "A 回复 B: hi". Without a
        // quotename it reads "A: hi".
        if (!TextUtils.isEmpty(item.quotename)) {
            spannable = buildNickSpan(item, 1, holder.content).append(" 回复 ")
                    .append(buildNickSpan(item, 2, holder.content))
                    .append(": ");
        } else {
            spannable = buildNickSpan(item, 1, holder.content).append(": ");
        }

        String msg = (item != null && item.content != null) ? item.content : "";
        SpannableStringBuilder contentSpan = new SpannableStringBuilder(msg);
        // The whole content gets one span with tag -1, so a tap anywhere on the text counts as a
        // tap on the content.
        contentSpan.setSpan(createClickSpan(holder.content, -1), 0, contentSpan.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.append(contentSpan);

        int textSize = (int) holder.content.getTextSize();
        // Emoji conversion runs on the assembled text, after the spans are set, using the view's
        // current text size in pixels.
        spannable = expression.createExpressionText(spannable, textSize);

        holder.content.setText(spannable);
        // Set on each bind so that touches on the spans go through this movement method.
        holder.content.setMovementMethod(TextViewConsume.SimpleLinkMovement.getInstance());
        // The row's parent message and its ReplyData are stored under two separate tag keys, which
        // lets the listener find both.
        holder.content.setTag(R.layout.class_chat_list_reply_item, this.message);
        holder.content.setTag(R.id.text_chatlist2_content, item);
        holder.content.setBackgroundResource(R.drawable.translucent_selector);

        return convertView;
    }

    /**
     * Type 1 takes the nick and any other type takes the quotename. A missing or empty name
     * returns an empty builder, so the append chain still works: a reply with no nick renders as
     * ": hi".
     */
    private SpannableStringBuilder buildNickSpan(ReplyData item, int type, final TextView textView) {
        String nick;
        if (type == 1) {
            nick = item.nick;
        } else {
            nick = item.quotename;
        }
        if (nick == null || nick.length() == 0) {
            return new SpannableStringBuilder();
        } else {
            SpannableStringBuilder spanNick = new SpannableStringBuilder(nick);
            spanNick.setSpan(createClickSpan(textView, type), 0, nick.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            return spanNick;
        }
    }

    /**
     * The position argument is not a list index. It is a part marker: 1 for the nick, 2 for the
     * quoted name, -1 for the content.
     */
    private LinkSpan createClickSpan(final TextView textView, final int position) {
        return new LinkSpan(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The marker is written before delegating, so the listener can read it from the
                // TextView under the R.layout.class_chat_list_item key.
                textView.setTag(R.layout.class_chat_list_item, position);
                if (clickListener != null) {
                    clickListener.onClick(v);
                }
            }
        }, position);
    }

    private class ReplyHolder {
        TextViewConsume content;
    }

}
