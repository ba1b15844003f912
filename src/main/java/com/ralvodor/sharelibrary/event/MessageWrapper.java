/*
 * Wraps one Easemob chat message so it can be passed on as an event object.
 */
package com.ralvodor.sharelibrary.event;

import com.easemob.chat.EMMessage;

public class MessageWrapper {
    public MessageWrapper(EMMessage message) {
        this.message = message;
    }

    public EMMessage getMessage() {
        return message;
    }

    EMMessage message;
}
