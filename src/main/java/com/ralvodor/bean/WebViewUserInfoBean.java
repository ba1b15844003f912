/*
 * Plain string fields, like UserMobileInfo but without brand and sdk.
 */
package com.ralvodor.bean;

/** The signed-in parent as a web page asks for it (getUserInfo). */
public class WebViewUserInfoBean {
    public String openid;
    public String mobile;
    public String version;
    public String model;
    public String accesstoken;
}
