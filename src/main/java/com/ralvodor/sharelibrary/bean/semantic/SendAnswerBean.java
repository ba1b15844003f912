/*
 * Serializable holder of the card fields and the target conversation.
 */
package com.ralvodor.sharelibrary.bean.semantic;

import java.io.Serializable;

/**
 * An answer picked on the answer page to be sent into a conversation as a card (title, content,
 * thumbnail, link); conversationType 3 is a group chat.
 */
public class SendAnswerBean implements Serializable {
    private static final long serialVersionUID = 1L;
    public String conversationID;
    /**
     * Only 3 (group chat) is given a meaning here.
     */
    public int conversationType;
    public String title;
    public String content;
    public String thumbnail;
    public String link;
}
