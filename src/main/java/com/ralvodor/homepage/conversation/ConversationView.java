/*
 * Builds the conversation page in code, as a list with a centred hint text stacked over it in one
 * FrameLayout, and keeps the row list that its presenter and adapter share. The presenter changes
 * rows through the View methods here, which edit items and notify the adapter with the matching
 * call. Chat events forwarded from ConversationFragment go to the presenter, which reloads or
 * updates rows. The presenter is started at the end of the constructor and is stopped by release.
 */
package com.ralvodor.homepage.conversation;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ralvodor.homepage.conversation.item.ConversationAdapter;
import com.ralvodor.homepage.conversation.item.ConversationDb;
import com.ralvodor.homepage.conversation.item.ConversationItem;
import com.ralvodor.sharelibrary.event.ChatMessageInfo;
import com.ralvodor.sharelibrary.event.ContactSyncEvent;
import com.ralvodor.sharelibrary.event.ConversationRefreshEvent;
import com.ralvodor.sharelibrary.event.ConversationClosedEvent;

import java.util.ArrayList;
import java.util.List;

import mvp.base.holder.BaseViewHolder;

/**
 * The conversation list page: a list of conversation rows over a hint text (empty or load error),
 * driven by a ConversationPresenter that shares this view's row list. ConversationFragment forwards
 * the chat events here.
 */
public class ConversationView extends BaseViewHolder implements ConversationContract.View {

    /**
     * The one list that the presenter, the adapter and this view all read; every edit must be
     * followed by an adapter notification.
     */
    private final List<ConversationItem> items = new ArrayList<>();
    private final RecyclerView list;
    private final TextView hint;
    private final ConversationAdapter adapter;
    private final ConversationPresenter presenter;

    public ConversationView(Context context) {
        super(new FrameLayout(context));
        FrameLayout root = (FrameLayout) itemView;
        list = new RecyclerView(context);
        list.setLayoutManager(new LinearLayoutManager(context));
        root.addView(list, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        hint = new TextView(context);
        hint.setGravity(Gravity.CENTER);
        hint.setVisibility(View.GONE);
        // Added after the list, so the hint is drawn on top of it.
        root.addView(hint, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        presenter = new ConversationPresenter(context, this, items);
        adapter = new ConversationAdapter(context, presenter, items);
        list.setAdapter(adapter);
        // Started only after the adapter is set, so rows the presenter adds can be notified.
        presenter.start();
    }

    public ConversationPresenter getPresenter() {
        return presenter;
    }

    public List<ConversationItem> getItems() {
        return items;
    }

    @Override
    public void setPresenter(ConversationContract.Presenter presenter) {
    }

    // Events forwarded by ConversationFragment.

    public void onConversationUpdate(ChatMessageInfo bean) {
        presenter.onMessage(bean);
    }

    public void onConversationState(ConversationRefreshEvent bean) {
        // Both state events and contact-sync events reload the whole list through the presenter.
        presenter.reloadConversations();
    }

    public void onConversationMessage(ContactSyncEvent bean) {
        presenter.reloadConversations();
    }

    public void refreshList() {
        notifyDataChanged();
    }

    public void onMessagesRead() {
        notifyDataChanged();
    }

    /** Marks every conversation read. */
    public void clearUnread() {
        // Only the in-memory counts are reset, followed by one full refresh.
        for (ConversationItem item : items) {
            item.unreadCount = 0;
        }
        notifyDataChanged();
    }

    /** Removes the conversation whose chat id the event names, from the list and the store. */
    public void onConversationRemove(ConversationClosedEvent bean) {
        for (int i = 0; i < items.size(); i++) {
            ConversationItem item = items.get(i);
            // Rows with a null chat id are skipped. Only the first match is removed from the list
            // and then deleted from the store.
            if (item.chatid != null && item.chatid.equals(bean.text)) {
                removeItem(item, i);
                ConversationDb.delete(item);
                return;
            }
        }
    }

    public void release() {
        presenter.stop();
    }

    // ConversationContract.View

    @Override
    public void showLoadError() {
        hint.setText("加载失败");
        hint.setVisibility(View.VISIBLE);
    }

    @Override
    public void addHeader(View headerView) {
        ((FrameLayout) itemView).addView(headerView, 0);
    }

    @Override
    public void showEmpty() {
        hint.setText("暂无消息");
        // The empty text is shown only when there are no rows; otherwise this call hides the hint.
        hint.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showContentView() {
        hint.setVisibility(View.GONE);
        list.setVisibility(View.VISIBLE);
    }

    @Override
    public void addItem(ConversationItem item, int position) {
        // Clamps the position to the list bounds: with 3 rows, 10 inserts at 3 and -1 inserts at
        // 0.
        int at = Math.max(0, Math.min(position, items.size()));
        items.add(at, item);
        adapter.notifyItemInserted(at);
        hint.setVisibility(View.GONE);
    }

    @Override
    public void removeItem(ConversationItem item, int position) {
        // The row is found by indexOf; a row not in the list is ignored.
        int at = items.indexOf(item);
        if (at < 0) {
            return;
        }
        items.remove(at);
        adapter.notifyItemRemoved(at);
    }

    @Override
    public void showLoadingView() {
        hint.setText("加载中…");
        hint.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideLoadingView() {
        hint.setVisibility(View.GONE);
    }

    @Override
    public void updateItem(ConversationItem item, int position) {
        // A row already present is replaced in place; a new one is inserted through addItem at the
        // clamped position.
        int at = items.indexOf(item);
        if (at >= 0) {
            items.set(at, item);
            adapter.notifyItemChanged(at);
        } else {
            addItem(item, position);
        }
    }

    @Override
    public void moveItem(ConversationItem item, int from, int to) {
        int at = items.indexOf(item);
        if (at >= 0) {
            items.remove(at);
        }
        int target = Math.max(0, Math.min(from, items.size()));
        items.add(target, item);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void changeItem(ConversationItem item, int position) {
        updateItem(item, position);
    }

    @Override
    public Context getContext() {
        return itemView.getContext();
    }

    @Override
    public void showMessage(int typeGroup) {
        notifyDataChanged();
    }

    @Override
    public void showItems(List<ConversationItem> contactItems) {
        items.clear();
        items.addAll(contactItems);
        notifyDataChanged();
    }

    @Override
    public void notifyDataChanged() {
        adapter.notifyDataSetChanged();
        // Hides the hint when rows exist but never shows it when the list is empty; showEmpty does
        // that.
        if (!items.isEmpty()) {
            hint.setVisibility(View.GONE);
        }
    }

    @Override
    public void showRefreshing() {
    }

    @Override
    public void hideRefreshing() {
    }
}
