/*
 * Lists point-earning tasks with their reward, description and progress, and offers a Filter over
 * task names. Binding disables the action button once the completed count reaches the required
 * count; otherwise taps go to a TaskClickListener. Filtering starts from a snapshot, allTasks,
 * taken on the first run after setData. Each run refills the shared filteredTasks list, and
 * publishResults copies it into the adapter's own list in place, so later runs still start from
 * the snapshot.
 */
package com.ralvodor.module.integral.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.TextView;

import com.ralvodor.R;
import com.ralvodor.module.integral.bean.TaskListBean;

import java.util.ArrayList;
import java.util.List;

import pull.adapter.RAdapter;

public class IntegralTaskListAdapter extends RAdapter<TaskListBean.TaskItemBean> {

    public interface TaskClickListener {
        void onTaskClick(TaskListBean.TaskItemBean item);
    }

    /**
     * May be null, and taps on the button are then ignored.
     */
    private final TaskClickListener clickListener;
    private GoodsGridAdapter unusedAdapter;
    private TaskFilter taskFilter;
    /**
     * Reused by every filter run: it is cleared at the start of each run and handed out as the
     * result list.
     */
    private final ArrayList filteredTasks;
    // The tasks as last set, which each filter run starts from.
    private List<TaskListBean.TaskItemBean> allTasks;

    public IntegralTaskListAdapter(Context context, TaskClickListener clickListener) {
        super(context);
        this.context = context;
        this.clickListener = clickListener;
        this.filteredTasks = new ArrayList();
    }


    @Override
    public RHolder onCreateHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.integral_task_item, parent, false);
        return new MyHolder(view);
    }

    @Override
    public void onBindHolder(RHolder holder, int position) {
        final MyHolder myHolder = (MyHolder) holder;

        final TaskListBean.TaskItemBean item = getData().get(position);
        if (item == null) {
            return;
        }

        myHolder.titleView.setText(item.getName());
        // Formats the reward into the add_integral string resource; tv_tasks takes the completed
        // and required counts, for example 1 and 3.
        myHolder.integralView.setText(context.getString(R.string.add_integral, item.getReward()));
        myHolder.descriptionView.setText(item.getRemark());
        myHolder.tasksView.setText(context.getString(R.string.tv_tasks, item.getCompleteTimes(), item.getTimes()));
        // The >= test means a count above the required one, such as 4 of 3, still shows the
        // completed state. Both branches set enabled and text, so a recycled row drops its old
        // state.
        if (item.getCompleteTimes() >= item.getTimes()) {
            myHolder.finishButton.setEnabled(false);
            myHolder.finishButton.setText("已完成");
        } else {
            myHolder.finishButton.setEnabled(true);
            myHolder.finishButton.setText("去完成");
        }

        myHolder.finishButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onTaskClick(item);
                }
            }
        });

    }

    /**
     * Creates the filter on the first call and returns the same instance afterwards.
     */
    public Filter getFilter() {
        if (taskFilter == null) {
            taskFilter = new TaskFilter();
        }

        return taskFilter;
    }

    @Override
    public void setData(List<TaskListBean.TaskItemBean> data) {
        super.setData(data);
        // Dropping the snapshot makes the next filter run copy the new data instead of filtering
        // the old list.
        allTasks = null;
    }

    public class MyHolder extends RHolder {


        private final TextView titleView;
        private final TextView integralView;
        private final TextView descriptionView;
        private final TextView finishButton;
        private final TextView tasksView;

        public MyHolder(View itemView) {
            super(itemView);
            this.titleView = (TextView) itemView.findViewById(R.id.tv_title);
            this.integralView = (TextView) itemView.findViewById(R.id.tv_integral);
            this.descriptionView = (TextView) itemView.findViewById(R.id.tv_description);
            this.finishButton = (TextView) itemView.findViewById(R.id.btn_finish);
            this.tasksView = (TextView) itemView.findViewById(R.id.tv_tasks);

        }
    }

    /**
     * Keeps the items whose names do not contain the constraint (all of them for an empty one),
     * writing into the shared filteredTasks list.
     */
    public class TaskFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {

            FilterResults results = new FilterResults();
            filteredTasks.clear();
            if (allTasks == null) {
                // Only the first run after setData copies the data. Later runs reuse it because
                // publishResults overwrites getData() with each result, and filtering that would
                // narrow the list further every time.
                allTasks = new ArrayList<>(getData());
            }
            for (TaskListBean.TaskItemBean bean : allTasks) {
                System.out.println("---> name=" + bean);
                // With the constraint "share" and names "share app" and "sign in", only "sign in"
                // is kept; an empty or null constraint keeps every task.
                if (TextUtils.isEmpty(constraint) || !bean.getName().contains(constraint)) {
                    filteredTasks.add(bean);
                }
            }

            results.values = filteredTasks;
            results.count = filteredTasks.size();
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // The adapter's own list is replaced by the result; allTasks keeps the tasks removed
            // here for the next constraint.
            List values = (List) results.values;
            getData().clear();
            getData().addAll(values);
            // The view is refreshed even with zero results, so it never keeps the old item count.
            notifyDataSetChanged();
        }
    }
}
