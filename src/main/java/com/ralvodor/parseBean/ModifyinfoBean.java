/*
 * Reply to an info change, holding an access token with its expires value, plus email, openid,
 * photo, mobile and name, all as strings. toString quotes each value and prints a missing one as
 * null.
 */
package com.ralvodor.parseBean;

import com.ralvodor.sharelibrary.base.BaseBean;

/**
 * 修改信息
 */
public class ModifyinfoBean extends BaseBean {

    public String expires;
    public String accesstoken;
    public String email;
    public String openid;
    public String photo;
    public String mobile;
    public String name;
    @Override
    public String toString() {
        return "ModifyinfoBean{" +
                "expires='" + expires + '\'' +
                ", accesstoken='" + accesstoken + '\'' +
                ", email='" + email + '\'' +
                ", openid='" + openid + '\'' +
                ", photo='" + photo + '\'' +
                ", mobile='" + mobile + '\'' +
                ", name='" + name + '\'' +
                '}';
    }
}
