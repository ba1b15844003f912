/*
 * Wraps a list of baby entries; babies is null until filled.
 */
package com.ralvodor.parseBean;

import com.ralvodor.sharelibrary.base.BaseBean;

import java.util.ArrayList;

/**
 * 想记录宝贝列表
 */
public class FamilyBabyThinkParseBean extends BaseBean {

    public ArrayList<FamilyBabyThinkItemParseBean> babies;

}
