/*
 * Registration reply holding IM credentials, openid, mobile and an access token, all as strings.
 * toString quotes each of the five values in that order and prints a missing one as null.
 */
package com.ralvodor.parseBean;

import com.ralvodor.sharelibrary.base.BaseBean;

/**
 * 用户注册返回
 *
 */
public class RegisterParseBean extends BaseBean {
    /** IM用户id */
    public String imid;
    /** IM用户密码 */
    public String impwd;
    /** 内部ID */
    public String openid;
    /** 用户电话 */
    public String mobile;
    public String accesstoken;

    @Override
    public String toString() {
        return "RegisterParseBean{" +
                "imid='" + imid + '\'' +
                ", impwd='" + impwd + '\'' +
                ", openid='" + openid + '\'' +
                ", mobile='" + mobile + '\'' +
                ", accesstoken='" + accesstoken + '\'' +
                '}';
    }
}
