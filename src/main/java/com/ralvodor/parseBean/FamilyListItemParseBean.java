/*
 * Holds one family list entry with flag, name, photo, title and member id; the string fields start
 * as empty strings.
 */
package com.ralvodor.parseBean;

import com.ralvodor.sharelibrary.base.BaseBean;

public class FamilyListItemParseBean extends BaseBean {
    public int flag;
    public String name = "";
    public String photo = "";
    public int title;
    public String memberid = "";// 成员id

}
