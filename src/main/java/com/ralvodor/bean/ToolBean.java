/*
 * One menu tool entry, with names, an icon URL or local icon resource, an unread count and a
 * target page URL.
 */
package com.ralvodor.bean;

import com.ralvodor.sharelibrary.base.BaseBean;
import com.google.gson.annotations.SerializedName;

public class ToolBean extends BaseBean {

    public String cnName;

    public String name; //菜单名

    public String icon; //菜单icon url

    /**
     * Gson fills this from the JSON key "badge" rather than "unreadNum".
     */
    @SerializedName("badge")
    public int unreadNum; //未读数

    public String url; //页面跳转页面地址

    public int iconResId; //菜单图标资源id
}
