/*
 * Plain fields filled before the object is handed to the page; sdk is an int and the rest are
 * strings.
 */
package com.ralvodor.bean;

/** The signed-in parent and the device, as a web page asks for them (MyWebView.getUserMobileInfo). */
public class UserMobileInfo {
    public String accesstoken;
    public String openid;
    public String mobile;
    public String version;
    public String model;
    public String brand;
    public int sdk;
}
