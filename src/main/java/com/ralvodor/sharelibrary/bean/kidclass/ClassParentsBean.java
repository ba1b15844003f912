/*
 * Holds a class's parents as a list of plain records.
 */
package com.ralvodor.sharelibrary.bean.kidclass;

import com.ralvodor.sharelibrary.base.BaseBean;

import java.util.List;

/**
 * Reply of parent/checkin/class_parents: the parents of a class, each with member id, chat id, nick and photo
 * (the group-member picker offers them).
 */
public class ClassParentsBean extends BaseBean {

    public List<ParentsBean> parents;

    public static class ParentsBean {
        /**
         * memberid is a String here, unlike the long used in the group and class beans, so compare
         * it as text.
         */
        public String memberid;
        public String imid;
        public String nick;
        public String photo;
    }
}
