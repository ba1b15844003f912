/*
 * Turns a habit's detail into the state its daily view shows: a bit mask of the days that have a
 * record and the order number of today. Today's task is kept so callers can read it after binding.
 */
package com.ralvodor.module.habit.adapter;

import com.ralvodor.bean.HabitInfoDetailBean;
import com.ralvodor.module.habit.view.HabitDailyView;

import java.util.List;

public class HabitDailyPresenter extends HabitPresenter<HabitDailyView, HabitInfoDetailBean> {

    /**
     * Bit n-1 is set for a task of order n that has a record; fields are not reset, so a second
     * bindData call adds to the earlier mask.
     */
    private int doneMask;
    private int todayOrder = -1;
    private HabitInfoDetailBean.TasksBean todayTask;

    public HabitDailyPresenter(HabitDailyView view) {
        super(view);
    }

    @Override
    public void bindData(HabitInfoDetailBean data) {
        if (data == null) return;
        List<HabitInfoDetailBean.TasksBean> tasks = data.tasks;
        if (tasks == null) {
            // 课程尚未开始
            todayOrder = 0;
        } else {
            // 找到当前日期
            for (HabitInfoDetailBean.TasksBean tasksBean : tasks) {
                // If several tasks are flagged as today, the last one in the list wins.
                if (tasksBean.today == 1) {
                    todayOrder = tasksBean.order;
                    this.todayTask = tasksBean;
                }
                if (tasksBean.recordid == 0) continue;
                // For example, records on orders 1 and 3 set bits 0 and 2, giving 5.
                doneMask |= (1 << (tasksBean.order - 1));
            }
        }
        // This runs only when tasks exist but none is today and the detail has a nonzero task id;
        // todayOrder then becomes the fixed value 21.
        if (todayOrder == -1 && data.info != null && data.info.taskid != 0) {
            // 课程没有"今天"所以已结束
            todayOrder = 21;// magic number
        }
        getView().setDone(doneMask);
        getView().setCurTime(todayOrder);
    }

    public int getTodayOrder() {
        return todayOrder;
    }

    public HabitInfoDetailBean.TasksBean getTodayTask() {
        return todayTask;
    }

    @Override
    public void release() {

    }

}
