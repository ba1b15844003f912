/*
 * Renders one comment under a timeline post as a single spannable line, "name 回复 name: content",
 * next to an optional image. Each part is a LinkSpan whose click handler first writes its type
 * into the content view's tag: 1 for the commenter, 2 for the quoted user, -1 for the content.
 * handleTagClick reads that tag together with the bean tag set in bind. It then opens a user,
 * replies directly, or shows one of two bottom menus. Both menus are built once per holder and
 * read the bean and position bound at click time, and linkText carries the extracted URL from the
 * content click to the menu's open-link item.
 */
package com.ralvodor.timeline.holder;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.ralvodor.base.CommonViewHolder;
import com.ralvodor.timeline.R;
import com.ralvodor.timeline.bean.ClassChatItemDataBean;
import com.ralvodor.timeline.bean.TimelineBean;
import com.ralvodor.util.AppLog;
import com.ralvodor.util.AppRouter;
import com.ralvodor.util.CheckUtil;
import com.ralvodor.util.DisplayUtil;
import com.ralvodor.util.ExpressionUtil;
import com.ralvodor.util.StringUtils;
import com.ralvodor.view.LinkSpan;
import com.ralvodor.view.TextViewConsume;
import com.ralvodor.view.dialog.BottomMenuDialog;
import prefs.LocalPrefs;

import java.util.ArrayList;

/**
 * 描述：评论列表item
 */
public class ReplyItemHolder extends BaseTimelineHolder implements View.OnClickListener, TextViewConsume.SpanTouchCallback {

    private TextViewConsume contentText;
    private ImageView avatarView;
    private TimelineBean timelineBean;
    private int position;
    private View viewHelper;

    public ReplyItemHolder(View view) {
        super(view);
        contentText = (TextViewConsume) view.findViewById(R.id.text_chatlist2_content);
        // bind replaces this movement with the long-press movement, which also reports span long
        // presses to this holder.
        contentText.setMovementMethod(TextViewConsume.SimpleLinkMovement.getInstance());
        avatarView = (ImageView) view.findViewById(R.id.iv_icon);
        maxContentWidth = (int) (DisplayUtil.getScreenWidth(getContext()) * 0.4f);
    }

    @Override
    public void bind(int position, TimelineBean bean) {
        this.position = position;
        this.timelineBean = bean;
        // The bean is stored on the content view under tv_item so that handleTagClick, which
        // receives only the clicked view, can recover it.
        contentText.setTag(R.id.tv_item, bean);
        CharSequence s = buildReplyText(contentText,bean);
        contentText.setText(s);
        contentText.setMovementMethod(TextViewConsume.LongPressLinkMovement.getInstance().setCallback(this));
        String avatar = null;
        if (bean.reply != null) {
            avatar = bean.reply.vpic;
        }
        // The image shows only when vpic passes isUrl. viewHelper ends up holding the content text
        // view, which onSpanLongClick passes to the listener.
        viewHelper = CommonViewHolder.getHolder(itemView).setImageUrl(R.id.iv_icon, avatar).setVisible(R.id.iv_icon, StringUtils.isUrl(avatar)).setOnClickListener(R.id.iv_icon, this)
                .getView(R.id.text_chatlist2_content);
    }

