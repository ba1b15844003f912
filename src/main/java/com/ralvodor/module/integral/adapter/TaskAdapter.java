/*
 * Lists reward tasks with their name, reward, description and progress. A button is enabled only
 * while the task is unfinished, and taps on it go to a listener. The adapter also offers a text
 * filter. The first filter run snapshots the current data into allItems, and every run builds its
 * results from that snapshot into one shared list. Publishing copies those results back into the
 * adapter's data, and setting new data drops the snapshot so the next run starts from the new
 * tasks.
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

import pull.adapter.BaseRecyclerAdapter;

public class TaskAdapter extends BaseRecyclerAdapter<TaskListBean.TaskItemBean> {

    private GoodsGridAdapter gridAdapter;
    private final Context mContext;
    /**
     * Receives finish-button taps and may be null.
     */
    private final TaskCompleteListener listener;
    private TaskFilter filter;
    /**
     * This buffer is shared by every run, and results.values points at this same list rather than
     * at a copy.
     */
    private final ArrayList filteredItems;
    // The tasks as last set, which each filter run starts from.
    private List<TaskListBean.TaskItemBean> allItems;

    public TaskAdapter(Context context, TaskCompleteListener listener) {
        super(context);
        this.mContext = context;
        this.listener = listener;
        filteredItems = new ArrayList();
    }

    @Override
    public ViewHolder createItemHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(mContext).inflate(R.layout.integral_task_item, parent, false);
        return new TaskViewHolder(view);
    }

    @Override
    public void bindItem(ViewHolder holder, int position) {

        TaskViewHolder viewHolder = (TaskViewHolder) holder;

        final TaskListBean.TaskItemBean item = getData().get(position);
        if (item == null) {
            return;
        }

        viewHolder.titleView.setText(item.getName());
        // The reward, the completed count and the required count are formatted through string
        // resources, for example 2 of 5 completed.
        viewHolder.integralView.setText(mContext.getString(R.string.add_integral,item.getReward()));
        viewHolder.descriptionView.setText(item.getRemark());
        viewHolder.tasksView.setText(mContext.getString(R.string.tv_tasks,item.getCompleteTimes(),item.getTimes()));

        // A task is finished once completions reach the required count. For example, 5 of 5 or 6
        // of 5 disables the button and 4 of 5 enables it. Both branches set the enabled state and
        // text because holders are recycled.
        if(item.getCompleteTimes() >= item.getTimes()){
            viewHolder.finishButton.setEnabled(false);
            viewHolder.finishButton.setText("已完成");
        }else{
            viewHolder.finishButton.setEnabled(true);
            viewHolder.finishButton.setText("去完成");
        }

        // The listener is set even when the button is disabled, but a disabled view does not
        // deliver clicks.
        viewHolder.finishButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null){
                    listener.onCompleteClick(item);
                }
            }
        });
    }

    /**
     * The filter is created on first request and reused afterwards, so every filter run goes
     * through the same TaskFilter and its shared buffer.
     */
    public Filter getFilter() {
        if(filter == null){
            filter = new TaskFilter();
        }
        return filter;
    }

    @Override
    public void setData(List<TaskListBean.TaskItemBean> items) {
        // Clearing the snapshot after the base class stores the new list makes the next filter run
        // copy the new data.
        super.setData(items);
        allItems = null;
    }

    /**
     * Results are collected in a single list shared by every filtering run, which is cleared at the
     * start of each run.
     */
    public class TaskFilter extends Filter{

        /**
         * Filter runs this on a worker thread and later calls publishResults on the main thread.
         */
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {

            FilterResults results = new FilterResults();
            // Clearing the buffer first keeps items from earlier runs out of this run's results.
            filteredItems.clear();
            if (allItems == null) {
                // The snapshot is taken only on the first run after setData. Later runs filter
                // that full snapshot, not the already filtered data.
                allItems = new ArrayList<>(getData());
            }

            // collects the tasks whose name does not contain the constraint (all of them for an
            // empty one)
            for (TaskListBean.TaskItemBean item : allItems) {
                System.out.println("---> name="+item);
                // contains throws if a name is null.
                if (TextUtils.isEmpty(constraint) || !item.getName().contains(constraint)) {
                    filteredItems.add(item);
                }
            }
            results.values = filteredItems;
            results.count = filteredItems.size();

            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {

            // values is the shared buffer itself, so its items must be copied into the data before
            // another run clears them.
            List list = (List) results.values;

            // The adapter's own data is replaced with the result; allItems keeps the items filtered
            // out for the next constraint.
            getData().clear();
            getData().addAll(list);

            // Notified even with zero results, so the view never keeps the old item count.
            notifyDataSetChanged();

        }
    }


    public class TaskViewHolder extends ViewHolder {

        private final TextView titleView = itemView.findViewById(R.id.tv_title);
        private final TextView integralView = itemView.findViewById(R.id.tv_integral);
        private final TextView descriptionView = itemView.findViewById(R.id.tv_description);
        private final TextView finishButton = itemView.findViewById(R.id.btn_finish);
        private final TextView tasksView = itemView.findViewById(R.id.tv_tasks);

        public TaskViewHolder(View itemView) {
            super(itemView);
        }
    }


    /**
     * Called only from the finish button, with the task of the row that was tapped.
     */
    public interface TaskCompleteListener{
        void onCompleteClick(TaskListBean.TaskItemBean item);
    }
}
