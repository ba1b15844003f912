/*
 * Binds a reply entry of the timeline into a row: a rich text line made of bold, clickable names,
 * the reply body and, for admins, a hidden marker, plus an optional image. bind stores the
 * position and bean, tags the text view with the bean and builds the text through buildReplyText,
 * which uses buildNameSpan and createNameSpan. Each span tap writes its index (1 author, 2 quoted
 * name, -1 body) into a view tag and calls handleNameClick, which reads that tag back and either
 * reports a name tap or opens one of two cached bottom menus. Menu actions and the image tap go to
 * actionListener with the bound bean and position.
 */
package com.ralvodor.timeline.item;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;

import com.ralvodor.base.CommonViewHolder;
import com.ralvodor.timeline.R;
import com.ralvodor.timeline.bean.ClassChatItemDataBean;
import com.ralvodor.timeline.bean.ClassChatItemDataBean.ReplyData;
import com.ralvodor.timeline.bean.TimelineBean;
import com.ralvodor.util.PublicUtils;
import com.ralvodor.util.CheckUtil;
import com.ralvodor.util.StringUtils;
import com.ralvodor.util.ExpressionUtil;
import com.ralvodor.util.AppLog;
import com.ralvodor.util.DisplayUtil;
import com.ralvodor.view.LinkSpan;
import com.ralvodor.view.TextViewConsume;
import com.ralvodor.view.dialog.BottomMenuDialog;

import java.util.ArrayList;

import prefs.LocalPrefs;

/**
 * 回复卡片holder
 */
