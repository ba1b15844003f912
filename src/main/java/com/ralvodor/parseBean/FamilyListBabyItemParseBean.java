/*
 * Holds one baby entry of a family list: member and baby ids, name, photo, nickname, gender and a
 * list of parent records.
 */
package com.ralvodor.parseBean;

import com.ralvodor.sharelibrary.base.BaseBean;

import java.util.ArrayList;

public class FamilyListBabyItemParseBean extends BaseBean {
    public String memberid = "";
    public int babyid;
    public String name = "";
    public String photo = "";
    public String nick = "";
    public int gender;
    public ArrayList<FamilyBaby2ParseBean> parents;
}
