/*
 * Renders reward entries in one of two modes set at construction. Mode 0 shows tasks with a
 * completion icon and a non-negative reward; any other mode shows history entries with a relative
 * date and a signed reward. Colours are read once in the constructor. getView looks up the row's
 * child views on each call and stores them in fields, and showReward writes to the rewardView
 * field, so it works only on the row that getView just bound.
 */
package com.ralvodor.activity.v3;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralvodor.R;
import com.ralvodor.parseBean.RewardTaskHistoryParseBean;
import com.ralvodor.util.DateUtils;
import com.ralvodor.sharelibrary.view.TextFont;

import java.sql.Date;
import java.util.ArrayList;

class TaskLogsAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<RewardTaskHistoryParseBean.TaskLogs> logs;
    private int mode;
    private View bottomLine;
    /**
     * describeColor is loaded only in mode 0 and highlightColor only otherwise; each is read only
     * in the matching branch of getView.
     */
    private int orangeColor, describeColor, highlightColor;
    private TextView actionView;
    private TextView rewardView;
    private TextView dateView;
    private TextFont finishIcon;

    public TaskLogsAdapter(Context context, ArrayList<RewardTaskHistoryParseBean.TaskLogs> logs, int mode) {
        this.context = context;
        this.mode = mode;
        this.logs = logs;
        orangeColor = ContextCompat.getColor(context, R.color.textorangelittle);
        if (this.mode == 0) {
            describeColor = ContextCompat.getColor(context, R.color.text_describe);
        } else {
            highlightColor = ContextCompat.getColor(context, R.color.texthuatititle);
        }
    }

    @Override
    public int getCount() {
        return logs.size();
    }

    @Override
    public Object getItem(int i) {
        return logs.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // A new row is inflated only when there is no view to reuse. The child lookups below
            // run on every call because no holder is kept.
            convertView = View.inflate(context, R.layout.activity_my_beiliao_everyday_item, null);

        }
        actionView = (TextView) convertView.findViewById(R.id.tv_action);
        rewardView = (TextView) convertView.findViewById(R.id.tv_beimiao_reward);
        bottomLine = convertView.findViewById(R.id.view_bottom_line);
        RewardTaskHistoryParseBean.TaskLogs item = (RewardTaskHistoryParseBean.TaskLogs) getItem(position);
        actionView.setText(item.name);
        if (mode == 0) {
            // The last row hides its bottom separator line.
            if (position == getCount() - 1) {
                bottomLine.setVisibility(View.GONE);
            }
            finishIcon = (TextFont) convertView.findViewById(R.id.tv_icon_finish);
            // The finish icon appears once times reaches max_times, e.g. times 3 with max_times 3.
            finishIcon.setVisibility(item.times >= item.max_times ? View.VISIBLE : View.GONE);
            // The reward turns orange once the task has been done at least once.
            rewardView.setTextColor(item.times > 0 ? orangeColor : describeColor);
            // A negative delta is shown as 0, so task rows always use the "add" format.
            showReward(item.delta > 0 ? item.delta : 0);
        } else {
            dateView = (TextView) convertView.findViewById(R.id.tv_date);
            dateView.setVisibility(View.VISIBLE);
            // createTime is treated as seconds: java.sql.Date.getTime returns the value it was
            // built with, and multiplying by 1000 gives milliseconds, e.g. 1500000000 becomes
            // 1500000000000.
            dateView.setText(DateUtils.formatRelativeTime(new Date(item.createTime).getTime() * 1000));
            // Positive changes are orange; zero or negative changes use the highlight colour.
            rewardView.setTextColor(item.delta > 0 ? orangeColor : highlightColor);
            showReward(item.delta);
        }
        return convertView;
    }

    /**
     * Example: a delta of 5 uses the "add" string with 5, while -3 uses the plain reward string
     * with -3.
     */
    private void showReward(int delta) {
        if (delta >= 0) {
            rewardView.setText(context.getString(R.string.mybeimiao_tasklogs_reward_add, delta));
        } else {
            rewardView.setText(context.getString(R.string.mybeimiao_tasklogs_reward, delta));
        }
    }
}
