/*
 * Renders one reply under a class-life post as a single line of clickable text and routes taps on
 * it. bind stores the item and builds "nick 回复 quotename: body", with a picture icon when the body
 * has one. Each name and the body carry a click span with an action code (1, 2 or -1). A tap
 * writes that code into a tag on contentView and calls onClick, which reads the item and the code
 * back from tags. It then opens a user page, a reply/open-link menu, a delete menu or a quick
 * reply, and replying and deleting go to the ActionCallback taken from init.
 */
package com.ralvodor.module.classlife.item;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.View;

import com.ralvodor.R;
import com.ralvodor.bean.ClassChatItemDataBean;
import com.ralvodor.bean.ClassLifeBean;
import com.ralvodor.chat2.IntentHelper;
import com.ralvodor.multiple.RecyclerViewAdapter;
import com.ralvodor.multiple.RecyclerViewHolder;
import com.ralvodor.util.ClipboardUtil;
import com.ralvodor.util.PublicUtils;
import com.ralvodor.util.StringUtils;
import com.ralvodor.util.ExpressionUtil;
import com.ralvodor.util.AppLog;
import com.ralvodor.v3.contract.ChatListActions;
import com.ralvodor.view.LinkSpan;
import com.ralvodor.view.TextViewConsume;
import com.ralvodor.view.dialog.BottomMenuDialog;
import com.umeng.analytics.MobclickAgent;
import prefs.LocalPrefs;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息item里面评论的viewholder
 */

// ViewHolder实现具体绑定数据到view的逻辑
public class ClassLifeReplyHolder extends RecyclerViewHolder<ClassLifeBean> implements View.OnClickListener {
    /**
     * Adapter position from the latest bind; quickReply and both delete paths report this value to
     * replyCallback.
     */
    int position;
    TextViewConsume contentView;
    private RecyclerViewAdapter<ClassLifeBean> adapter;
    /**
     * Picture-icon drawable, loaded on first use and reused for every image span this holder
     * builds; imageWidth and imageHeight keep its intrinsic size for scaling.
     */
    Drawable imageDrawable;
    int imageWidth;
    int imageHeight;
    private ChatListActions.ActionCallback replyCallback;
    /**
     * Link found in the body by the latest body tap; the menu's open-link entry opens it.
     */
    String contentUrl;
    /**
     * Item from the latest bind; quickReply writes the tapped reply into it before passing it to
     * replyCallback.
     */
    private ClassLifeBean currentBean;
    private BottomMenuDialog actionDialog;
    /**
     * Menu entries in index order: 0 reply, 1 open link, and 2 delete only while the reply belongs
     * to the signed-in user. ReplyMenuListener switches on these indices.
     */
    private ArrayList<String> menuItems;
    private ReplyMenuListener menuListener;
    private String deleteLabel;
    private BottomMenuDialog deleteDialog;
    private DeleteMenuListener deleteListener;

    public ClassLifeReplyHolder(View itemView) {
        super(itemView);
        contentView = itemView.findViewById(R.id.text_chatlist2_content);
        // The link movement method lets the click spans inside contentView receive taps.
        contentView.setMovementMethod(TextViewConsume.SimpleLinkMovement.getInstance());
    }

    @Override
    public void init(RecyclerViewAdapter<ClassLifeBean> adapter, Object... args) {
        // Only the first extra argument is checked; if it is not an ActionCallback, replyCallback
        // stays unset.
        if (args != null && args.length > 0) {
            if (args[0] instanceof ChatListActions.ActionCallback) {
                this.replyCallback = (ChatListActions.ActionCallback) args[0];
            }
        }
        this.adapter = adapter;
    }

    @Override
    public void bind(int position, ClassLifeBean item) {
        // handleReplyClick reads this item tag back when any span in the text is tapped.
        contentView.setTag(R.id.tag_container, item);
        this.position = position;
        this.currentBean = item;
        CharSequence contentStr = buildContentText(contentView, item);
        contentView.setText(contentStr);
    }

