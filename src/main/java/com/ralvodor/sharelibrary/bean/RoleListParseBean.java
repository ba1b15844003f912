/*
 * Only adds the list of posts to errcode and errmsg.
 */
package com.ralvodor.sharelibrary.bean;

import com.ralvodor.sharelibrary.base.BaseBean;

import java.util.List;

/** Reply of bm/contact/teacher/contacts/post/list: the kindergarten's staff posts. */
public class RoleListParseBean extends BaseBean {
    public List<RoleSettingBean> posts;
}
