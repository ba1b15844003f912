/*
 * Holds two lists of baby entries, family and other, and both stay null until they are assigned.
 */
package com.ralvodor.parseBean;

import com.ralvodor.sharelibrary.base.BaseBean;

import java.util.ArrayList;

public class FamilyListParseBean extends BaseBean {
    public ArrayList<FamilyListBabyItemParseBean> family;
    public ArrayList<FamilyListBabyItemParseBean> other;
}
