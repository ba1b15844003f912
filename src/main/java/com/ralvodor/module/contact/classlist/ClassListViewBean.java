/*
 * Builds rows for the class list from plain class beans. A title row carries only a year, while a
 * class row copies the year, name, photo, checkinid and classid. The type field chooses which row
 * layout the adapter uses.
 */
package com.ralvodor.module.contact.classlist;

import com.ralvodor.sharelibrary.bean.ClassListBean;

/**
 * One row of the class list: a year section title (TYPE_TITLE) or a class (TYPE_CLASS). The type is
 * the adapter's view type, in the order ClassListAdapter registers them.
 */
public class ClassListViewBean extends ClassListBean.ClassesBean {

    public static final int TYPE_TITLE = 0;
    public static final int TYPE_CLASS = 1;

    /**
     * Only the two factory methods set this. A bean made with the plain constructor keeps 0, which
     * reads as TYPE_TITLE.
     */
    private int type;

    /**
     * Only the year is filled in; the name, photo and ids stay at their defaults.
     */
    public static ClassListViewBean obtainClassesTitleBean(int year) {
        ClassListViewBean bean = new ClassListViewBean();
        bean.type = TYPE_TITLE;
        bean.year = year;
        return bean;
    }

    public static ClassListViewBean obtainClassesInfoBean(ClassListBean.ClassesBean classesBean) {
        ClassListViewBean bean = new ClassListViewBean();
        bean.type = TYPE_CLASS;
        bean.year = classesBean.getYear();
        bean.classname = classesBean.getClassname();
        bean.photo = classesBean.getPhoto();
        bean.checkinid = classesBean.getCheckinid();
        bean.classid = classesBean.getClassid();
        return bean;
    }

    public int getType() {
        return type;
    }
}
