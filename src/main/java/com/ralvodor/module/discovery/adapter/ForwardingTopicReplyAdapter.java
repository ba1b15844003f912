/*
 * Extends the reply adapter so that each like or unlike it applies to its own lists is applied
 * again to a second adapter set with setDelegate. The inherited likeInAllTabs and unlikeInAllTabs
 * call these overrides, so the delegate sees both tabs too.
 */
package com.ralvodor.module.discovery.adapter;

import android.content.Context;

import com.ralvodor.parseBean.TopicReplyListParseBean;

import java.util.List;

public class ForwardingTopicReplyAdapter extends TopicReplyAdapter {

    private TopicReplyAdapter delegate;

    public ForwardingTopicReplyAdapter(Context context, List<TopicReplyListParseBean.Reply> items) {
        super(context, items);
    }

    public void setDelegate(TopicReplyAdapter delegate) {
        this.delegate = delegate;
    }

    @Override
    public void likeReply(int tab, String replyid) {
        // Own lists are updated first; a null delegate simply means no mirroring.
        super.likeReply(tab, replyid);
        if (delegate != null) {
            delegate.likeReply(tab, replyid);
        }
    }

    @Override
    public void unlikeReply(int tab, String replyid) {
        super.unlikeReply(tab, replyid);
        if (delegate != null) {
            delegate.unlikeReply(tab, replyid);
        }
    }

}
