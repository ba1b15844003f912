/*
 * ContactsPresenter parses the kindergarten list response into this class first. It uses the
 * result to decide whether the response succeeded and how many kindergarten rows to build.
 */
package com.ralvodor.homepage.contacts.bean;

import com.ralvodor.sharelibrary.base.BaseBean;

import java.io.Serializable;
import java.util.List;

/**
 * Parent-side contacts response (parent/contacts/kindergarten_list): the child's kindergartens,
 * each with its classes and the teachers of each class.
 */
public class ContactsParentBean extends BaseBean {

    public List<KindergartensBean> kindergartens;

    public static class KindergartensBean implements Serializable {
        /**
         * A fixed serial version keeps serialized instances readable when the class changes.
         */
        private static final long serialVersionUID = 1L;
        public int kindergartenid;
        public String kindergartenname;
        /** 1 when the kindergarten is verified. */
        public int verified;
        public List<CheckinsBean> checkins;

        public static class CheckinsBean implements Serializable {
            private static final long serialVersionUID = 1L;
            /**
             * Passed to the class page along with classid and classname.
             */
            public int checkinid;
            /** The class of the check-in (the class page loads its babies by it). */
            public int classid;
            public String classname;
            public List<TeachersBean> teachers;

            public static class TeachersBean implements Serializable {
                private static final long serialVersionUID = 1L;
                public int memberid;
                public String imid;
                public String nick;
                public String photo;
            }
        }
    }
}
