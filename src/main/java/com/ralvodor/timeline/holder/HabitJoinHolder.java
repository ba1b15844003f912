/*
 * Shows the grid of users who joined a habit, from bean.joins, with bean.childPos passed as the
 * achieve value. The top separator appears only on the first row of this type, and the bottom
 * block and expanded grid appear only on the last one.
 */
package com.ralvodor.timeline.holder;

import android.view.View;

import com.ralvodor.timeline.R;
import com.ralvodor.timeline.bean.ClassChatItemExtData;
import com.ralvodor.timeline.bean.TimelineBean;
import com.ralvodor.timeline.view.ImageHabitHeadGridView;

import java.util.List;

/**
 * 习惯打卡的参与用户的网格
 */

public class HabitJoinHolder extends BaseTimelineHolder {
    ImageHabitHeadGridView gridView;
    View topView; // 顶部分隔
    View bottomView;// 底部补齐块

    public HabitJoinHolder(View root) {
        super(root);
        gridView = (ImageHabitHeadGridView) root.findViewById(R.id.habit_gridview);
        topView = root.findViewById(R.id.tv_habit_top);
        bottomView = root.findViewById(R.id.view_bottom_block);
    }

    @Override
    public void bind(int position, TimelineBean bean) {
        final List<ClassChatItemExtData.ClassChatItemHabitJoin> userList = bean.joins;
        final int habitAchieve = bean.childPos;
        // The adapter decides these boundaries, so whether a row is expanded depends on its
        // neighbours in the list and not on the bean alone.
        boolean expand = adapter.isLastOfType(position);
        topView.setVisibility(adapter.isFirstOfType(position) ? View.VISIBLE : View.GONE);
        bottomView.setVisibility(expand ? View.VISIBLE : View.GONE);
        gridView.setHabits(userList, habitAchieve, expand);
    }
}
