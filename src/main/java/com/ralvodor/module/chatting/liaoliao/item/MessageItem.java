/*
 * Base row for one chat message in a TreeRecyclerViewAdapter. The constructor reads sender
 * attributes and formats the timestamp. bindArgs must run before bindView, because it supplies the
 * presenter, the group member cache and the clickableAvatar flag. bindView stores the holder, the
 * view helper and the read label in fields that subclasses reuse, so subclasses call
 * super.bindView before touching them. Taps and popup-menu choices are routed to the presenter,
 * and long presses go through setLongClickGuard.
 */
package com.ralvodor.module.chatting.liaoliao.item;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvodor.base.CommonViewHolder;
import com.ralvodor.chat.message.MessageUtils;
import com.ralvodor.module.chatting.R;
import com.ralvodor.module.chatting.util.GroupMemberCache;
import com.ralvodor.module.chatting.liaoliao.LiaoliaoChatPresenter;
import com.ralvodor.sharelibrary.tree.item.TreeItem;
import com.ralvodor.sharelibrary.tree.adpater.TreeRecyclerViewAdapter;
import com.ralvodor.sharelibrary.tree.adpater.ViewHolder;
import com.ralvodor.view.dialog.BottomMenuDialog;
import com.ralvodor.util.AppLog;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.exceptions.EaseMobException;
import com.easemob.util.DateUtils;
import com.lantemex.ImageLoaders;
import prefs.LocalPrefs;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 聊天中的一个消息项
 */
public class MessageItem extends TreeItem<EMMessage> implements View.OnClickListener, View.OnLongClickListener {
    /**
     * May be null; the nick and photo then fall back to an empty string.
     */
    private GroupMemberCache memberInfoProvider;
    protected CommonViewHolder viewHelper;
    protected TextView ackView;
    protected ViewHolder itemHolder;
    protected LiaoliaoChatPresenter presenter;
    /**
     * When true, received rows get no avatar click listener and show the default service icon if
     * they have no avatar url, and the read label is hidden.
     */
    protected boolean clickableAvatar;
    /**
     * Read from LocalPrefs once per item, with an empty default.
     */
    protected final String ownOpenId = LocalPrefs.getString("openid", "");
    protected final String ownUserName = LocalPrefs.getString("userName", "");
    protected final EMMessage.ChatType chatType;
    protected String senderOpenId;
    private String senderNick;
    protected String avatarUrl;
    /**
     * Created on the first popup and reused; the items passed on later calls are ignored because
     * the menu keeps its first list.
     */
    private ChatPopupMenu popupMenu;
    /**
     * 24 × 60 × 60 × 1000 = 86,400,000 ms.
     */
    protected static final long DAY_MILLIS = 24 * 60 * 60 * 1000L;
    protected CharSequence timestamp;

    public MessageItem(EMMessage data) {
        super(data);

        try {
            // A missing attribute throws, and both sender fields stay null; the nick can still be
            // filled from the member cache in bindView.
            senderOpenId = data.getStringAttribute("hx_openid");
            senderNick = data.getStringAttribute("hx_nick");
        } catch (EaseMobException e) {
            e.printStackTrace();
        }
        chatType = data.getChatType();
        // Formatted once here and not refreshed on later binds.
        timestamp = DateUtils.getTimestampString(new Date(data.getMsgTime()));
    }

    @Override
    public void bindArgs(TreeRecyclerViewAdapter adapter, Object... args) {
        super.bindArgs(adapter, args);

        // Expects exactly this order: presenter, member cache, boolean flag; fewer arguments throw
        // ArrayIndexOutOfBoundsException, and a null flag throws on unboxing.
        presenter = (LiaoliaoChatPresenter) args[0];
        memberInfoProvider = (GroupMemberCache) args[1];
        clickableAvatar = (boolean) args[2];
        if (memberInfoProvider == null) {
            AppLog.logWarn("Group member info provider is null");
        }
    }

    @Override
    public int getLayoutId() {
        return data.direct == EMMessage.Direct.SEND ? R.layout.im_sent_message : R.layout.im_received_message;
    }

