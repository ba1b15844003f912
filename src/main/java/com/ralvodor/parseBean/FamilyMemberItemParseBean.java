/*
 * Holds one family member row: title, name, photo, flag, member id and baby id, with the strings
 * starting as empty strings.
 */
package com.ralvodor.parseBean;

import com.ralvodor.sharelibrary.base.BaseBean;

public class FamilyMemberItemParseBean extends BaseBean {

    public int title;
    public String name = "";
    public String photo = "";
    public int flag;
    public String memberid = "";
    public int babyid;

}
