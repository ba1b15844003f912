/*
 * Not a BaseBean, so it has no errcode or errmsg of its own. It is read as part of a larger reply.
 */
package com.ralvodor.sharelibrary.bean;

import java.util.List;

/**
 * Short profile of a member as the public-account page reads it: who it is (name, mobile, photo,
 * ids) and the account's bottom menu.
 */
public class MemberShortBean {

    public long memberid;
    public String imid;
    public String name;
    public String mobile;
    public String photo;
    /**
     * Null or empty when the account has no bottom menu.
     */
    public List<MenuBean> menu;
}