    private CharSequence buildContentText(TextViewConsume contentView, ClassLifeBean data) {
        // An item with no reply data shows empty text.
        if (data.reply == null) {
            return "";
        }
        ClassChatItemDataBean.ReplyData replyData = data.reply;
        String content = replyData.content;
        boolean hasImage = false;
        // The "[图片]" marker is removed from the body and one picture icon is appended at the end
        // instead, so "ok[图片]" shows as "ok" followed by the icon.
        if (replyData.content != null && replyData.content.contains("[图片]")) {
            content = replyData.content.replace("[图片]", "");
            hasImage = true;
        }
        SpannableStringBuilder contentSc;
        // With a quoted name the prefix is "nick 回复 quotename: ", otherwise "nick: ".
        // buildNameSpan returns an empty builder for an empty name.
        if (!TextUtils.isEmpty(replyData.quotename)) {
            contentSc = buildNameSpan(replyData, 1, this)
                    .append(" 回复 ")
                    .append(buildNameSpan(replyData, 2, this))
                    .append(": ");
        } else {
            contentSc = buildNameSpan(replyData, 1, this)
                    .append(": ");
        }
        SpannableStringBuilder contentBuilder = ExpressionUtil.getInstance(contentView.getContext()).setExpressionText(contentView, content);
        // The whole body gets a click span with action -1, so a tap on the text outside the names
        // takes the link, delete or quick-reply path.
        contentBuilder.setSpan(createNameClickSpan(this, -1), 0, contentBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        if (hasImage) {
            SpannableString span = buildImageSpan();
            contentBuilder.append(span);
        }
        return contentSc.append(contentBuilder);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        handleReplyClick(v);
    }

    private void handleReplyClick(View v) {
        Context context = v.getContext();
        // Any exception while reading the tags or fields ends the tap without action.
        try {
            // Both tags are read from the tapped view: the item set in bind, and the action code
            // that the tapped span writes just before calling onClick.
            ClassLifeBean container = (ClassLifeBean) v.getTag(R.id.tag_container);
            ClassChatItemDataBean classChatItemDataBean = container.chatListBean.data;
            ClassChatItemDataBean.ReplyData data = container.reply;
            int action = (int) v.getTag(R.layout.class_chat_list_item);
            String mCheckinId = classChatItemDataBean.checkinid;
            String timeLineId = classChatItemDataBean.timelineid;
            AppLog.logErrorTagged("expanditem", "===>" + action + "====");
            // Action 1 opens the replier's home page, 2 opens the quoted member's, and -1 handles
            // a body tap. The extras for 1 and 2 differ only in which member id and name they
            // carry.
            switch (action) {
                case 1:
                    Intent intent = new Intent();
                    intent.putExtra("targetid", data.memberid);
                    intent.putExtra("showName", data.nick);
                    intent.putExtra("intent_imid", data.imid);
                    intent.putExtra("intent_mtype", data.mtype);
                    intent.putExtra("checkinid", mCheckinId);

                    Bundle bundle = new Bundle();
                    bundle.putLong("INTENT_MEMBER_ID", StringUtils.parseLongOrZero(data.memberid));
                    bundle.putString("INTENT_USER_NAME", data.nick);
                    intent.putExtras(bundle);

                    IntentHelper.setUserHomeClass(context, intent);
                    context.startActivity(intent);
                    break;
                case 2:
                    intent = new Intent();
                    intent.putExtra("targetid", data.quotememberid);
                    intent.putExtra("showName", data.quotename);
                    intent.putExtra("intent_imid", data.imid);
                    intent.putExtra("intent_mtype", data.mtype);
                    intent.putExtra("checkinid", mCheckinId);

                    bundle = new Bundle();
                    bundle.putLong("INTENT_MEMBER_ID", StringUtils.parseLongOrZero(data.quotememberid));
                    bundle.putString("INTENT_USER_NAME", data.quotename);
                    intent.putExtras(bundle);
                    IntentHelper.setUserHomeClass(context, intent);
                    context.startActivity(intent);
                    break;
                case -1:

                    // A body that contains an http link always opens the menu. Without a link, the
                    // stored "openid" preference is compared with the reply's memberid, and a
                    // non-matching reply starts a quick reply.
                    contentUrl = StringUtils.extractHttpUrl(data.content);
                    if (TextUtils.isEmpty(contentUrl)) {
                        // 判断是否是本人的  reply
                        // 是就 弹框删除
                        String openid = LocalPrefs.getString("openid", "");
                        if (openid.equals(data.memberid)) {
                            showDeleteDialog(context, data, classChatItemDataBean);
                        } else {
                            quickReply(position, context, timeLineId, data);
                        }
                    } else {
                        showMenuDialog(classChatItemDataBean, data);
                    }
                    break;
                default:
                    break;
            }

        } catch (Exception e) {
        }

    }

    /**
     * Records an analytics event, puts the tapped reply into currentBean, and hands replyCallback
     * the bean's post data, the bean and the holder's bound position.
     */
    public void quickReply(int position, Context context, String timelineId, ClassChatItemDataBean.ReplyData data) {
        MobclickAgent.onEvent(context, "CLK_TRND_QUICK_REPLY");
        currentBean.reply = data;
        replyCallback.onQuickReply(context, currentBean.chatListBean.data, currentBean, this.position);
    }

    /**
     * 构建名字span
     */
    private SpannableStringBuilder buildNameSpan(ClassChatItemDataBean.ReplyData reply, int position, ClassLifeReplyHolder holder) {

        // Position 1 selects the replier's nick and 2 the quoted name, and that value is also the
        // span's click code. A non-empty name writes its code to contentView's action tag at build
        // time, and the tapped span overwrites that tag on click.
        SpannableStringBuilder span;
        String spanName;
        if (position == 1)
            spanName = reply.nick;
        else
            spanName = reply.quotename;
        if (spanName == null || spanName.length() == 0)
            return new SpannableStringBuilder();
        span = new SpannableStringBuilder(spanName);
        span.setSpan(createNameClickSpan(holder, position), 0, spanName.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        holder.contentView.setTag(R.layout.class_chat_list_item, position);
        return span;
    }

    private LinkSpan createNameClickSpan(ClassLifeReplyHolder holder, int position) {
        return new LinkSpan(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every span shares one handler, so writing the code first is what tells
                // handleReplyClick which part was tapped.
                holder.contentView.setTag(R.layout.class_chat_list_item, position);
                holder.onClick(v);
            }
        }, position);
    }

