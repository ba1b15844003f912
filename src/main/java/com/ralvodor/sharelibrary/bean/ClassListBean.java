/*
 * The fields are private and read only through getters. Gson writes private fields directly, so
 * the JSON keys must match the field names, not the getter names. For example, the reply key is
 * classcount while the getter is getClassCount.
 */
package com.ralvodor.sharelibrary.bean;

import com.ralvodor.sharelibrary.base.BaseBean;

import java.util.List;

/**
 * Reply of the kindergarten class list: the kindergarten (name, verified, counts) and its classes, each with
 * its start year, name, photo, check-in id and class id.
 */
public class ClassListBean extends BaseBean {

    /**
     * Null when the reply has no kindergarten object.
     */
    private KindergartenBean kindergarten;
    private List<ClassesBean> classes;

    public KindergartenBean getKindergarten() {
        return kindergarten;
    }

    public List<ClassesBean> getClasses() {
        return classes;
    }

    public static class KindergartenBean {
        private String kindergartenname;
        /**
         * Kept as the server's integer. Only isVeriyied turns it into a yes or no.
         */
        private int verified;
        private int classcount;
        private int babycount;
        private int parentcount;

        public String getKindergartenname() {
            return kindergartenname;
        }

        /** verified == 1: the kindergarten is certified. */
        public boolean isVeriyied() {
            // Any value other than 1, including 0 and values the server leaves out, counts as not
            // certified.
            return verified == 1;
        }

        public int getClassCount() {
            return classcount;
        }

        public int getBabyCount() {
            return babycount;
        }

        public int getParentCount() {
            return parentcount;
        }
    }

    public static class ClassesBean {
        /**
         * Protected, so subclasses can read and set the fields without the getters.
         */
        protected int year;
        protected String classname;
        protected String photo;
        protected int checkinid;
        protected int classid;

        public int getYear() {
            return year;
        }

        public String getClassname() {
            return classname;
        }

        public String getPhoto() {
            return photo;
        }

        public int getCheckinid() {
            return checkinid;
        }

        public int getClassid() {
            return classid;
        }
    }
}