public class TimelineItemReplyHolder extends BaseTimelineHolder implements OnClickListener,
        TextViewConsume.SpanTouchCallback {

    private int avatarSize;

    /**
     * Menu for a body tap on the current user's own reply when the body holds no URL; built on
     * first use and reused by later binds of this holder.
     */
    private BottomMenuDialog replyDialog;
    private TextViewConsume contentTextView;

    /**
     * Menu for a body tap when the body holds a URL; its labels live in optionLabels and the
     * delete entry is added or removed before each show.
     */
    private BottomMenuDialog moreDialog;

    /*** 头像 */
    private ImageView avatarView;

    /**
     * Position and bean of the latest bind; dialog listeners created earlier read these fields at
     * click time, so they always act on the current row.
     */
    private int position;
    private TimelineBean timelineBean;

    /**
     * 从回复内容中解析出的链接
     */
    private String contentText;

    /**
     * 操作项label
     */
    private ArrayList<String> optionLabels;

    /**
     * 删除label
     */
    private String deleteLabel;

    /**
     * Text view fetched through the helper in bind, passed to onReplyTextConsume on a long press.
     */
    private View contentView;

    public TimelineItemReplyHolder(View itemView) {
        super(itemView);
        contentTextView = itemView.findViewById(R.id.text_chatlist2_content);
        // Used only until the first bind, which swaps in the long-press movement with this holder
        // as callback.
        contentTextView.setMovementMethod(TextViewConsume.SimpleLinkMovement.getInstance());
        avatarView = itemView.findViewById(R.id.iv_icon);
        // 0.4 times the screen width reported by DisplayUtil, cut to an int.
        avatarSize = (int) (DisplayUtil.getScreenWidth(getContext()) * 0.4f);
    }

    @Override
    public void bind(int position, TimelineBean bean) {
        this.position = position;
        this.timelineBean = bean;
        // handleNameClick reads the bean back from this tag on the tapped view.
        contentTextView.setTag(R.id.tv_item, bean);
        contentTextView.setText(buildReplyText(contentTextView, bean));
        contentTextView.setMovementMethod(TextViewConsume.LongPressLinkMovement.getInstance().setCallback(this));

        String vpic = bean.reply != null ? bean.reply.vpic : null;
        CommonViewHolder viewHelper = CommonViewHolder.getHolder(this.itemView);
        // The image view is shown only when StringUtils.isUrl accepts vpic, which is null when the
        // bean has no reply.
        contentView = viewHelper.setImageUrl(R.id.iv_icon, vpic).setVisible(R.id.iv_icon, StringUtils.isUrl(vpic))
                .setOnClickListener(R.id.iv_icon, this).getView(R.id.text_chatlist2_content);
    }

    /**
     * 构造回复文本
     */
    private CharSequence buildReplyText(final TextViewConsume contentTextView, final TimelineBean bean) {
        // Without a reply the text is empty; every step below relies on bean.reply being non-null.
        if (bean.reply == null)
            return "";
        ClassChatItemDataBean.ReplyData replyData = bean.reply;
        boolean replyHidden;
        String replyContent = replyData.content;
        //去掉图片文本
        if (replyContent.endsWith("[图片]")) {
            // Cuts the four-character marker off the end, e.g. "hi[图片]" becomes "hi".
            replyContent = replyContent.substring(0, replyContent.length() - 4);
        }
        SpannableStringBuilder headBuilder;
        // With a quoted name the head reads "author 回复 quoted: ", otherwise "author: "; e.g. nick
        // "A", quotename "B", content "hi" gives "A 回复 B: hi".
        if (!TextUtils.isEmpty(replyData.quotename)) {
            headBuilder = buildNameSpan(replyData, 1, this);
            headBuilder.append(" 回复 ");
            headBuilder.append(buildNameSpan(replyData, 2, this));
            headBuilder.append(": ");
        } else {
            headBuilder = buildNameSpan(replyData, 1, this);
            headBuilder.append(": ");
        }

        SpannableStringBuilder replyContentBuilder =
                ExpressionUtil.getInstance(contentTextView.getContext()).setExpressionText(contentTextView, replyContent);
        // The whole body gets a span with index -1, so a tap anywhere on it reaches the body
        // branch of handleNameClick.
        replyContentBuilder.setSpan(createNameSpan(this, -1), 0, replyContentBuilder.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // The hidden marker depends on the caller being admin and the reply status being "3"; a
        // null actionListener counts as not admin.
        if (actionListener != null && actionListener.isAdmin() && bean.reply != null) {
            replyHidden = "3".equals(bean.reply.status);
        } else {
            replyHidden = false;
        }

        // Both branches append the body; only the hidden case adds the string resource after it.
        if (replyHidden) {
            headBuilder.append(replyContentBuilder);
            final String replyHiddenDesc = getContext().getString(R.string.timeline_split_reply_hidden);
            headBuilder.append(replyHiddenDesc);
        } else {
            headBuilder.append(replyContentBuilder);
        }
        return headBuilder;
    }

    /**
     * Index 1 takes the author's nick, any other index the quoted name. A null or empty name
     * returns an empty builder with no span and no tag change; otherwise the index is also written
     * to the text view tag, which the span's listener sets again at tap time.
     */
    private SpannableStringBuilder buildNameSpan(final ClassChatItemDataBean.ReplyData replyData,final int index, final TimelineItemReplyHolder holder){
        String nickName;
        if(index == 1){
            nickName = replyData.nick;
        }else {
            nickName = replyData.quotename;
        }

        if(nickName == null || nickName.length() == 0)
            return new SpannableStringBuilder();

        SpannableStringBuilder nickNameBuilder = new SpannableStringBuilder(nickName);
        nickNameBuilder.setSpan(createNameSpan(holder, index), 0, nickNameBuilder.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        holder.contentTextView.setTag(R.id.text_chatlist2_content, index);
        return nickNameBuilder;
    }

    /**
     * The listener stores pos in the text view's tag before calling handleNameClick, so the
     * handler knows which part was tapped. Drawing uses the same color and no underline for all
     * spans, with regular weight for the body (pos -1) and bold for names.
     */
    private LinkSpan createNameSpan(final TimelineItemReplyHolder holder, final int pos) {
        final OnClickListener listener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                holder.contentTextView.setTag(R.id.text_chatlist2_content, pos);
                handleNameClick(v);
            }
        };

        return new LinkSpan(listener, pos) {
            @Override
            public void updateDrawState(TextPaint paint) {
                if (pos == -1)
                {
                    paint.setColor(Color.parseColor("#333333"));
                    paint.setUnderlineText(false);
                    paint.setTypeface(Typeface.DEFAULT);
                } else {
                    paint.setColor(Color.parseColor("#333333"));
                    paint.setUnderlineText(false);
                    paint.setTypeface(Typeface.DEFAULT_BOLD);
                }
            }
        };
    }

    private void handleNameClick(View v) {
        Context context = v.getContext();
        // Any exception here, such as a missing tag when unboxing to int or a null bean, ends
        // handling with no effect.
        try {
            TimelineBean bean = (TimelineBean) v.getTag(R.id.tv_item);
            ClassChatItemDataBean chatListData = bean.chatListBean.data;
            ReplyData replyData = bean.reply;

            int replyTextTag = (int) v.getTag(R.id.text_chatlist2_content);
            // The template id comes from the bound timelineBean, not from the bean read off the
            // tag.
            String templateId = timelineBean.user.checkinid;
            AppLog.logErrorTagged("expanditem", "===>" + replyTextTag + "====");
            switch (replyTextTag){
                case -1:
                    // The extracted URL stays in contentText so the open-link item of moreDialog
                    // can use it later. With no URL, the reply's memberid is compared with the
                    // stored openid: a match opens the own-reply menu, anything else goes straight
                    // to the reply editor.
                    contentText = StringUtils.extractHttpUrl(replyData.content);

                    if(TextUtils.isEmpty(contentText)){
                        String replyerId = replyData.memberid;
                        String myOpenId = LocalPrefs.getString("openid", "");
                        if (myOpenId.equals(replyerId)) {
                            showOwnReplyMenu(context, replyData, chatListData);
                        } else {
                            showReplyEditor(context, replyData);
                        }
                    }else {
                        showReplyMenu(chatListData, replyData);
                    }
                    break;
                case 1:
                    // Author tap reports memberid and nick; the quoted-name tap below reports
                    // quotememberid and quotename.
                    actionListener.onNameClick(context, templateId, replyData.memberid, replyData.nick);
                    break;
                case 2:
                    actionListener.onNameClick(context, templateId, replyData.quotememberid, replyData.quotename);
                    break;
            }
        } catch (Exception e) {

        }
    }

    @Override
    public void onClick(View v) {
        // Rapid repeat taps are dropped, then actionListener may veto by position before the image
        // tap is reported.
        if (CheckUtil.isRapidClick()) {
            return;
        }
        if (actionListener.interceptClick(this, position)) {
            return;
        }
        int id = v.getId();
        if (id == R.id.iv_icon) {
            actionListener.onReplyClick(getContext(), timelineBean.reply);
        }
    }

    private void showOwnReplyMenu(final Context context, final ReplyData reply, ClassChatItemDataBean timeline) {
        // The dialog and its listener are created once and reused. The reply, position and bean
        // are read at click time.
        if (replyDialog == null) {
            replyDialog = new BottomMenuDialog(context);
            final ArrayList<String> labels = new ArrayList<>();
            labels.add(context.getString(R.string.reply));
            labels.add(context.getString(R.string.delete));
            replyDialog.setItems(labels);
            replyDialog.setItemClickListener(new BottomMenuDialog.ItemClickListener() {
                @Override
                public void onItemClick(View view, final int index) {
                    if (actionListener == null)
                        return;
                    // Items are matched by label text, so the reply label replies to the bound
                    // reply and the delete label deletes the bound bean; negative indices are
                    // ignored.
                    if (index >= 0) {
                        String label = labels.get(index);
                        if (context.getString(R.string.reply).equals(label)) {
                            actionListener.onReplyToClick(context, timelineBean.reply, timelineBean, position);
                        } else if (context.getString(R.string.delete).equals(label)) {
                            actionListener.onDeleteClick(getContext(), timelineBean, position);
                        }
                    }
                }
            });
        }

        replyDialog.show();
    }

    /**
     * No dialog here; forwards at once to onReplyToClick with the bound bean and position.
     */
    public void showReplyEditor(final Context context, final ReplyData reply) {

        actionListener.onReplyToClick(context, reply, timelineBean, position);
    }

    private void showReplyMenu(ClassChatItemDataBean timeline, final ReplyData reply) {
        Context ctx = itemView.getContext();
        // The dialog and labels are built once. Later calls only add or remove the delete label,
        // and the click listener reads the bound reply at click time.
        if(moreDialog == null) {
            moreDialog = new BottomMenuDialog(ctx);
            optionLabels = new ArrayList<>(2);
            optionLabels.add(ctx.getString(R.string.reply));
            optionLabels.add(ctx.getString(R.string.webview_openurl));
            deleteLabel = ctx.getString(R.string.delete);


            moreDialog.setItemClickListener(new BottomMenuDialog.ItemClickListener() {
                @Override
                public void onItemClick(View view, final int ap) {
                    Context ctx = view.getContext();
                    // Positions follow optionLabels: 0 reply, 1 open contentText as a web page, 2
                    // delete, which only exists while deleteLabel is in the list.
                    switch(ap) {
                        case 0:
                            if(timelineBean.reply != null) {
                                showReplyEditor(ctx, timelineBean.reply);
                            }
                            break;
                        case 1:
                            PublicUtils.openWebPage(view.getContext(), contentText);
                            break;
                        case 2:
                            if(reply == null || actionListener == null)
                                break;
                            actionListener.onDeleteClick(getContext(), timelineBean, position);
                            break;
                    }
                }
            });
            moreDialog.setItems(optionLabels);
        }
        String myOpenId = LocalPrefs.getString("openid", "");
        String replyerId = reply.memberid;

        // Delete is added only for the user's own reply and only if absent, and removed otherwise,
        // so repeated shows never duplicate it; the edits go into the same list handed to
        // setItems.
        if(myOpenId.equals(replyerId)) {
            if(!optionLabels.contains(deleteLabel)) {
                optionLabels.add(deleteLabel);
            }
        } else {
            if(optionLabels.contains(deleteLabel)) {
                optionLabels.remove(deleteLabel);
            }
        }

        moreDialog.show();
    }


    @Override
    public void onSpanLongClick(View textView, int start, int end) {
        if(actionListener != null) {
            // Forwards the start and end offsets of the pressed span together with the text view
            // and the bound bean.
            actionListener.onReplyTextConsume(contentView, timelineBean, start, end);
        }

    }

    @Override
    public void onSpanClick(View textView, int start, int end) {

    }

    /**
     * Callbacks this holder fires for the image tap, replying, name taps and deletion; isAdmin,
     * interceptClick and onReplyTextConsume used above are called on actionListener but are not
     * declared in this interface.
     */
    public interface ReplyActionListener {
        void onReplyClick(Context context, ReplyData replyData);
        void onReplyToClick(final Context context, final ReplyData replyData, final TimelineBean bean, final int position);
        void onNameClick(Context ctx, String templateId,String memberId, String memberName);

        void onDeleteClick(Context context, TimelineBean bean, int position);
    }
}
