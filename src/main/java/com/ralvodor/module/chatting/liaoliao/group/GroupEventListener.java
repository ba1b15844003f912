/*
 * Bridges the Easemob group-change callbacks onto the app's event bus. Only onUserRemoved and
 * onGroupDestroy do anything. Each wraps the group id in a one-item Observable subscribed on the
 * Android main thread, so the post to EventBusHelper runs there and not on the SDK's calling
 * thread. Other parts of the app learn about group changes by subscribing to RemovedFromGroupEvent
 * or GroupDestroyedEvent rather than by registering with the SDK themselves.
 */
package com.ralvodor.module.chatting.liaoliao.group;

import com.ralvodor.event.EventBusHelper;
import com.ralvodor.sharelibrary.event.RemovedFromGroupEvent;
import com.ralvodor.sharelibrary.event.GroupDestroyedEvent;
import com.easemob.EMGroupChangeListener;

import rx.android.schedulers.AndroidSchedulers;
import rx.Observable;
import rx.functions.Action1;

/**
 * 群聊监听者
 */

public class GroupEventListener implements EMGroupChangeListener {

    /**
     * The invitation and application callbacks have empty bodies, so those SDK notifications are
     * received and dropped here.
     */
    @Override
    public void onInvitationReceived(String s, String s1, String s2, String s3) {

    }

    @Override
    public void onApplicationReceived(String s, String s1, String s2, String s3) {

    }

    @Override
    public void onApplicationAccept(String s, String s1, String s2) {

    }

    @Override
    public void onApplicationDeclined(String s, String s1, String s2, String s3) {

    }

    @Override
    public void onInvitationAccpted(String s, String s1, String s2) {

    }

    @Override
    public void onInvitationDeclined(String s, String s1, String s2) {

    }

    /**
     * Called when the current user is removed from a group; the second argument is not used.
     */
    @Override
    public void onUserRemoved(String groupId, String s1) {
        Observable.just(groupId)
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<String>() {
                    @Override
                    public void call(String s) {
                        removeUser(s);
                    }

                    // Builds the event from the captured groupId rather than the parameter s; the
                    // two are equal because the Observable emits only groupId.
                    public void removeUser(String s) {
                        // 发送退出群聊的消息
                        RemovedFromGroupEvent params = new RemovedFromGroupEvent(groupId);
                        EventBusHelper.post(params);
                    }
                });
    }

    @Override
    public void onGroupDestroy(String groupId, String s1) {
        // As in onUserRemoved, the post is moved onto the main thread; here a GroupDestroyedEvent
        // is posted, not RemovedFromGroupEvent, so subscribers can tell a dissolved group from a
        // removal.
        Observable.just(groupId)
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<String>() {
                    @Override
                    public void call(String s) {
                        destroyGroup(s);
                    }

                    public void destroyGroup(String s) {
                        // 发送群解散的消息
                        EventBusHelper.post(new GroupDestroyedEvent(groupId));
                    }
                });
    }
}
