/*
 * Pairs a text string with a ReplyData object, both stored in public fields.
 */
package com.ralvodor.event;

import com.ralvodor.bean.ClassChatItemDataBean;

public class ReplyEvent {
    public ClassChatItemDataBean.ReplyData replyData;
    public String text;
    public ReplyEvent(String text, ClassChatItemDataBean.ReplyData replyData) {
        this.text = text;
        this.replyData = replyData;
    }

}
