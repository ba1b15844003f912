/*
 * Wraps a single list of family member rows, which stays null until it is assigned.
 */
package com.ralvodor.parseBean;

import com.ralvodor.sharelibrary.base.BaseBean;

import java.util.ArrayList;

public class FamilyMemberParseBean extends BaseBean {
    public ArrayList<FamilyMemberItemParseBean> family;
}
