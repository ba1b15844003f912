/*
 * Carries an int index whose named values are the constants below: 0, 1, 2 and 5.
 */
package com.ralvodor.event;

import java.io.Serializable;

public class TaskEvent implements Serializable {

    /** 课程页 */
    public static final int TASK_COURSE_PAGE = 2;

    public static final int TASK_CLASS_PUBLISH = 1;

    public static final int TASK_CLASS_PAGE = 0;

    public static final int REFREASH_EVENT = 5;

    private int index;

    /**
     * Leaves index at 0, which equals TASK_CLASS_PAGE.
     */
    public TaskEvent() {

    }

    public TaskEvent(int index) {
        this.index = index;
    }

    public int getIndex() {
        return index;
    }
}
