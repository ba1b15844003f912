/*
 * Holds a parsed class-feed response and converts it into a TimelineListV2ParseBean so the same
 * data can be read through that type. getV2Bean copies the error fields from BaseBean and every
 * feed field across. It also unwraps the nested ClassTypeCheckin wrapper into its plain check-in
 * list.
 */
package com.ralvodor.parseBean;

import com.ralvodor.bean.CheckinClassBean;
import com.ralvodor.bean.ClassChatListBean;
import com.ralvodor.sharelibrary.base.BaseBean;
import com.google.gson.JsonObject;

import java.io.Serializable;
import java.util.ArrayList;

public class ClassTypeParseBean extends BaseBean implements Serializable {


    private static final long serialVersionUID = -7488134252859837821L;
    public String checkinid;
    public String card;
    public int count_review;
    public ArrayList<ClassChatListBean> main;
    public ArrayList<ClassChatListBean> top;
    public TimelineListV2ParseBean.HuatiListInfo info;
    public JsonObject teachers;
    public int moretop;
    public ClassTypeCheckin checkin;

    /**
     * Fields are assigned by reference, so main, top, info and teachers are shared with the
     * returned bean. Changing a list through either object is visible through the other.
     */
    public TimelineListV2ParseBean getV2Bean() {
        TimelineListV2ParseBean v2ParseBean = new TimelineListV2ParseBean();
        v2ParseBean.errcode = this.errcode;
        v2ParseBean.errmsg = this.errmsg;
        v2ParseBean.checkinid = this.checkinid;
        v2ParseBean.card = this.card;
        v2ParseBean.count_review = this.count_review;
        v2ParseBean.main = this.main;
        v2ParseBean.top = this.top;
        v2ParseBean.info = info;
        v2ParseBean.teachers = teachers;
        v2ParseBean.moretop = moretop;
        // When checkin is null, nothing is assigned, and the target's checkin keeps whatever value
        // TimelineListV2ParseBean starts with.
        if (checkin != null) {
            v2ParseBean.checkin = checkin.checkin;
        }
        return v2ParseBean;
    }

    /**
     * The list starts empty rather than null, so a wrapper built without check-in data hands
     * getV2Bean an empty list.
     */
    public static class ClassTypeCheckin {
        public ArrayList<CheckinClassBean> checkin = new ArrayList<>();

        @Override
        public String toString() {
            return "ClassTypeCheckin{" +
                    "checkin=" + checkin +
                    '}';
        }
    }

    @Override
    public String toString() {
        return "ClassTypeParseBean{" +
                "checkinid='" + checkinid + '\'' +
                ", card='" + card + '\'' +
                ", count_review=" + count_review +
                ", errcode=" + errcode +
                ", main=" + main +
                ", top=" + top +
                ", info=" + info +
                ", teachers=" + teachers +
                ", moretop=" + moretop +
                ", checkin=" + checkin +
                '}';
    }
}
