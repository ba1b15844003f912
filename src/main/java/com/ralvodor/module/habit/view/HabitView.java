/*
 * Callbacks a habit screen implements so its logic can fill share dialog data, habit info, the
 * list adapter and day state, show loading, failure, guide and join screens, and toggle the action
 * button by a status string.
 */
package com.ralvodor.module.habit.view;

import com.ralvodor.adapter2.ListItemAdapter;
import com.ralvodor.bean.HabitInfoDetailBean;

public interface HabitView {

    void setDialogData(HabitInfoDetailBean data, String userid, int day, boolean dayindex);

    void showInfo(String kindername, String classname, String babyname, String name, String habiturl, String shareurl, String color);

    void showList(ListItemAdapter adapter);

    void showDayInfo(int day, boolean today);

    void showFailed();

    void showLoadingView();

    void stopLoadingView(int resFaileId);

    void showGuideActivity();

    void showThemeColor(String color);

    void showJoinChildren(String kinderId, int classId);

    void disbleButton(String btnStatus);

    void enableButton(String btnStatus);
}
