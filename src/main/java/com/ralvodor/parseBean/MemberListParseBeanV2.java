package com.ralvodor.parseBean;

import com.ralvodor.bean.ContactsBeanV2;
import com.ralvodor.sharelibrary.base.BaseBean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Member response giving a flat members list plus groups, where each GroupMembers pairs a groupid
 * with its own members list. count_review is a string; GroupMembers is a non-static inner class.
 */
public class MemberListParseBeanV2 extends BaseBean implements Serializable {
    private static final long serialVersionUID = 1L;
    public ArrayList<ContactsBeanV2> members;

    public ArrayList<GroupMembers> groups;

    public String count_review;

    @Override
    public String toString() {
        return "MenberListParseBean [members=" + members + ", groups=" + groups + "]";
    }

    public class GroupMembers implements Serializable {
        private static final long serialVersionUID = 1L;

        public String groupid;
        public ArrayList<ContactsBeanV2> members;
    }
}
