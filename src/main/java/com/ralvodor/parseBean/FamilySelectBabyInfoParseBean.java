/*
 * Holds a selected baby's id, name, photo and parent records; name and photo start as empty
 * strings.
 */
package com.ralvodor.parseBean;

import com.ralvodor.sharelibrary.base.BaseBean;

import java.util.ArrayList;

public class FamilySelectBabyInfoParseBean extends BaseBean {
    public int babyId;
    public String name = "";
    public String photo = "";
    public ArrayList<FamilyBaby2ParseBean> parents;
}
