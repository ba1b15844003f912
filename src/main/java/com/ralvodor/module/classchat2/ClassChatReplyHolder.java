/*
 * Renders one reply in a chat item's reply list as a single spannable line, "nick 回复 quotename:
 * content" or "nick: content", and routes taps on it. bind stores the bean and position, and
 * buildContent puts LinkSpans on each name and on the content. Each span writes its action code as
 * a tag on contentView before calling onClick, and onReplyClick switches on that code. Name taps
 * open that user's home page; a content tap opens a reply/open-link menu when the text holds a
 * URL, and otherwise opens a delete menu for the user's own reply or starts a quick reply through
 * the listener from bindAdapter. Deletion and quick reply go back to that listener, and removeItem
 * edits the adapter's list.
 */
package com.ralvodor.module.classchat2;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.View;

import com.ralvodor.R;
import com.ralvodor.adapter.BaseListAdapter;
import com.ralvodor.adapter.BaseViewHolder;
import com.ralvodor.bean.ClassChatItemDataBean;
import com.ralvodor.bean.ClassLifeBean;
import com.ralvodor.chat2.IntentHelper;
import com.ralvodor.util.AppLog;
import com.ralvodor.util.AppRouter;
import com.ralvodor.util.ExpressionUtil;
import com.ralvodor.util.StringUtils;
import com.ralvodor.view.LinkSpan;
import com.ralvodor.view.TextViewConsume;
import com.ralvodor.view.dialog.BottomMenuDialog;
import com.umeng.analytics.MobclickAgent;
import com.ralvodor.v3.classlife.ClassLifeAdapter2;

import java.util.ArrayList;
import java.util.List;

import prefs.LocalPrefs;

/**
 * 列表中评论项ViewHolder
 */
public class ClassChatReplyHolder extends BaseViewHolder<ClassLifeBean> implements View.OnClickListener {
    // 点击区域：评论内容、评论人、被回复人
    private static final int REPLY_CONTENT = -1;
    private static final int REPLY_USER = 1;
    private static final int REPLY_TARGET_USER = 2;

    /**
     * Holds the whole reply line; its tags carry the bound bean (R.id.tag_container) and the last
     * action code (R.layout.class_chat_list_item), which onReplyClick reads.
     */
    public TextViewConsume contentView;

    /**
     * Set by bind and read by quickReply and the menu listeners, so a dialog acts on the row this
     * holder showed last.
     */
    private ClassLifeBean currentBean;
    int currentPosition;
    /**
     * First http URL found in the tapped reply's content, set in onReplyClick and opened by menu
     * item 1.
     */
    String plainReply;

    /**
     * Taken from args[0] in bindAdapter; quickReply calls it without a null check, so the holder
     * must be bound with a listener before a content tap reaches it.
     */
    private ClassLifeAdapter2.ClassLifeListener replyCallback;
    private BaseListAdapter<ClassLifeBean> adapter;

    /**
     * Reply image icon and its intrinsic size, loaded once by buildImageSpan and reused for later
     * rows.
     */
    Drawable imageDrawable;
    int imageWidth, imageHeight;

    /**
     * Built on the first showMenu call and reused; menuItems is the list handed to setItems, and
     * later calls add or remove deleteLabel in that same list.
     */
    private BottomMenuDialog menuDialog;
    private ReplyMenuListener menuListener;
    private ArrayList<String> menuItems;
    private String deleteLabel;

    private BottomMenuDialog deleteDialog;
    private DeleteMenuListener deleteListener;

    public ClassChatReplyHolder(View itemView) {
        super(itemView);
        contentView = itemView.findViewById(R.id.text_chatlist2_content);
        // The link movement method is what lets the LinkSpans set in buildContent receive taps.
        contentView.setMovementMethod(TextViewConsume.SimpleLinkMovement.getInstance());
    }

    @Override
    public void bindAdapter(BaseListAdapter<ClassLifeBean> adapter, Object... args) {
        // Only a ClassLifeListener in args[0] is kept; otherwise replyCallback keeps its previous
        // value, null at first.
        if (args != null && args.length > 0) {
            if (args[0] instanceof ClassLifeAdapter2.ClassLifeListener) {
                replyCallback = (ClassLifeAdapter2.ClassLifeListener) args[0];
            }
        }

        this.adapter = adapter;
    }

    @Override
    public void bind(int position, ClassLifeBean data) {
        // The bean goes into a view tag because onReplyClick reads it back from the clicked view
        // rather than from currentBean.
        contentView.setTag(R.id.tag_container, data);
        this.currentPosition = position;
        this.currentBean = data;

        contentView.setText(buildContent(contentView, data));
    }

