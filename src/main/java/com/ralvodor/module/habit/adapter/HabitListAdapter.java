/*
 * Lists the user's habits, one row each, with an icon, a name, a start label, and status and
 * mission texts chosen by the habit's fields. Rows are recycled through a holder kept in the
 * view's tag. Each holder remembers the habit it last bound and passes it to the presenter when
 * the row is tapped.
 */
package com.ralvodor.module.habit.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralvodor.R;
import com.ralvodor.adapter2.EventBaseAdapter;
import com.ralvodor.module.habit.contract.HabitContract;
import com.ralvodor.module.habit.model.bean.HabitListParseBean;
import com.ralvodor.sharelibrary.view.RoundedCornerImageView;
import com.ralvodor.sharelibrary.view.TextFont;
import com.lantemex.ImageLoaders;

import java.util.ArrayList;

public class HabitListAdapter extends EventBaseAdapter {
    private Context context;
    private ArrayList<HabitListParseBean.Habits> habits;
    private HabitContract.Presenter listener;

    public HabitListAdapter(Context context, ArrayList<HabitListParseBean.Habits> habits, HabitContract.Presenter listener) {
        this.context = context;
        this.habits = habits;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        // Row count is the size of the list given to the constructor; the adapter keeps that same
        // list.
        return habits.size();
    }

    @Override
    public Object getItem(int position) {
        return getHabit(position);
    }

    public HabitListParseBean.Habits getHabit(int position) {
        return habits.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the row position.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HabitViewHolder holder;
        View view;

        if (convertView == null) {
            holder = new HabitViewHolder();
            view = View.inflate(context, R.layout.activity_habit_list_item, null);
            holder.startText = (TextView) view.findViewById(R.id.tv_habit_start);
            holder.nameText = (TextView) view.findViewById(R.id.tv_item_name);
            holder.missionText = (TextView) view.findViewById(R.id.tv_habit_mission);
            holder.statusText = (TextView) view.findViewById(R.id.tv_item_status);
            holder.arrowText = (TextFont) view.findViewById(R.id.tv_icon_right_arrow);
            holder.itemView = view.findViewById(R.id.rel_item);
            holder.lineView = view.findViewById(R.id.view_line);
            holder.iconImage = (RoundedCornerImageView) view.findViewById(R.id.iv_item_icon);
            holder.itemView.setOnClickListener(holder);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (HabitViewHolder) view.getTag();
        }

        bindItem(position, holder);

        return view;
    }

    private void bindItem(int position, HabitViewHolder holder) {
        HabitListParseBean.Habits habit = getHabit(position);
        // The holder keeps the bound habit so its click reports the habit the row shows now, not
        // one from an earlier use of the view.
        holder.habit = habit;
        ImageLoaders.displayImage(context, habit.icon, holder.iconImage);
        holder.nameText.setText(habit.name);

        bindStartLabel(holder, habit);

        // A status of zero or below hides the status and mission texts. Any positive status shows
        // the finished text for 1 and the not-finished text for every other value.
        if (habit.status <= 0) { //未开始
            holder.statusText.setVisibility(View.GONE);
            holder.arrowText.setVisibility(View.VISIBLE);
            holder.missionText.setVisibility(View.GONE);
        } else {
            holder.statusText.setVisibility(View.VISIBLE);
            holder.arrowText.setVisibility(View.VISIBLE);
            holder.statusText.setText(habit.status == 1 ? R.string.habit_list_habit_finished : R.string.habit_list_habit_not_finished);
            // The mission text shows only when teacher is 1 (class mission) or 0 (self mission);
            // any other value hides it.
            if (habit.teacher == 1 || habit.teacher == 0) {
                holder.missionText.setVisibility(View.VISIBLE);
                holder.missionText.setText(habit.teacher == 1 ?
                        R.string.habit_mission_class :
                        R.string.habit_mission_self);
            } else {
                holder.missionText.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Listens for taps on the row layout and forwards the held habit to the presenter.
     */
    private class HabitViewHolder implements View.OnClickListener {

        public HabitListParseBean.Habits habit;
        private TextView nameText;
        private TextView missionText;
        private TextView startText;
        private View lineView;
        private TextView statusText;
        private TextFont arrowText;
        private View itemView;
        private RoundedCornerImageView iconImage;

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.rel_item:
                    listener.onHabitClick(habit);
                    break;
            }
        }

    }

    private void bindStartLabel(HabitViewHolder holder, HabitListParseBean.Habits habit) {
        // Both views are reset first, so a recycled row does not keep the label or hidden divider
        // of the habit it showed before.
        holder.lineView.setVisibility(View.VISIBLE);
        holder.startText.setVisibility(View.GONE);
        switch (habit.showItemType) {
            case 1://"开始"
                holder.startText.setText(R.string.habit_list_habit_start);
                holder.startText.setVisibility(View.VISIBLE);
                break;
            case 2://"未开始"
                holder.startText.setText(R.string.habit_list_habit_not_start);
                holder.startText.setVisibility(View.VISIBLE);
                break;
            // Type 3 hides the divider but keeps its space; any type not listed leaves the reset
            // state.
            case 3:
                holder.lineView.setVisibility(View.INVISIBLE);
                break;
        }
    }

}
