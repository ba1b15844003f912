/*
 * Binds one row of the grid of users who joined a habit, passing the bean's joins and its childPos
 * split value to ImageHabitHeadGridView. The top block shows only on the adapter's first item and
 * the bottom block only on its last, so bindAdapter must run before bind.
 */
package com.ralvodor.module.classchat2;

import android.view.View;

import com.ralvodor.R;
import com.ralvodor.adapter.BaseListAdapter;
import com.ralvodor.adapter.BaseViewHolder;
import com.ralvodor.timeline.bean.ClassChatItemExtData.ClassChatItemHabitJoin;
import com.ralvodor.bean.ClassLifeBean;
import com.ralvodor.viewopt.ImageHabitHeadGridView;

import java.util.List;

/**
 * 参加好习惯的用户展示
 */
public class HabitJoinHolder extends BaseViewHolder<ClassLifeBean> {

    private BaseListAdapter adapter;
    ImageHabitHeadGridView habitGrid;
    View topView;
    View bottomView;

    public HabitJoinHolder(View itemView) {
        super(itemView);
        habitGrid = (ImageHabitHeadGridView) itemView.findViewById(R.id.habit_gridview);
        topView = (View) itemView.findViewById(R.id.tv_habit_top);
        bottomView = (View) itemView.findViewById(R.id.view_bottom_block);
    }

    @Override
    public void bindAdapter(BaseListAdapter<ClassLifeBean> adapter, Object... obj) {
        this.adapter = adapter;
    }

    @Override
    public void bind(int position, ClassLifeBean data) {
        List<ClassChatItemHabitJoin> datas = data.joins;
        int splitNum = data.childPos;
        // The same isLast flag drives both the bottom block and the grid's last-row argument.
        boolean isLast = adapter.isLastItem(position);
        topView.setVisibility(adapter.isFirstItem(position) ? View.VISIBLE : View.GONE);
        bottomView.setVisibility(isLast ? View.VISIBLE : View.GONE);
        habitGrid.bindHabitList( datas, splitNum,  isLast);
    }
}
