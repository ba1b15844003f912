/*
 * Serializable holder for one class search result, kept in seven public string fields. toString
 * prints them on one line, all except checkinid.
 */
package com.ralvodor.bean;

import java.io.Serializable;

/**
 * 搜索班级实体类
 */
public class SearchClassesBean implements Serializable {
    private static final long serialVersionUID = 5596275111662906206L;
    public String kind_id;
    public String kind_name;
    public String class_id;
    public String class_name;
    public String vpic_big;
    public String checkinid;
    public String moblie;

    @Override
    public String toString() {
        // checkinid is not part of this text.
        return "SearchClassesBean [kind_id=" + kind_id + ", kind_name="
                + kind_name + ", class_id=" + class_id + ", class_name="
                + class_name + ", vpic_big=" + vpic_big + ", moblie=" + moblie
                + "]";
    }

}
