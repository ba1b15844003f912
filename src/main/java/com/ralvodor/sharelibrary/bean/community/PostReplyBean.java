/*
 * Wraps the saved reply in data, next to whatever BaseBean carries.
 */
package com.ralvodor.sharelibrary.bean.community;

import com.ralvodor.sharelibrary.base.BaseBean;

/** The server's answer to a sent reply: the reply as saved. */
public class PostReplyBean extends BaseBean {
    public PostReply data;
}