    @Override
    public void bindView(ViewHolder holder) {
        // The holder is kept so confirmDelete can read the adapter position at click time.
        itemHolder = holder;
        int position = holder.getAdapterPosition();
        boolean isSent = data.direct == EMMessage.Direct.SEND;
        boolean isSingleChat = data.getChatType() == EMMessage.ChatType.Chat;
        viewHelper = CommonViewHolder.getHolder(holder.itemView)
                .setVisible(R.id.timestamp, needsTimestamp(position))
                .setText(R.id.timestamp, timestamp)
                .setOnClickListener(R.id.iv_userhead, clickableAvatar && !isSent ? null : this)
                .setOnClickListener(R.id.rel_content, this);
        ackView = viewHelper.getView(R.id.tv_ack);

        if (isSent) {
            // 用户自己的消息
            boolean sendFailed = MessageUtils.isSendFailed(getData());
            // The status icon shows only for failed sends, and tapping it leads to onClick's
            // resend branch.
            viewHelper.setVisible(R.id.msg_status, sendFailed).setOnClickListener(R.id.msg_status, this); // 消息发送失败
        } else {
            // 用户名
            if (TextUtils.isEmpty(senderNick)) {
                // Resolved once from the cache by sender id and then kept, so later binds skip the
                // lookup.
                senderNick = memberInfoProvider == null ? "" : memberInfoProvider.getNick(getData().getFrom());
            }

            TextView tvUserId = viewHelper.getView(R.id.tv_userid);
            if (tvUserId != null) {
                // The nickname is hidden in one-to-one chats and shown in any other chat type.
                tvUserId.setVisibility(isSingleChat ? View.GONE : View.VISIBLE);
                tvUserId.setText(senderNick);
            }
        }

        // 用户头像
        avatarUrl = TextUtils.isEmpty(avatarUrl) ?
                (memberInfoProvider != null ? memberInfoProvider.getPhoto(getData().getFrom()) : "") : avatarUrl;

        // At this point avatarUrl holds the value from setAvatarUrl if one was set, otherwise the
        // cached photo, otherwise an empty string.
        ImageView ivUserHead = viewHelper.getView(R.id.iv_userhead);
        // Received rows with a clickable avatar and no url show the default service icon instead
        // of an empty image.
        if (!isSent && clickableAvatar && TextUtils.isEmpty(avatarUrl)) {
            ImageLoaders.displayWithDefault(viewHelper.getContext(), R.drawable.online_kefu, ivUserHead);
        } else {
            ImageLoaders.displayWithDefault(viewHelper.getContext(), avatarUrl, ivUserHead);
        }

        // 是否已读
        if (data.direct == EMMessage.Direct.SEND && ackView != null) {
            // A sent message shows the read label only when the avatar is not clickable, sending
            // succeeded and the chat is not a group; the text follows isAcked.
            ackView.setVisibility(clickableAvatar || data.status != EMMessage.Status.SUCCESS ||
                    chatType == EMMessage.ChatType.GroupChat ? View.INVISIBLE : View.VISIBLE);
            ackView.setText(data.isAcked ? R.string.text_ack_msg : R.string.text_ack_msg_unread);
        } else if (!data.isAcked && chatType != EMMessage.ChatType.GroupChat) {
            // ackMessageRead checks the same conditions again and sets isAcked, so a receipt is
            // sent at most once per message from here.
            ackMessageRead(data); // 发送已读回执
        }
    }

