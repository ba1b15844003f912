/*
 * Parses the reply to deleting family info; targetid starts as "" rather than null.
 */
package com.ralvodor.parseBean;

import com.ralvodor.sharelibrary.base.BaseBean;

/**
 * 删除家庭信息响应
 */

public class FamilyBabyInfoDeleteParseBean extends BaseBean {
    public String targetid = "";
}
