/*
 * Shows one row of habit participants within a group of rows. The header appears only on the
 * group's first position and the bottom block only on its last, as the adapter reports them. The
 * grid receives the bean's joins, its childPos as the count, and whether this row ends the group.
 */
package com.ralvodor.timeline.item;

import android.view.View;

import com.ralvodor.timeline.R;
import com.ralvodor.timeline.bean.ClassChatItemExtData;
import com.ralvodor.timeline.bean.TimelineBean;
import com.ralvodor.timeline.view.ImageHabitHeadGridView;

import java.util.List;

public class TimelineHabitJoinHolder extends BaseTimelineHolder {

    ImageHabitHeadGridView gridView;
    View topView;
    View bottomView;

    public TimelineHabitJoinHolder(View itemView) {
        super(itemView);

        gridView = (ImageHabitHeadGridView) itemView.findViewById(R.id.habit_gridview);
        topView = itemView.findViewById(R.id.tv_habit_top);
        bottomView = itemView.findViewById(R.id.view_bottom_block);
    }

    @Override
    public void bind(int position, TimelineBean bean) {
        List<ClassChatItemExtData.ClassChatItemHabitJoin> joins = bean.joins;
        int count = bean.childPos;

        boolean isEnd = adapter.isGroupEnd(position);

        topView.setVisibility(adapter.isGroupStart(position) ? View.VISIBLE : View.GONE);
        bottomView.setVisibility(isEnd ? View.VISIBLE : View.GONE);

        gridView.setHabits(joins, count, isEnd);
    }

}
