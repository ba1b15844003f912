/*
 * Connects the conversation list view to ConversationModel. The static mConversationItems list is
 * the shared data behind the view: the model and the load callbacks here merge results into it and
 * then ask the view to redraw. Single-item updates arrive as ConversationItem objects, are applied
 * by position through refreshItem, and are persisted with ConversationDb.
 */
package com.ralvodor.homepage.conversation;

import android.content.Context;
import android.view.View;

import com.ralvodor.homepage.conversation.cache.ConversationCache;
import com.ralvodor.homepage.conversation.item.ConversationDb;
import com.ralvodor.homepage.conversation.item.ConversationItem;
import com.ralvodor.homepage.conversation.refresh.ConversationRefreshTask;
import com.ralvodor.http.LogErrorSubscriber;
import com.ralvodor.sharelibrary.event.ChatMessageInfo;
import com.ralvodor.util.AppLog;

import java.util.ArrayList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ConversationPresenter implements ConversationContract.Presenter {

    private final ConversationContract.View view;
    private final ConversationModel model;
    /**
     * Static and assigned by the constructor; ConversationModel writes to it directly, so every
     * presenter instance shares the last list assigned.
     */
    public static List<ConversationItem> mConversationItems;
    public Context mContext;

    /**
     * Applies items built by onLocalMessage. exception 1 shows the error and stops without saving.
     * refreshEventType 2 places the item by its isNew code, 5 shows the error, 6 updates the row
     * at position (removing it first when hasArrItem is false), and 7 to 9 update the row only.
     * Every path except exception 1 ends by saving the item.
     */
    public LogErrorSubscriber refreshLocalConversation = new LogErrorSubscriber() {
        @Override
        public void onNext(Object o) {
            super.onNext(o);
            handleItem((ConversationItem) o);
        }

        public void handleItem(ConversationItem item) {
            if (item == null) {
                return;
            }
            //判断是否一直到页面还没触发回调
            if (view == null) {
                return;
            }
            if (item.exception == 1) {
                view.showLoadError();
                return;
            } else if (item.refreshEventType == 2) {
                refreshItem(item, item.isNew, item.topLastPosition, item.position);
            } else if (item.refreshEventType == 5) {
                view.showLoadError();
            } else if (item.refreshEventType == 6) {
                if (item.hasArrItem) {
                    view.updateItem(item, item.position);
                    saveItem(item);
                } else {
                    view.removeItem(item, item.position);
                    view.updateItem(item, item.position);
                    saveItem(item);
                }
            } else if (item.refreshEventType == 7) {
                //部分刷新
                view.updateItem(item, item.position);
            } else if (item.refreshEventType == 8) {
                view.updateItem(item, item.position);
            } else if (item.refreshEventType == 9) {
                view.updateItem(item, item.position);
            }
            saveItem(item);
        }
    };

    public Context getContext() {
        return mContext;
    }

    public ConversationPresenter(Context context, ConversationContract.View view,
                                 List<ConversationItem> conversationItems) {
        this.view = view;
        mContext = context;
        // mContext is set first because the model's constructor calls getContext to create its
        // group repository.
        model = new ConversationModel(this, context);
        mConversationItems = conversationItems;
    }

    @Override
    public void reloadConversations() {

        if (ConversationCache.syncWithServer) {
            model.loadConversationsFromServer(new ConversationModel.Callback() {
                @Override
                public void onLoaded(ArrayList<ConversationItem> mConversationItems) {
                    ConversationPresenter.mConversationItems.removeAll(mConversationItems);
                    ConversationPresenter.mConversationItems.addAll(mConversationItems);
                    view.notifyDataChanged();
                }
            });
        } else {
            model.loadLocalConversation(new ConversationModel.Callback() {
                @Override
                public void onLoaded(ArrayList<ConversationItem> mConversationItems) {
                    ConversationPresenter.mConversationItems.removeAll(mConversationItems);
                    ConversationPresenter.mConversationItems.addAll(mConversationItems);
                    view.notifyDataChanged();
                }
            });
        }
    }

    public void refreshView() {
        if (null != view) {
            view.notifyDataChanged();
        }
    }

    public static List<ConversationItem> getConversationItems() {
        return mConversationItems;
    }


    /**
     * Initial load from local data; a null list shows the load error instead of changing the list.
     */
    @Override
    public void start() {
        if (model != null) {
            model.loadLocalConversation(new ConversationModel.Callback() {
                @Override
                public void onLoaded(ArrayList<ConversationItem> conversationItems) {
                    if (conversationItems != null) {

                        ConversationPresenter.mConversationItems.removeAll(conversationItems);
                        ConversationPresenter.mConversationItems.addAll(conversationItems);
                        view.notifyDataChanged();
                    } else {
                        showError();
                    }
                }
            });
        }
    }

    @Override
    public void addHeaderView(View headerView) {
        view.addHeader(headerView);
    }

    @Override
    public void showConversations(List<ConversationItem> mConversationItems) {

    }

    @Override
    public void showLoading() {
        view.showLoadingView();
    }

    @Override
    public void hideLoading() {
        view.hideLoadingView();
    }

    @Override
    public void showContent() {
        view.showContentView();
    }

    /**
     * Builds a single item from a chat message and applies it through the model's
     * refreshItemObserver, which places and saves it or shows the error.
     */
    @Override
    public void onMessage(ChatMessageInfo info) {
        com.ralvodor.homepage.conversation.data.ConversationFactory
                .fromMessage(info, mContext)
                .map(new ConversationRefreshTask())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(model.refreshItemObserver);
    }

    public void showError() {
        if (null != view) {
            view.showLoadError();
        }
    }

    @Override
    public void saveItem(ConversationItem item) {
        ConversationDb.saveOrUpdate(item);
    }

    /**
     * Like onMessage, but the item is built on a new thread and applied through
     * refreshLocalConversation, which also handles the refreshEventType codes.
     */
    @Override
    public void onLocalMessage(ChatMessageInfo info) {
        com.ralvodor.homepage.conversation.data.ConversationFactory
                .fromMessage(info, mContext)
                .map(new ConversationRefreshTask())
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(refreshLocalConversation);
    }

    @Override
    public void stop() {

    }

    /**
     * isNew 1 inserts the item at topLastPosition, 0 moves it from position to topLastPosition,
     * and any other value changes the row at position in place; model.refreshGroupItem produces
     * only 0 and 2.
     */
    public void refreshItem(ConversationItem item, int isNew, int topLastPosition, int position) {
        if (isNew == 1) {
            view.addItem(item, topLastPosition);
        } else if (isNew == 0) {
            view.moveItem(item, topLastPosition, position);
        } else {
            view.changeItem(item, position);
        }
        AppLog.logErrorTagged("refreshItem", "ConversationItem-size-" + mConversationItems.size()
                + "position--"
                + position
                + "isNew", new Object[0]);
    }

    public void showEmptyView() {
        view.showEmpty();
    }

}