    private CharSequence buildReplyText(TextViewConsume labelText, TimelineBean bean) {
        if (bean.reply == null) {
            return "";
        }
        ClassChatItemDataBean.ReplyData reply = bean.reply;
        String replycontent = reply.content;
        // Strips a trailing four-character "[图片]" marker, so "好看[图片]" becomes "好看".
        if (replycontent.endsWith("[图片]")) {
            replycontent = replycontent.substring(0, replycontent.length() - 4);
        }
        SpannableStringBuilder retSp = null;
        // With a quoted name the prefix is "nick 回复 quotename: ", otherwise "nick: ". Each name
        // carries its own clickable span.
        if (!TextUtils.isEmpty(reply.quotename)) {
            retSp = buildNameSpan(reply, 1, this);
            retSp.append(" 回复 ").append(buildNameSpan(reply, 2, this));
            retSp.append(": ");
        } else {
            retSp = buildNameSpan(reply, 1, this);
            retSp.append(": ");
        }

        SpannableStringBuilder builder = ExpressionUtil.getInstance(labelText.getContext()).setExpressionText(labelText, replycontent);
        // Covering the whole content with a type -1 span sends any tap on the content text to the
        // content branch of handleTagClick.
        builder.setSpan(createNameSpan(this, -1), 0, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // When hiding is enabled and the reply status equals "3", a string resource is appended
        // after the content.
        if ((actionListener != null && actionListener.isHideEnabled()) && bean.reply != null && "3".equals(bean.reply.status)) {
            return retSp.append(builder).append(getContext().getString(R.string.timeline_split_reply_hidden));
        } else {
            retSp.append(builder);
            return retSp;
        }
    }

    /**
     * 构建人名的buffer
     *
     * @param type    1，评论人名字，2，被回复人名字
     */
    private SpannableStringBuilder buildNameSpan(ClassChatItemDataBean.ReplyData r, int type, ReplyItemHolder spanTag) {
        // Type 1 reads nick and any other type reads quotename. A null or empty name returns an
        // empty builder with no span.
        String name = type == 1 ? r.nick : r.quotename;
        if (null == name || name.length() == 0) {
            return new SpannableStringBuilder();
        }
        SpannableStringBuilder stringBuilder = new SpannableStringBuilder(name);

        stringBuilder.setSpan(createNameSpan(spanTag, type), 0, name.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // This write happens while the text is built; each span's click handler overwrites it, so
        // the value read at click time is the tapped span's type.
        spanTag.contentText.setTag(R.id.text_chatlist2_content, type);
        return stringBuilder;
    }

    private LinkSpan createNameSpan(final ReplyItemHolder spanTag, final int type) {
        // 点击string的处理事件
        View.OnClickListener clsTag = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tapped span's type is recorded before delegating, because handleTagClick
                // learns the type only from this tag.
                spanTag.contentText.setTag(R.id.text_chatlist2_content, type);
                handleTagClick(v);
            }
        };

        LinkSpan tmpSpan = new LinkSpan(clsTag, type) {
            @Override
            public void updateDrawState(TextPaint ds) {
                // The content span (-1) keeps normal weight and name spans are bold; both use the
                // same color and no underline.
                if (type == -1) {
                    ds.setColor(Color.parseColor("#333333")); // 设置文字颜色
                    ds.setUnderlineText(false); // 去掉下划线
                    ds.setTypeface(Typeface.DEFAULT); // 去掉加粗
                } else {
                    ds.setColor(Color.parseColor("#333333")); // 设置文字颜色
                    ds.setUnderlineText(false); // 去掉下划线
                    ds.setTypeface(Typeface.DEFAULT_BOLD); // 加粗
                }
            }
        };
        return tmpSpan;
    }

