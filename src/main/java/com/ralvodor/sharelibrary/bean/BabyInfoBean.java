/*
 * Gson fills these public fields by name from the reply. The header comes in classInfo and one
 * entry per baby in info.
 */
package com.ralvodor.sharelibrary.bean;

import com.ralvodor.sharelibrary.base.BaseBean;

import java.util.List;

/**
 * The babies of a class with the class header (photo, name, how many babies and parents), as the
 * class information page loads them.
 */
public class BabyInfoBean extends BaseBean {

    public ClassInfoBean classInfo;
    /**
     * Left null by Gson when the reply has no info array.
     */
    public List<InfoBean> info;

    public static class ClassInfoBean {
        public String photo;
        public String name;
        public int babyCount;
        /**
         * Counts come from the server and are not derived from the info list.
         */
        public int parentCount;
    }

    /** One baby: pcount is how many parents of it are in the class. */
    public static class InfoBean {
        public int babyid;
        public String nick;
        public String photo;
        public String age;
        public int pcount;
    }
}
