/*
 * Describes a lesson catalog: course name, cover, progress counts, links, plate id and a list of
 * UnitInfo entries, each reporting completion through status.
 */
package com.ralvodor.bean;

import com.ralvodor.sharelibrary.base.BaseBean;

import java.util.List;

/**
 * 课程目录列表
 */

public class HabitLessonCatalogBean extends BaseBean {

    public String name;
    public String cover;
    public int finishedUnit;
    public int totalUnit;
    public String detailUrl;
    public String plateId;
    public List<UnitInfo> units;

    public static class UnitInfo {
        public int unitId;
        public String sequenceId;
        public int status;// 1：已完成
        public String detailUrl;
        public String name;

        /**
         * 是否已经学习完成（是否已习得）
         * @return
         */
        public boolean isDone() {
            // Any status other than 1, including 0 or an unset value, counts as not done.
            return status == 1;
        }
    }
}
