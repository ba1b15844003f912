/*
 * Immutable event carrying one int id.
 */
package com.ralvodor.sharelibrary.event;

/**
 * A public-account message was shared or removed; messageId says which one.
 */
public class ShareMessageEvent {

    /**
     * An int id, final and readable only through getMessageId.
     */
    private final int messageId;

    public ShareMessageEvent(int messageId) {
        this.messageId = messageId;
    }

    public int getMessageId() {
        return messageId;
    }
}
