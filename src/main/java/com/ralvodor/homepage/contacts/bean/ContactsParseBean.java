/*
 * A second parse of the same kindergarten list response. ContactsPresenter reads ismanager from it
 * to choose the managed row, and passes its KindergartensBean whole to the management page as a
 * Serializable extra.
 */
package com.ralvodor.homepage.contacts.bean;

import com.ralvodor.sharelibrary.base.BaseBean;

import java.io.Serializable;
import java.util.List;

/**
 * Teacher-side contacts response: the kindergartens the user belongs to, each with its classes
 * and their teachers.
 */
public class ContactsParseBean extends BaseBean {

    public List<KindergartensBean> kindergartens;

    public static class KindergartensBean implements Serializable {
        private static final long serialVersionUID = 1L;
        public int kindergartenid;
        public String kindergartenname;
        /** 1 when the user manages this kindergarten. */
        public int ismanager;
        /** Whether the staff contacts and class list rows are offered. */
        public boolean enableManage;
        /** 1 when the kindergarten is verified. */
        public int verified;
        public List<CheckinsBean> checkins;
    }

    /**
     * Declared directly in this class rather than inside KindergartensBean, unlike in the
     * parent-side bean.
     */
    public static class CheckinsBean implements Serializable {
        private static final long serialVersionUID = 1L;
        /**
         * Compared as a string with the user's own check-ins to find the class id.
         */
        public int checkinid;
        public String classname;
        public List<TeachersBean> teachers;
    }

    public static class TeachersBean implements Serializable {
        private static final long serialVersionUID = 1L;
        public int memberid;
        public String nick;
        /** Identity badge text, such as 园长; empty for none. */
        public String identity;
    }
}
