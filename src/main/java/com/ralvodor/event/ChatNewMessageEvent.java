/*
 * Holds at most one SDK event, set only by its constructor; getEMNotifierEvent returns null for
 * the no-argument form, so subscribers must check before reading it.
 */
package com.ralvodor.event;

import com.easemob.EMNotifierEvent;

/**
 * Posted when chat messages changed: with the chat SDK's event when one arrived, or empty when
 * local data changed (database ready, messages read) and lists should reload.
 */
public class ChatNewMessageEvent {

    private EMNotifierEvent emNotifierEvent;

    public ChatNewMessageEvent() {
    }

    public ChatNewMessageEvent(EMNotifierEvent emNotifierEvent) {
        this.emNotifierEvent = emNotifierEvent;
    }

    public EMNotifierEvent getEMNotifierEvent() {
        return emNotifierEvent;
    }
}
