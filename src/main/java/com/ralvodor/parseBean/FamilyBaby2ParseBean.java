/*
 * Parses a family member: name, photo and memberid default to "", baby id and title are ints, and
 * baby holds the nested info bean.
 */
package com.ralvodor.parseBean;

import com.ralvodor.sharelibrary.base.BaseBean;

public class FamilyBaby2ParseBean extends BaseBean {
    public String name = "";
    public String photo = "";
    public String memberid = "";
    public int babyid;
    public int title;
    public FamilyBaby2InfoParseBean baby;

}
