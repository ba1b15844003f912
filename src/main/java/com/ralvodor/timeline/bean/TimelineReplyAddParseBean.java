/*
 * Parsed reply holder with no logic; its strings stay null and its numbers 0 until they are
 * filled.
 */
package com.ralvodor.timeline.bean;

import com.ralvodor.sharelibrary.base.BaseBean;

/** Reply of parent/timeline/reply_add_v2: the new reply's id, source and author nick. */
public class TimelineReplyAddParseBean extends BaseBean {
    public long replyid;
    public String sourceid;
    public int sourcetype;
    public String nick;
    public int status;
}
