package com.ralvodor.homepage.conversation;

import android.content.Context;

import com.ralvodor.homepage.conversation.item.ConversationItem;
import com.ralvodor.sharelibrary.event.ChatMessageInfo;
import com.ralvodor.sharelibrary.todomvp.BasePresenter;
import com.ralvodor.sharelibrary.todomvp.BaseView;

import java.util.List;

/**
 * Contract between the conversation list screen and its presenter.
 */
public interface ConversationContract {
    interface Presenter extends BasePresenter {

        void init();

        /**
         * Replaces the presenter's current conversation list.
         */
        void setItems(List<ConversationItem> items);

        void onResume();

        void onPause();

        void release();

        void onItemClick(ConversationItem item);

        /**
         * New incoming message, as opposed to a change to one already listed in onMessageUpdated.
         */
        void onMessageReceived(ChatMessageInfo messageInfo);

        void onMessageUpdated(ChatMessageInfo messageInfo);

        void refresh();

        void onClick(android.view.View v);
    }

    interface View extends BaseView<Presenter> {

        void stopLoadMore();

        void addHeaderView(android.view.View headerView);

        void showEmpty();

        void hideEmpty();

        /**
         * Position-based inserts and removes let the view animate single rows instead of reloading
         * the list.
         */
        void insertItem(ConversationItem item, int position);

        void removeItem(ConversationItem item, int position);

        void showLoading();

        void hideLoading();

        void updateItem(ConversationItem item, int position);

        /**
         * The extra int is a type code the view uses for its partial update or removal.
         */
        void updateItem(ConversationItem item, int position, int type);

        void removeItem(ConversationItem item, int position, int type);

        Context getContext();

        void showMessage(int typeGroup);

        /**
         * Full replacement of the shown list, unlike the per-item insert, update and remove calls.
         */
        void showItems(List<ConversationItem> contactItems);

        void onRefreshComplete();

        void showRefreshing();

        void hideRefreshing();
    }
}
