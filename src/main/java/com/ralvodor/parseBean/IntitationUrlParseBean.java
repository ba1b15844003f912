/*
 * A single field next to the errcode and errmsg inherited from BaseBean.
 */
package com.ralvodor.parseBean;

import com.ralvodor.sharelibrary.base.BaseBean;

/**
 * Reply with the page a parent shares to invite others to enrol.
 */
public class IntitationUrlParseBean extends BaseBean {
    public String invitationUrl;
}
