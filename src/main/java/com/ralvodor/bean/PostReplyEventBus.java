/*
 * An immutable event wrapping one reply. Subscribers read it through getReply, and the reply
 * object itself is shared, not copied.
 */
package com.ralvodor.bean;

import com.ralvodor.parseBean.TopicReplyListParseBean;

/**
 * Posted on the event bus when a reply to a community post was sent, so the open post screens
 * can add it to their lists.
 */
public class PostReplyEventBus {

    private final TopicReplyListParseBean.Reply reply;

    public PostReplyEventBus(TopicReplyListParseBean.Reply reply) {
        this.reply = reply;
    }

    public TopicReplyListParseBean.Reply getReply() {
        return reply;
    }
}
