/*
 * One string field next to BaseBean's result; status is kept as text, not parsed.
 */
package com.ralvodor.parseBean;

import com.ralvodor.sharelibrary.base.BaseBean;

/** Reply of parent/timeline/delete (also used to hide/unhide): the post's status afterwards. */
public class TimeLineDelParseBean extends BaseBean {
    public String status;
}
