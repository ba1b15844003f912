/*
 * Renders each reply of one class chat entry as a single text line, "nick 回复 quoted nick: content"
 * or "nick: content" without a quote, where each part is a clickable span. Clicking a span stores
 * its index (1 for the name, 2 for the quoted name, -1 for the content) as a tag on the holder's
 * text view and then calls onClick. onClick reads that index with the chat entry and reply tags
 * set in bindViewHolder and calls the matching ReplyListener method. Replies whose status is set
 * and not "1" use the delete colour.
 */
package com.ralvodor.v3.classlife;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.ralvodor.R;
import com.ralvodor.adapter2.EventListAdapter;
import com.ralvodor.bean.ClassChatItemDataBean;
import com.ralvodor.util.ExpressionUtil;
import com.ralvodor.view.LinkSpan;
import com.ralvodor.view.TextViewConsume;

import mvp.base.holder.BaseViewHolder;

public class ReplyAdapter extends EventListAdapter<ClassChatItemDataBean.ReplyData> implements View.OnClickListener {
    private final Context context;
    private final ReplyListener listener;
    private ExpressionUtil expressionUtil;
    /**
     * Chat entry that owns these replies; stored as a tag on each line and passed back to
     * onReplyClick.
     */
    private ClassChatItemDataBean chatItem;
    private final int replyColor;
    private final int deleteColor;

    private final String ownerId;
    private final String ownerName;
    private int classId;

    public ReplyAdapter(int classId, Context context, String ownerId, String ownerName, ClassChatItemDataBean chatItem, ReplyListener listener) {
        this.classId = classId;
        this.context = context;
        this.listener = listener;
        this.ownerId = ownerId;
        this.ownerName = ownerName;

        // 表情
        expressionUtil = ExpressionUtil.getInstance(context);
        // Colours are resolved once here, and bindViewHolder picks between them by reply status.
        replyColor = context.getResources().getColor(R.color.text_reply);
        deleteColor = context.getResources().getColor(R.color.text_reply_delete);
        this.chatItem = chatItem;
    }

    @Override
    public View getView(int position, View reuseView, final ViewGroup parent) {
        ReplyViewHolder holder = null;
        if (reuseView == null) {
            reuseView = View.inflate(context, R.layout.class_chat_list_reply_item, null);
            holder = new ReplyViewHolder(reuseView);
            reuseView.setTag(holder);
        } else {
            holder = (ReplyViewHolder) reuseView.getTag();
        }
        bindViewHolder(holder, position);
        return reuseView;
    }

    @Override
    public void onClick(View view) {
        ClassChatItemDataBean chatItem = (ClassChatItemDataBean) view.getTag(R.layout.class_chat_list_reply_item);
        ClassChatItemDataBean.ReplyData curData = (ClassChatItemDataBean.ReplyData) view.getTag(R.id.text_chatlist2_content);
        // Index written by the clicked span just before this call; anything other than 1 or 2,
        // such as the content span's -1, falls to onReplyClick.
        int index = (Integer) view.getTag(R.layout.class_chat_list_item);

        if (listener != null) {
            switch (index) {
                case 1:
                    // 点击了名字
                    listener.onNameClick(context, ownerId, ownerName, curData);
                    break;

                case 2:
                    // 点击了被回复人的名字
                    listener.onQuoteNameClick(context, ownerId, ownerName, curData);
                    break;

                default:
                    // 其他部分
                    listener.onReplyClick(classId, context, ownerId, ownerName, curData, chatItem);
                    break;
            }
        }
    }

