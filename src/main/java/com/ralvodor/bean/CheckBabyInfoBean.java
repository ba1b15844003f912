/*
 * Models a server reply built on BaseBean whose data holds a needFlag and one baby's profile. The
 * nested types are Serializable, so the whole reply tree can pass through Java serialization.
 */
package com.ralvodor.bean;

import com.ralvodor.sharelibrary.base.BaseBean;

import java.io.Serializable;

public class CheckBabyInfoBean extends BaseBean {

    public DataBean data;

    public static class DataBean implements Serializable{
        public int needFlag;
        public BabyBean baby;

        public static class BabyBean  implements Serializable{
            public int babyid;
            public String nick;
            public String photo;
            public int title;
            public long birth;
            public int classFlag;
            public int gender;
        }
    }
}
