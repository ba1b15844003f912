/*
 * Holds a parsed habit list reply: the habits plus three page-level links. Each habit carries its
 * template and task ids, display fields, a status and a teacher value.
 */
package com.ralvodor.module.habit.model.bean;

import com.ralvodor.sharelibrary.base.BaseBean;

import java.util.ArrayList;

public class HabitListParseBean extends BaseBean {


    public ArrayList<Habits> habits;
    public String desc_url;
    public String flower_url;
    public String medal_url;

    public static class Habits extends BaseBean {

        public int showItemType;

        public String templateid;
        public String name;
        public String icon;

        public String taskid;
        public int status;
        public int teacher;
        public String desc_url;
    }
}
