/*
 * Adds one rmobile string to BaseBean, whose emptiness decides between old and new handling.
 */
package com.ralvodor.bean;

import com.ralvodor.sharelibrary.base.BaseBean;

public class GetVcodeParseBean extends BaseBean {

    /**
     * 如果rmobile为空,代表旧版本的接口处理,请自行处理,
     * 如果不为空则是新版本消息
     */
    public String rmobile;
}
