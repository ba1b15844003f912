/*
 * Response wrapper whose data is a list of AttenceCardBabyBean entries, one per baby, printed by
 * toString.
 */
package com.ralvodor.bean;

import com.ralvodor.sharelibrary.base.BaseBean;

import java.util.ArrayList;

/**
 * 类的介绍：考勤卡列表
 */
public class AttenceCardBean extends BaseBean {

    @Override
    public String toString() {
        return "AttenceCardBean{" +
            "data=" + data +
            '}';
    }

    public ArrayList<AttenceCardBabyBean> data;

}
