package com.ralvodor.parseBean;

import com.ralvodor.sharelibrary.base.BaseBean;

/** Reply of deleting a reply under a post. */
public class TimelineReplyDeleteParseBean extends BaseBean {
}