    private CharSequence buildContent(TextViewConsume contentView, ClassLifeBean data) {
        // A bean with no reply renders as empty text.
        if (data.reply == null) {
            return "";
        }

        ClassChatItemDataBean.ReplyData replyData = data.reply;
        boolean hasImage = false;
        String replyContent = replyData.content;
        // Every [图片] marker is stripped from the text and one image icon is appended after it:
        // "好看[图片]" shows as "好看" followed by the icon. A null content is passed on unchanged.
        if (replyData.content == null || !replyData.content.contains("[图片]")) {
            replyContent = replyData.content;
        } else {
            replyContent = replyData.content.replace("[图片]", "");
            hasImage = true;
        }

        final SpannableStringBuilder reply;
        // With a quoted name the prefix is nick, " 回复 ", quotename, ": "; without one it is nick
        // and ": ". An empty nick gives an empty name span, so the line starts straight with the
        // separator.
        reply = !TextUtils.isEmpty(replyData.quotename) ?
                buildNameSpan(replyData, REPLY_USER, ClassChatReplyHolder.this)
                        .append(" 回复 ")
                        .append(buildNameSpan(replyData, REPLY_TARGET_USER, ClassChatReplyHolder.this))
                        .append(": ")
                : buildNameSpan(replyData, REPLY_USER, ClassChatReplyHolder.this)
                        .append(": ");

        // The content span with code -1 (REPLY_CONTENT) covers the whole text from ExpressionUtil,
        // so a tap anywhere on the content, other than on the names, takes the REPLY_CONTENT
        // branch.
        SpannableStringBuilder spannableString = ExpressionUtil.getInstance(contentView.getContext())
                .setExpressionText(contentView, replyContent);

        //点击事件设置
        spannableString.setSpan(createNameClick(ClassChatReplyHolder.this, -1), 0, spannableString.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // The icon is appended after the content span was set, and a SPAN_EXCLUSIVE_EXCLUSIVE span
        // does not grow over appended text, so the icon carries no click span.
        if (hasImage) {
            spannableString.append(buildImageSpan());
        }

        reply.append(spannableString);

        return reply;
    }

    @Override
    public void onClick(View v) {
        onReplyClick(v);
    }

    /**
     * Reads the bean and the action code from the tags of the clicked view, which bind and the
     * span listeners write on contentView. Any exception, such as a missing tag or a null
     * chatListBean, is caught and the tap does nothing.
     */
    private void onReplyClick(View view) {
        Context context = view.getContext();
        try {
            ClassLifeBean classLifeBean = (ClassLifeBean) view.getTag(R.id.tag_container);
            ClassChatItemDataBean classChatItemDataBean = classLifeBean.chatListBean.data;
            ClassChatItemDataBean.ReplyData replyData = classLifeBean.reply;
            int action = (Integer) view.getTag(R.layout.class_chat_list_item);
            String checkinid = classChatItemDataBean.checkinid;
            String timelineid = classChatItemDataBean.timelineid;

            AppLog.logErrorTagged("expanditem", "===>" + action + "====");
            switch (action) {
                // Both user branches build the same extras and bundle: this one from memberid and
                // nick, the next from quotememberid and quotename. IntentHelper sets the target
                // class before the activity starts.
                case REPLY_USER:
                    Intent intentFrom = new Intent();
                    intentFrom.putExtra("targetid", replyData.memberid);
                    intentFrom.putExtra("showName", replyData.nick);
                    intentFrom.putExtra("intent_imid", replyData.imid);
                    intentFrom.putExtra("intent_mtype", replyData.mtype);
                    intentFrom.putExtra("checkinid", checkinid);

                    Bundle bundleFrom = new Bundle();
                    bundleFrom.putLong("INTENT_MEMBER_ID", StringUtils.parseLongOrZero(replyData.memberid));
                    bundleFrom.putString("INTENT_USER_NAME", replyData.nick);
                    intentFrom.putExtras(bundleFrom);
                    IntentHelper.setUserHomeClass(context, intentFrom);
                    context.startActivity(intentFrom);
                    break;
                case REPLY_TARGET_USER:
                    Intent intentTo = new Intent();
                    intentTo.putExtra("targetid", replyData.quotememberid);
                    intentTo.putExtra("showName", replyData.quotename);
                    intentTo.putExtra("intent_imid", replyData.imid);
                    intentTo.putExtra("intent_mtype", replyData.mtype);
                    intentTo.putExtra("checkinid", checkinid);

                    Bundle bundleTo = new Bundle();
                    bundleTo.putLong("INTENT_MEMBER_ID", StringUtils.parseLongOrZero(replyData.quotememberid));
                    bundleTo.putString("INTENT_USER_NAME", replyData.quotename);
                    intentTo.putExtras(bundleTo);
                    IntentHelper.setUserHomeClass(context, intentTo);
                    context.startActivity(intentTo);
                    break;
                case REPLY_CONTENT:
                    // 删除自己的回复
                    // 打开url地址
                    plainReply = StringUtils.extractHttpUrl(replyData.content);
                    // Without a URL, the choice rests on whether the stored openid equals the
                    // reply's memberid; an unset openid defaults to "" and matches only an empty
                    // memberid.
                    if (TextUtils.isEmpty(plainReply)) {
                        String openid = LocalPrefs.getString("openid", "");
                        final boolean isSelf = openid.equals(replyData.memberid);
                        if (isSelf) {
                            // 弹出删除评论操作
                            showDeleteMenu(context, replyData, classChatItemDataBean);
                        } else {
                            // 快捷评论
                            quickReply(currentPosition, context, timelineid, replyData);
                        }
                    } else {
                        // 弹出回复、打开链接菜单
                        showMenu(classChatItemDataBean, replyData);
                    }

                    break;
                default:
                    break;
            }
        } catch (Exception e) {

        }
    }

    /**
     * 快捷回复
     */
    public void quickReply(int position, Context view, String timelineid, ClassChatItemDataBean.ReplyData replyData) {
        // Uses currentPosition and currentBean rather than the position and timelineid arguments,
        // and writes replyData into currentBean.reply before handing the bean to the listener.
        MobclickAgent.onEvent(view, "CLK_TRND_QUICK_REPLY");
        ClassLifeBean classLifeBean = currentBean;
        classLifeBean.reply = replyData;
        replyCallback.onReplyClick(view, classLifeBean.chatListBean.data, currentBean, currentPosition);
    }

    private SpannableStringBuilder buildNameSpan(ClassChatItemDataBean.ReplyData replyData, int lableCode, final ClassChatReplyHolder viewHolder) {
        // REPLY_USER selects nick and any other code selects quotename. A null or empty name
        // returns an empty builder with no span and sets no tag.
        String targetReplyUser = lableCode == REPLY_USER ? replyData.nick : replyData.quotename;
        if (targetReplyUser == null || targetReplyUser.length() == 0) {
            return new SpannableStringBuilder();
        }

        SpannableStringBuilder stringBuilder = new SpannableStringBuilder(targetReplyUser);

        stringBuilder.setSpan(createNameClick(viewHolder, lableCode), 0, targetReplyUser.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // This tag write runs while the text is built, so after bind the tag holds the code of the
        // last name built; the span listeners overwrite it on each tap before onClick.
        viewHolder.contentView.setTag(R.layout.class_chat_list_item, lableCode);

        return stringBuilder;
    }

    private LinkSpan createNameClick(final ClassChatReplyHolder viewHolder, final int label) {
        return new LinkSpan(new View.OnClickListener() {
            @Override
            public void onClick(View req) {
                // All spans share one onClick, so writing the label first is what lets
                // onReplyClick tell a name tap from a content tap.
                viewHolder.contentView.setTag(R.layout.class_chat_list_item, label);
                viewHolder.onClick(req);
            }
        }, label);
    }

    //聊天回复列表图片消息
    private SpannableString buildImageSpan() {
        Context context = itemView.getContext();
        if (imageDrawable == null) {
            imageDrawable = context.getResources().getDrawable(R.drawable.item_reply_img);
            imageWidth = imageDrawable.getIntrinsicWidth();
            imageHeight = imageDrawable.getIntrinsicHeight();
        }

        // Icon height comes from the class_reply_iamge_size dimension and width keeps the
        // drawable's aspect ratio: a 40x20 icon at a 30 px target becomes 60x30.
        int targetHeight = (int) context.getResources().getDimension(R.dimen.class_reply_iamge_size);
        int textSize = targetHeight;
        int targetWidth = targetHeight * imageWidth / imageHeight;
        imageDrawable.setBounds(0, 0, targetWidth, textSize);
        ImageSpan imageSpan = new ImageSpan(imageDrawable, ImageSpan.ALIGN_BASELINE);

        // The icon replaces a single space character and sits on the text baseline.
        SpannableString spannableString = new SpannableString(" ");
        spannableString.setSpan(imageSpan, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        return spannableString;
    }

    /**
     * The dialog and listener are shared across rows, so the listener's fields are refilled on
     * every call. Item positions are 0 reply, 1 open link, and 2 delete when the reply is the
     * user's own.
     */
    private void showMenu(ClassChatItemDataBean data, final ClassChatItemDataBean.ReplyData replyData) {
        Context context = itemView.getContext();
        if (menuDialog == null) {
            menuDialog = new BottomMenuDialog(context);
            menuItems = new ArrayList<>(2);
            menuItems.add(context.getString(R.string.reply));
            menuItems.add(context.getString(R.string.webview_openurl));
            deleteLabel = context.getString(R.string.delete);

            menuListener = new ReplyMenuListener();
            menuDialog.setItemClickListener(menuListener);
            menuDialog.setItems(menuItems);
        }

        menuListener.data = data;
        menuListener.context = context;
        menuListener.reply = replyData;

        // Delete is appended only for the user's own reply and removed otherwise; the contains
        // checks keep it from being added twice.
        String openid = LocalPrefs.getString("openid", "");
        final boolean isSelf = openid.equals(replyData.memberid);
        if (isSelf) {
            if (!menuItems.contains(deleteLabel)) {
                menuItems.add(deleteLabel);
            }
        } else if (menuItems.contains(deleteLabel)) {
            menuItems.remove(deleteLabel);
        }
        menuDialog.show();
    }

    /**
     * Builds the delete-only dialog once, then refills its listener's fields on each call as
     * showMenu does.
     */
    private void showDeleteMenu(Context context, ClassChatItemDataBean.ReplyData replyData, ClassChatItemDataBean data) {
        // 弹出删除评论操作
        if (deleteDialog == null) {
            deleteDialog = new BottomMenuDialog(context);
            ArrayList<String> deleteMenus = new ArrayList<>(1);
            deleteMenus.add(context.getString(R.string.delete));
            deleteDialog.setItems(deleteMenus);

            deleteListener = new DeleteMenuListener();
            deleteDialog.setItemClickListener(deleteListener);
        }

        deleteListener.context = context;
        deleteListener.reply = replyData;
        deleteListener.data = data;
        deleteDialog.show();
    }

    /**
     * When the rows above and below are flagged isCornerTop and isCornerBottom, three removes at
     * itemPosition - 1 drop the row before, this row and the row after, since each removal shifts
     * the rest down: position 5 removes entries 4, 5 and 6. Otherwise only this row goes. An
     * exception is logged, and the adapter is refreshed either way.
     */
    public void removeItem(int itemPosition) {
        try {
            List<ClassLifeBean> currentDatas = adapter.getDataList();

            if (adapter.getDataItem(itemPosition - 1).isCornerTop && adapter.getDataItem(itemPosition + 1).isCornerBottom) {
                currentDatas.remove(itemPosition - 1);
                currentDatas.remove(itemPosition - 1);
                currentDatas.remove(itemPosition - 1);
            } else {
                currentDatas.remove(itemPosition);
            }

        } catch (Exception exception) {
            AppLog.logError(exception);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Positions follow menuItems: 0 starts a quick reply, 1 opens plainReply through AppRouter,
     * and 2 asks replyCallback to delete; position 2 exists only while deleteLabel is in the list.
     */
    private class ReplyMenuListener extends BottomMenuDialog.ItemClickListener {
        public Context context;
        public ClassChatItemDataBean.ReplyData reply;
        public ClassChatItemDataBean data;

        @Override
        public void onItemClick(View view, int position) {
            switch (position) {
                case 0:
                    if (reply != null) {
                        // 快捷评论
                        quickReply(currentPosition, context, data.timelineid, reply);
                    }
                    break;
                case 1:
                    AppRouter.createIntent(context, plainReply);
                    break;
                case 2:
                    // 删除评论
                    if (reply != null && replyCallback != null) {
                        replyCallback.onDeleteReply(ClassChatReplyHolder.this, currentPosition, reply.checkinid, reply.replyid, reply, data);
                    }

                    break;
            }
        }
    }

    /**
     * Its only item, position 0, asks replyCallback to delete the reply, passing the reply's
     * checkinid and replyid with the current position.
     */
    private class DeleteMenuListener extends BottomMenuDialog.ItemClickListener {
        public Context context;
        public ClassChatItemDataBean.ReplyData reply;
        public ClassChatItemDataBean data;

        @Override
        public void onItemClick(View view, int position) {
            switch (position) {
                case 0:
                    // 删除回复评论
                    if (replyCallback != null) {
                        replyCallback.onDeleteReply(ClassChatReplyHolder.this, currentPosition, reply.checkinid, reply.replyid, reply, data);
                    }
                    break;
            }
        }
    }
}
