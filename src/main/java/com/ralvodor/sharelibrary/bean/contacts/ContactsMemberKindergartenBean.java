/*
 * Holds a member's role and kindergarten list. isTeacher turns the raw role string into a yes or
 * no, and the nested bean gives each kindergarten's id and name.
 */
package com.ralvodor.sharelibrary.bean.contacts;

import com.ralvodor.sharelibrary.base.BaseBean;

import java.io.Serializable;
import java.util.List;

/**
 * The kindergartens a chat partner belongs to, and whether the partner is a teacher.
 */
public class ContactsMemberKindergartenBean extends BaseBean {

    /** Role of the member, "Staff" or "Principal" for teachers (as in the contacts member list). */
    public String role;
    public List<KindergartenListBean> kindergartens;

    /**
     * The match is exact and case-sensitive: "Staff" or "Principal" give true, while null, "staff"
     * or any other role give false.
     */
    public boolean isTeacher() {
        return "Staff".equals(role) || "Principal".equals(role);
    }

    /**
     * One kindergarten: its numeric id and display name.
     */
    public static class KindergartenListBean implements Serializable {
        private static final long serialVersionUID = 1L;
        public int id;
        public String name;
    }
}
