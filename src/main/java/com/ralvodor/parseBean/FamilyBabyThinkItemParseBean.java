/*
 * One baby entry whose string fields start as ""; birth is a numeric timestamp that stays 0 when
 * unset.
 */
package com.ralvodor.parseBean;

import com.ralvodor.sharelibrary.base.BaseBean;

/**
 * 想记录宝贝实体
 */
public class FamilyBabyThinkItemParseBean extends BaseBean {
    public String babyId = "";
    public String photo = "";
    public String gender = "";
    public String name = "";
    /**
     * 宝贝生日时间戳
     */
    public long birth;
}
