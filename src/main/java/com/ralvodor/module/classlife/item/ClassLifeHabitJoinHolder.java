/*
 * Binds one row of a grouped habit-join list: the header shows only on the group's first row, the
 * bottom spacer only on its last row, and the head grid receives the item's join data. init must
 * run before bind, because bind asks the stored adapter for the group boundaries.
 */
package com.ralvodor.module.classlife.item;

import android.view.View;

import com.ralvodor.R;
import com.ralvodor.timeline.bean.ClassChatItemExtData.ClassChatItemHabitJoin;
import com.ralvodor.bean.ClassLifeBean;
import com.ralvodor.multiple.RecyclerViewAdapter;
import com.ralvodor.multiple.RecyclerViewHolder;
import com.ralvodor.viewopt.ImageHabitHeadGridView;

import java.util.List;

public class ClassLifeHabitJoinHolder extends RecyclerViewHolder<ClassLifeBean> {

    ImageHabitHeadGridView headGrid;
    View habitTop;
    View bottomBlock;

    private RecyclerViewAdapter adapter;

    public ClassLifeHabitJoinHolder(View view) {
        super(view);
        headGrid = (ImageHabitHeadGridView) view.findViewById(R.id.habit_gridview);
        habitTop = view.findViewById(R.id.tv_habit_top);
        bottomBlock = view.findViewById(R.id.view_bottom_block);
    }

    @Override
    public void init(RecyclerViewAdapter<ClassLifeBean> adapter, Object... extras) {
        this.adapter = adapter;
    }

    @Override
    public void bind(int position, ClassLifeBean data) {
        List<ClassChatItemHabitJoin> joins = data.joins;
        int skip = data.childPos;
        boolean end = adapter.isGroupEnd(position);

        habitTop.setVisibility(adapter.isGroupStart(position) ? View.VISIBLE : View.GONE);
        bottomBlock.setVisibility(end ? View.VISIBLE : View.GONE);

        // Passes the full join list along with the bean's childPos and the end flag, and the grid
        // decides which heads appear.
        headGrid.bindHabitList(joins, skip, end);
    }

}
