/*
 * Holds a task id and a subtask id, and both are zero until set.
 */
package com.ralvodor.parseBean;

import com.ralvodor.sharelibrary.base.BaseBean;

public class HabitDrawParseBean extends BaseBean {

    public int taskid; // 任务ID
    public int subtaskid;
}
