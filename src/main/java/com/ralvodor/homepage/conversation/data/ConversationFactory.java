/*
 * Wraps each input as one two-element array, emits it from an Observable and moves delivery onto
 * one shared worker thread. Tasks mapped over the stream therefore run one after another, in
 * arrival order.
 */
package com.ralvodor.homepage.conversation.data;

import android.content.Context;

import com.easemob.EMNotifierEvent;

import java.util.concurrent.Executors;

import rx.Observable;
import rx.Scheduler;
import rx.schedulers.Schedulers;

/**
 * Turns a chat SDK event into the input of the conversation list's item tasks (NewMessageTask,
 * NotifierEventTask): one {event, context} pair, delivered on the list's own background thread.
 * The tasks change the shared list cache, so they run one at a time on that single thread.
 */
public final class ConversationFactory {

    /**
     * The executor has one thread for all list work in the app, so two events never change the
     * list cache at the same time.
     */
    private static final Scheduler LIST_THREAD = Schedulers.from(Executors.newSingleThreadExecutor());

    private ConversationFactory() {
    }

    public static Observable<Object> fromEvent(EMNotifierEvent event, Context context) {
        return Observable.just((Object) new Object[]{event, context}).observeOn(LIST_THREAD);
    }

    /**
     * The input of ConversationRefreshTask for a chat-list change: one {message info, context}
     * pair, on the same list thread as the event tasks.
     */
    public static Observable<Object> fromMessage(com.ralvodor.sharelibrary.event.ChatMessageInfo info, Context context) {
        return Observable.just((Object) new Object[]{info, context}).observeOn(LIST_THREAD);
    }
}
