/*
 * Result of checking a mobile number: the number checked and a used flag, 0 for unregistered and 1
 * for registered.
 */
package com.ralvodor.parseBean;

import com.ralvodor.sharelibrary.base.BaseBean;

public class CheckMobileParseBean extends BaseBean {
    public String rmobile;//检测手机号
    public int used;// 0:未注册;1:已注册

    @Override
    public String toString() {
        return "CheckMobileParseBean{" +
                "used=" + used +
                ", rmobile='" + rmobile + '\'' +
                '}';
    }
}
