/*
 * Defines the MVP contract for the conversation list screen. The Presenter takes incoming and
 * stored chat messages, reloads and saves conversations, and drives the loading and content
 * states. The View works on single rows by position (add, remove, update, move, change), can also
 * replace or refresh the whole list, and shows the loading, refreshing, empty, error and content
 * states. The View also supplies a Context and can take a header view.
 */
package com.ralvodor.homepage.conversation;

import android.content.Context;

import com.ralvodor.homepage.conversation.item.ConversationItem;
import com.ralvodor.sharelibrary.event.ChatMessageInfo;
import com.ralvodor.sharelibrary.todomvp.BasePresenter;
import com.ralvodor.sharelibrary.todomvp.BaseView;

import java.util.List;

public interface ConversationContract {
    interface Presenter extends BasePresenter {

        void showLoading();

        void showConversations(List<ConversationItem> items);

        void hideLoading();

        void showContent();

        void stop();

        void saveItem(ConversationItem item);

        /**
         * New incoming message, as opposed to one from the local store (onLocalMessage).
         */
        void onMessage(ChatMessageInfo messageInfo);

        /**
         * Receives a message read from the local store, as opposed to a new incoming one.
         */
        void onLocalMessage(ChatMessageInfo messageInfo);

        /**
         * Asks for the whole conversation list to be loaded again.
         */
        void reloadConversations();

        void addHeaderView(android.view.View headerView);
    }

    interface View extends BaseView<Presenter> {

        void showLoadError();

        void addHeader(android.view.View headerView);

        void showEmpty();

        void showContentView();

        void addItem(ConversationItem item, int position);

        /**
         * Takes both the item and its position, so the View does not have to look the row up.
         */
        void removeItem(ConversationItem item, int position);

        void showLoadingView();

        void hideLoadingView();

        void updateItem(ConversationItem item, int position);

        /**
         * Moves a row from one position to another (a listed conversation with a new message).
         */
        void moveItem(ConversationItem item, int from, int to);

        void changeItem(ConversationItem item, int position);

        Context getContext();

        void showMessage(int typeGroup);

        /**
         * Replaces the shown rows with the given list, whereas addItem and the other row methods
         * change one row at a time.
         */
        void showItems(List<ConversationItem> contactItems);

        void notifyDataChanged();

        /**
         * Refreshing has its own pair of methods, separate from showLoadingView and
         * hideLoadingView.
         */
        void showRefreshing();

        void hideRefreshing();
    }
}