    /**
     * Returns a one-space string covered by an ImageSpan of the icon, scaled to the
     * class_reply_iamge_size height with its aspect ratio kept. A 48x24 drawable with a 30 px
     * target gives 48*30/24 = 60 px wide, using integer math.
     */
    private SpannableString buildImageSpan() {
        Context context = itemView.getContext();
        ImageSpan span;
        final String res = " ";
        if (imageDrawable == null) {
            imageDrawable = context.getResources().getDrawable(R.drawable.item_reply_img);
            imageWidth = imageDrawable.getIntrinsicWidth();
            imageHeight = imageDrawable.getIntrinsicHeight();
        }
        final int targetHeight = (int) context.getResources().getDimension(R.dimen.class_reply_iamge_size);
        final int targetWidth = imageWidth * targetHeight / imageHeight;

        // The bounds are set on the shared drawable on each call, so every span from this holder
        // draws at the latest computed size.
        imageDrawable.setBounds(0, 0, targetWidth, targetHeight);
        span = new ImageSpan(imageDrawable, ImageSpan.ALIGN_BASELINE);
        SpannableString res_spn = new SpannableString(res);
        res_spn.setSpan(span, 0, res.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return res_spn;
    }

    /**
     * 显示菜单选项
     */
    private void showMenuDialog(ClassChatItemDataBean data, ClassChatItemDataBean.ReplyData reply) {
        Context context = itemView.getContext();
        // The dialog, the entry list and the listener are built once per holder and reused; per
        // tap, only the listener's fields and the delete entry change.
        if (actionDialog == null) {

            actionDialog = new BottomMenuDialog(context);
            menuItems = new ArrayList<>(2);
            menuItems.add(context.getString(R.string.reply));
            menuItems.add(context.getString(R.string.webview_openurl));
            deleteLabel = context.getString(R.string.delete);
            menuListener = new ReplyMenuListener();
            actionDialog.setItemClickListener(menuListener);
            actionDialog.setItems(menuItems);
        }

        // These are refreshed before each show, so the menu acts on the reply tapped now rather
        // than the one that first built the dialog.
        menuListener.data = data;
        menuListener.context = context;
        menuListener.reply = reply;
        String openid = LocalPrefs.getString("openid", "");
        // The delete entry is added to or removed from the same list already given to setItems,
        // which keeps it at index 2 when it is present.
        if (openid.equals(reply.memberid)) {
            //添加删除
            if (!menuItems.contains(deleteLabel)) {
                menuItems.add(deleteLabel);
            }
        } else {
            //删除删除
            if (menuItems.contains(deleteLabel)) {
                menuItems.remove(deleteLabel);
            }
        }

        actionDialog.show();
    }


    /**
     * 显示删除窗口
     */
    private void showDeleteDialog(Context context, ClassChatItemDataBean.ReplyData reply, ClassChatItemDataBean data) {
        // Built once like actionDialog; its single delete entry sits at index 0, which
        // DeleteMenuListener checks.
        if (deleteDialog == null) {
            deleteDialog = new BottomMenuDialog(context);
            ArrayList<String> items = new ArrayList<>(1);
            items.add(context.getString(R.string.delete));
            deleteDialog.setItems(items);

            deleteListener = new DeleteMenuListener();
            deleteDialog.setItemClickListener(deleteListener);
        }

        deleteListener.context = context;
        deleteListener.reply = reply;
        deleteListener.data = data;

        deleteDialog.show();
    }

    /**
     * 点击数据需要删除item的位置
     */
    public void removeItem(int adapterPosition) {
        try {
            List<ClassLifeBean> dataList = adapter.getData();
            // When the row before is a top corner and the row after is a bottom corner, all three
            // rows are dropped. For example, with adapterPosition 5, three removals at index 4
            // take rows 4, 5 and 6 as the list shifts. Otherwise only the reply's own row is
            // removed.
            if (adapter.getItem(adapterPosition - 1).isCornerTop && adapter.getItem(adapterPosition + 1).isCornerBottom) {
                dataList.remove(adapterPosition - 1);
                dataList.remove(adapterPosition - 1);
                dataList.remove(adapterPosition - 1);
            } else {
                dataList.remove(adapterPosition);
            }
        } catch (Exception e) {
            AppLog.logError(e);
        }
        // Runs even when a removal threw and was logged, and redraws the whole list.
        adapter.notifyDataSetChanged();
    }

    /**
     * Acts on the tapped entry index of actionDialog, using the reply and data that showMenuDialog
     * set before show.
     */
    private class ReplyMenuListener extends BottomMenuDialog.ItemClickListener {

        public ClassChatItemDataBean.ReplyData reply;
        public Context context;
        public ClassChatItemDataBean data;

        @Override
        public void onItemClick(View view, int position) {
            switch (position) {
                case 0:
                    if (reply != null) {
                        quickReply(ClassLifeReplyHolder.this.position, context, data.timelineid, reply);
                    }
                    break;
                case 1:
                    // Opens contentUrl, the link taken from the body by the tap that opened this
                    // menu.
                    PublicUtils.openWebPage(context, contentUrl);
                    break;

                case 2:
                    if (reply != null) {
                        if (replyCallback != null) {
                            replyCallback.onDeleteReply(ClassLifeReplyHolder.this, ClassLifeReplyHolder.this.position,
                                    reply.checkinid, reply.replyid, reply, data);
                        }
                    }

                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Handles the one-entry delete dialog: index 0 asks replyCallback to delete the reply set by
     * showDeleteDialog.
     */
    private class DeleteMenuListener extends BottomMenuDialog.ItemClickListener {

        public ClassChatItemDataBean.ReplyData reply;
        public Context context;
        public ClassChatItemDataBean data;

        @Override
        public void onItemClick(View view, int position) {
            if (position == 0) {
                if (replyCallback != null) {
                    replyCallback.onDeleteReply(ClassLifeReplyHolder.this, ClassLifeReplyHolder.this.position,
                            reply.checkinid, reply.replyid, reply, data);
                }
            }
        }
    }

}
