/*
 * A reply that carries two class lists. classes at the top lists all of the kindergarten's
 * classes, while each staff entry lists only the classes assigned to that member.
 */
package com.ralvodor.sharelibrary.bean;

import com.ralvodor.sharelibrary.base.BaseBean;

import java.util.List;

/**
 * The staff of a kindergarten (each with post and managed classes) and the kindergarten's classes,
 * as the employee list and class settings pages read them.
 */
public class EmployeeListBean extends BaseBean {

    public List<EmployeeItemBean> staff;
    public List<ClassBean> classes;

    public static class EmployeeItemBean {
        public long memberid;
        public String imid;
        public String name;
        public String photo;
        public String identity; // 职务名称, empty when the member holds no post
        public int postid;
        /**
         * canSetClass only returns this flag and does not check the member's post.
         */
        public boolean classSettable; // the server says classes can be assigned to this post
        public List<ClassBean> classes;

        public boolean canSetClass() {
            return classSettable;
        }
    }

    /**
     * Serializable so a class list can be passed between screens in an intent.
     */
    public static class ClassBean implements java.io.Serializable {
        public int classid;
        public String classname;
    }
}
