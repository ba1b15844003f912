/*
 * Groups items of one shared type into three lists: family, teachers and other. Each list is null
 * until filled.
 */
package com.ralvodor.parseBean;

import com.ralvodor.sharelibrary.base.BaseBean;

import java.util.ArrayList;

/**
 * 家人列表
 */
public class FamilyClassListInfoParseBean extends BaseBean {

    public ArrayList<FamilyListBabyItemParseBean> family; //家人
    public ArrayList<FamilyListBabyItemParseBean> teachers; //老师
    public ArrayList<FamilyListBabyItemParseBean> other;

}