    private SpannableStringBuilder buildNickSpan(ClassChatItemDataBean.ReplyData curData, int index, ReplyViewHolder holder) {
        SpannableStringBuilder builder;
        // Index 1 selects the replier's nick and any other index the quoted nick; a null or empty
        // nick gives an empty builder with no span and sets no tags.
        String nick = index == 1 ? curData.nick : curData.quotename;
        if (nick != null && nick.length() != 0) {
            builder = new SpannableStringBuilder(nick);
            builder.setSpan(createClickSpan(holder, index), 0, nick.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // Each call overwrites these tags, so after binding the index tag holds the index of
            // the last nick built.
            holder.textView.setTag(R.color.white, Integer.valueOf(classId));
            holder.textView.setTag(R.layout.class_chat_list_item, Integer.valueOf(index));
        } else {
            builder = new SpannableStringBuilder();
        }
        return builder;
    }

    private LinkSpan createClickSpan(ReplyViewHolder holder, int index) {
        return new LinkSpan(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Several spans share one text view and the bound index tag reflects only the last
                // buildNickSpan call, so each span writes its own index before onClick reads it.
                holder.textView.setTag(R.layout.class_chat_list_item, Integer.valueOf(index));
                ReplyAdapter.this.onClick(view);
            }
        }, index);
    }

    public void bindViewHolder(BaseViewHolder baseHolder, int position) {
        ReplyViewHolder holder = (ReplyViewHolder) baseHolder;
        // 显示评论
        ClassChatItemDataBean.ReplyData curData = getItem(position);
        if (curData == null) {
            return;
        }
        // A null status or "1" uses the normal reply colour; any other status uses the delete
        // colour.
        if (curData.status == null || "1".equals(curData.status)) {

            holder.textView.setTextColor(replyColor);
        } else {
            holder.textView.setTextColor(deleteColor);
        }

        SpannableStringBuilder sb;

        if (!TextUtils.isEmpty(curData.quotename)) {
            // The quoted part is added only when quotename is non-empty, so nick A with quotename
            // B gives "A 回复 B: ".
            sb = buildNickSpan(curData, 1, holder).append(" 回复 ").append(buildNickSpan(curData, 2, holder)).append(": ");

        } else {
            sb = buildNickSpan(curData, 1, holder).append(": ");
        }

        // With empty content only the name part is shown, and the text and tags are still set.
        if (holder.textView != null) {
            if (!TextUtils.isEmpty(curData.content)) {
                SpannableStringBuilder content = new SpannableStringBuilder(curData.content);
                // The content span uses index -1 so a tap on the text itself reaches onReplyClick.
                content.setSpan(createClickSpan(holder, -1), 0, content.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                sb.append(content);
            }

            // The assembled spans and the current text size in pixels go through ExpressionUtil
            // before display.
            holder.textView.setText(expressionUtil.createExpressionText(sb, (int) holder.textView.getTextSize()));
            holder.textView.setMovementMethod(TextViewConsume.SimpleLinkMovement.getInstance());
            // Tags read back by onClick: the owning chat entry and this line's reply.
            holder.textView.setTag(R.layout.class_chat_list_reply_item, this.chatItem);
            holder.textView.setTag(R.id.text_chatlist2_content, curData);
            holder.textView.setBackgroundResource(R.drawable.translucent_selector);
        }
    }

    private class ReplyViewHolder extends BaseViewHolder {
        private TextViewConsume textView;

        private ReplyViewHolder(View reuseView) {
            super(reuseView);
            textView = (TextViewConsume) reuseView.findViewById(R.id.text_chatlist2_content);
        }
    }

    public interface ReplyListener {

        /**
         * Called for taps outside the two names, with the class id and owning chat entry as well
         * as the reply.
         */
        void onReplyClick(int classId,
                          Context context, String owerId, String owerName,
                          ClassChatItemDataBean.ReplyData replyData, ClassChatItemDataBean targetItem);

        /**
         * Called for taps on the replier's name, with the adapter's owner id and name.
         */
        void onNameClick(Context context, String ownerId, String ownerName, ClassChatItemDataBean.ReplyData curData);

        /**
         * Called for taps on the quoted name, with the adapter's owner id and name.
         */
        void onQuoteNameClick(Context context, String ownerId, String ownerName, ClassChatItemDataBean.ReplyData curData);
    }
}