    /**
     * 处理评论列表中的人名点击跳转逻辑
     */
    private void handleTagClick(View v) {
        Context ctx = v.getContext();
        try {

            // Both tags come from the clicked view. A missing tag or bean throws and lands in the
            // empty catch, so the click then does nothing.
            TimelineBean timelineBean = (TimelineBean) v.getTag(R.id.tv_item);
            ClassChatItemDataBean classChatItemDataBean = timelineBean.chatListBean.data;
            ClassChatItemDataBean.ReplyData reply = timelineBean.reply;
            int spanType = (int) v.getTag(R.id.text_chatlist2_content);
            // The user id comes from this holder's own bound bean, not from the tagged bean.
            String userid = this.timelineBean.user.checkinid;

            AppLog.logErrorTagged("expanditem", "===>" + spanType + "====");

            switch (spanType) {
                case -1:
                    // 点击评论内容
                    linkText = StringUtils.extractHttpUrl(reply.content);
                    if (TextUtils.isEmpty(linkText)) {
                        // A reply counts as the user's own when its memberid equals the "openid"
                        // string in LocalPrefs. Own plain-text replies get the reply/delete menu,
                        // while others go straight to replying.
                        if (LocalPrefs.getString("openid", "").equals(reply.memberid)) {
                            // 自己的评论
                            showContentMenu(ctx, reply,classChatItemDataBean);
                        } else {
                            // 别人的评论
                            openReply(ctx, reply);
                        }
                    } else {
                        // Content containing a URL always gets the menu with reply and open-link
                        // entries; delete is added only for own replies.
                        showContentMenu(classChatItemDataBean, reply);
                    }
                    break;
                // Name clicks pass the poster's checkinid plus the member id and nick of either
                // the commenter or the quoted user.
                case 1: // 点击评论人名字
                    actionListener.onUserClick(ctx, userid, reply.memberid, reply.nick);
                    break;
                case 2:
                    // 点击被回复人名字
                    actionListener.onUserClick(ctx, userid, reply.quotememberid, reply.quotename);
                    break;
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onClick(final View v) {
        if (CheckUtil.isRapidClick()){
            return;
        }
        // A true return from onHolderClick consumes the click.
        if (actionListener.onHolderClick(this, position)) {
            return;
        }

        if (v.getId() == R.id.iv_icon) {
            actionListener.onReplyImageClick(getContext(), timelineBean.reply);
        }
    }

    private BottomMenuDialog replyMenu;
    private ArrayList<String> menuItems;
    private String deleteLabel;
    private BottomMenuDialog contentMenu;
    private String linkText;
    private int maxContentWidth;

    /**
     * 显示弹窗（回复，删除）
     */
    private void showContentMenu(final Context ctx, final ClassChatItemDataBean.ReplyData reply,ClassChatItemDataBean rootReply) {

        // The dialog and its listener are built once and reuse the ctx captured on that first
        // call; the reply is read from the currently bound bean.
        if (replyMenu == null) {
            replyMenu = new BottomMenuDialog(ctx);
            final ArrayList<String> items = new ArrayList<String>();
            items.add(ctx.getString(R.string.reply));
            items.add(ctx.getString(R.string.delete));
            replyMenu.setItems(items);
            // Items are matched by label text rather than by index.
            replyMenu.setItemClickListener(new BottomMenuDialog.ItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    if (actionListener == null) {
                        return;
                    }

                    if (position >= 0) {
                        String label = items.get(position);
                        if (ctx.getString(R.string.reply).equals(label)) {
                            // 回复
                            actionListener.onReplyTo(ctx, timelineBean.reply, timelineBean, ReplyItemHolder.this.position);
                        } else if (ctx.getString(R.string.delete).equals(label)) {
                            // 删除评论
                            actionListener.onDelete(getContext(), timelineBean, ReplyItemHolder.this.position);
                        }
                    }
                }
            });
        }
        replyMenu.show();
    }

    /**
     * 回复评论列表中的
     */
    public void openReply(Context ctx, final ClassChatItemDataBean.ReplyData reply) {
        //第一个参数上下文，第二个参数回复的话，第三个参数这个评论最原始的话，第四个参数位置
        actionListener.onReplyTo(ctx, reply, timelineBean, position);
    }

    private void showContentMenu(ClassChatItemDataBean rootReply, final ClassChatItemDataBean.ReplyData reply) {
        final Context ctx = itemView.getContext();

        // As with replyMenu, the listener reads the reply from the currently bound bean.
        if (contentMenu == null) {
            contentMenu = new BottomMenuDialog(ctx);
            // Reply sits at index 0 and open link at index 1. Delete, when present, is index 2,
            // which is the order the position switch below expects.
            menuItems = new ArrayList<String>(2);
            menuItems.add(ctx.getString(R.string.reply));
            menuItems.add(ctx.getString(R.string.webview_openurl));
            // The label is cached so the same string is added and removed on later calls.
            deleteLabel = ctx.getString(R.string.delete);

            contentMenu.setItemClickListener(new BottomMenuDialog.ItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    Context ctx = view.getContext();
                    switch (position) {
                        case 0:
                            // 回复
                            if (timelineBean.reply != null) {
                                openReply(ctx, timelineBean.reply);
                            }
                            break;
                        case 1:
                            // 打开链接
                            AppRouter.createIntent(view.getContext(), linkText);
                            break;
                        case 2:
                            // 删除评论
                            if (reply != null) {
                                if (actionListener != null) {
                                    actionListener.onDelete(getContext(), timelineBean, ReplyItemHolder.this.position);
                                }
                            }
                            break;
                    }
                }
            });
            contentMenu.setItems(menuItems);
        }

        // The delete label is added for own replies and removed for others, and the contains
        // checks keep repeated calls from duplicating it.
        if (LocalPrefs.getString("openid", "").equals(reply.memberid)) {
            // 自己的评论
            if (!menuItems.contains(deleteLabel)) {
                menuItems.add(deleteLabel);
            }
        } else {
            // 别人的评论
            if (menuItems.contains(deleteLabel)) {
                menuItems.remove(deleteLabel);
            }
        }

        contentMenu.show();
    }

    @Override
    public void onSpanClick(View v, int type, int position) {

    }

    @Override
    public void onSpanLongClick(View v, int type, int position) {
        if(actionListener!=null){
            // Forwards the long press with the content view saved in bind, plus the span type and
            // position.
            actionListener.onItemClick(viewHelper,timelineBean,type,position);
        }
    }

    public interface ReplyActionListener {
        /**
         * 打开回复指定评论或文章
         */
        void onReplyTo(Context context, ClassChatItemDataBean.ReplyData reply, TimelineBean parent, int position);

        void onUserClick(Context context, String checkinid, String p_uid, String p_nick);

        void onDelete(Context context, TimelineBean bean, int itemPosition);

        void onReplyImageClick(Context context, ClassChatItemDataBean.ReplyData reply);
    }

}
