/*
 * Hosts the conversation list: initView creates a ConversationView and uses its itemView as
 * content. The public methods forward conversation updates, state changes, removals, sync events
 * and read or unread changes to it. Each does nothing while view is still null, before initView
 * has run. The view is released in onDestroy rather than onDestroyView. newInstance ignores its
 * arguments.
 */
package com.ralvodor.homepage.fragment;

import android.os.Bundle;

import com.ralvodor.homepage.conversation.ConversationView;
import com.ralvodor.sharelibrary.event.ChatMessageInfo;
import com.ralvodor.sharelibrary.event.ConversationClosedEvent;
import com.ralvodor.sharelibrary.event.ConversationRefreshEvent;
import com.ralvodor.sharelibrary.event.ContactSyncEvent;
import com.ralvodor.util.AppLog;

public class ConversationFragment extends BaseFragment {
    /**
     * Same name and value as BaseFragment's constant, which it hides within this class.
     */
    public static final String INTENT_INT_INDEX = "index";
    ConversationView view;

    public static ConversationFragment newInstance(int index, boolean lazyLoad) {
        return new ConversationFragment();
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);

        view = new ConversationView(getContext());
        setContentView(view.itemView);
    }


    @Override
    public void onStart() {
        super.onStart();

    }

    public void onConversationUpdate(ChatMessageInfo bean) {
        if (view != null) {
            view.onConversationUpdate(bean);
        }
    }

    public void onConversationState(ConversationRefreshEvent bean) {
        if (view != null) {
            view.onConversationState(bean);
        }
    }

    public void refreshList() {
        if (view != null) {
            view.refreshList();
        }
    }

    public void clearUnread() {
        if (view != null) {
            view.clearUnread();
        }
    }

    public void onConversationRemove(ConversationClosedEvent bean) {
        if (view != null) {
            view.onConversationRemove(bean);
        }
    }

    public void onConversationMessage(ContactSyncEvent bean) {
        if (view != null) {
            view.onConversationMessage(bean);
        }
    }


    /**
     * Written on each hidden change; becoming visible also writes an error-level log entry.
     */
    private boolean hidden;

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        this.hidden = hidden;
        if (!hidden) {
            AppLog.logErrorTagged("HiddenChanged", "-------HiddenChanged");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        if (view != null) {
            // Releases the ConversationView that the latest initView created, before the base
            // onDestroy runs.
            view.release();
        }
        super.onDestroy();
    }

    public void onMessagesRead() {
        if (view != null) {
            view.onMessagesRead();
        }
    }

}