    /**
     * 给指定视图设置长点击处理代理，长点击时验证宿视图当前滚动状态，避免消息列表滚动过程中出现弹出菜单等问题。
     */
    protected final void setLongClickGuard(View parent, View target, View.OnLongClickListener delegate) {
        // A null target means there is nothing to guard.
        if (target == null) {
            return;
        }
        target.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // parent must be a direct child of the RecyclerView; if it is not, the long press
                // is never consumed.
                if (parent != null && parent.getParent() != null && parent.getParent() instanceof RecyclerView) {
                    RecyclerView rv = (RecyclerView) parent.getParent();
                    // The delegate runs only when the list is idle, so a press made while
                    // scrolling or flinging is dropped.
                    if (rv != null && rv.getScrollState() == RecyclerView.SCROLL_STATE_IDLE && delegate != null) {
                        return delegate.onLongClick(v);
                    }
                }
                return false;
            }
        });
    }

    /**
     * Shows the timestamp for the first row, and for any row more than five minutes after the
     * message above it when that row is a MessageItem. Example: 300,000 ms apart hides it, 300,001
     * ms shows it.
     */
    protected boolean needsTimestamp(int position) {
        if (position == 0) {
            return true;
        }

        try {
            TreeItem<EMMessage> treeItem = adapter.getItem(position - 1);
            if (treeItem instanceof MessageItem) {
                EMMessage upper = treeItem.getData();

                if (data.getMsgTime() - upper.getMsgTime() <= 5 * 60 * 1000) {
                    return false;
                }
            }
        } catch (Exception e) {
            return false;
        }

        return true;
    }

    @Override
    public boolean onLongClick(View v) {
        // The default does not consume long presses; subclasses override it to offer a menu.
        return false;
    }

    @Override
    public void onClick(View v) {
        if (presenter == null) {
            return;
        }

        int id = v.getId();
        if (id == R.id.iv_userhead) {
            // 点击用户头像
            presenter.onAvatarClick(data, senderOpenId, senderNick, avatarUrl);
        } else if (id == R.id.msg_status) {
            // 点击发送失败的消息
            if (MessageUtils.isSendFailed(getData())) {
                // Checked again at tap time so a message whose state changed since binding is not
                // resent.
                presenter.resendMessage(data);
            }
        } else if (id == R.id.rel_content) {
            onContentClick(v, this, data);
        }
    }

    /**
     * The default content tap asks the presenter to play voice; subclasses override this for other
     * content.
     */
    protected void onContentClick(View v, MessageItem item, EMMessage data) {
        presenter.playVoice(item, data);
    }

    /**
     * 显示长点击弹出菜单
     */
    protected void showPopupMenu(Context context, String[] items) {
        showPopupMenuWithListener(context, items, new ChatPopupMenu.OnItemSelectListener() {
            @Override
            public void onItemSelected(String text) {
                // Matches by localized label text, so the menu entries must use these same
                // strings; revoke uses endsWith, so any label ending in that text triggers a
                // recall.
                if (text.equals(getString(R.string.chatting_delete))) {
                    confirmDelete();
                } else if (text.equals(getString(R.string.chatting_copy))) {
                    presenter.copyMessage(data);
                } else if (text.equals(getString(R.string.chatting_transmit))) {
                    presenter.startForward(data);
                } else if (text.equals(getString(R.string.chatting_request_answer))) {
                    presenter.requestAnswer(data);
                } else if (text.endsWith(getString(R.string.chatting_revoke))) {
                    presenter.recallMessage(data);
                }

            }
        });
    }

    /**
     * 显示长点击弹出菜单
     */
    protected void showPopupMenuWithListener(Context context, String[] items, ChatPopupMenu.OnItemSelectListener listener) {
        if (items == null) {
            return;
        }

        // The menu is anchored to the content bubble and told whether the message was sent, which
        // chooses its placement.
        View target = viewHelper.getView(R.id.rel_content);
        if (popupMenu == null) {
            popupMenu = new ChatPopupMenu(context, items);
        }
        popupMenu.setListener(listener);
        popupMenu.showAt(target, data.direct == EMMessage.Direct.SEND);
    }

    /**
     * 确认删除聊天记录
     */
    protected void confirmDelete() {
        List<String> itemList = new ArrayList<>();
        itemList.add("是否删除该条消息？");
        itemList.add("确定");

        BottomMenuDialog.ItemClickListener dialogListener = new BottomMenuDialog.ItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                // Position 0 is the question line and position 1 is the confirm entry; only the
                // confirm entry deletes.
                if (position == 1) {
                    // The adapter position is read when tapped, so it is correct even if rows
                    // moved after binding.
                    presenter.deleteMessage(itemHolder.getAdapterPosition(), getData());
                }
            }
        };

        BottomMenuDialog dialog = new BottomMenuDialog(viewHelper.getContext(), itemList, dialogListener, true) {
            @Override
            protected int getItemColor(String text) {
                // Only the confirm entry gets the delete colour.
                return text.contains("确定") ? deleteColor : normalColor;
            }
        };
        dialog.show();
    }

    /**
     * 向对方发送已读回执
     */
    protected void ackMessageRead(EMMessage message) {
        // Receipts are sent only for received, not yet acked messages outside group chats.
        if (message == null || message.direct != EMMessage.Direct.RECEIVE ||
                message.isAcked || message.getChatType() == EMMessage.ChatType.GroupChat) {
            return;
        }
        try {
            // 发送消息已读回执
            EMChatManager.getInstance().ackMessageRead(message.getFrom(), message.getMsgId());
            // Marked acked only after the call returns without an exception, so a failed receipt
            // is tried again on the next bind.
            message.isAcked = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public MessageItem setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
        return this;
    }

    public void setSenderNick(String senderNick) {
        this.senderNick = senderNick;
    }

    /**
     * Needs viewHelper, so this works only after bindView has run.
     */
    protected String getString(int stringId) {
        return viewHelper.getContext().getString(stringId);
    }

    protected String getFormattedString(int stringId, Object... args) {
        return viewHelper.getContext().getString(stringId, args);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }

        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }

        TreeItem<EMMessage> another = (TreeItem<EMMessage>)obj;
        if (data == null) {
            return another.getData() == null;
        } else {
            return data.equals(another.getData());
        }
    }
}
