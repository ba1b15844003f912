/*
 * Binds a list of CourseInfoBean entries to RecyclerView rows that each show one cover image, and
 * passes each tap to an ItemClickListener with the row position and bean. The framework callbacks
 * onCreateViewHolder and onBindViewHolder only delegate to createHolder and bindHolder, which
 * inflate the item layout and fill it. Margins are set per position so that the rows at both ends
 * of the list get extra edge spacing.
 */
package com.ralvodor.module.discovery.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ralvodor.R;
import com.ralvodor.bean.CourseInfoBean;
import com.lantemex.ImageLoaders;

import java.util.List;

/**
 * 推荐习惯
 */

public class RecommendHabitListAdapter extends RecyclerView.Adapter<RecommendHabitListAdapter.VH> {

    /**
     * The caller's list is kept by reference, and getItemCount and bindHolder read it directly, so
     * later changes to it need the usual adapter notify calls.
     */
    private List<CourseInfoBean> habits;
    private Context context;
    /**
     * May be null, in which case taps on a row do nothing.
     */
    private ItemClickListener listener;


    public RecommendHabitListAdapter(Context context, List<CourseInfoBean> habits, ItemClickListener listener) {
        this.habits = habits;
        this.context = context;
        this.listener = listener;
    }


    public VH createHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_my_lesson_recommand_item, parent, false);
        VH vh = new VH(view);
        return vh;
    }

    public void bindHolder(VH holder, final int position) {
        // A null entry still counts in getItemCount, but its row is not bound here.
        final CourseInfoBean courseInfoBean = habits.get(position);

        if (courseInfoBean != null) {
            ImageLoaders.displayImage(context, courseInfoBean.cover, holder.cover);
            holder.parent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onItemClick(position, courseInfoBean);
                    }
                }
            });
            // Margins are assigned on every bind because recycled holders keep the values from
            // their previous position: the first row gets dp15 on the left, the last gets dp15 on
            // the right, and the others get 0 left and dp10 right; a single-item list matches both
            // rules and gets dp15 on each side.
            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) holder.parent.getLayoutParams();
            layoutParams.leftMargin = position == 0 ? context.getResources().getDimensionPixelOffset(R.dimen.dp15) : 0;
            layoutParams.rightMargin = position == habits.size() - 1 ? context.getResources().getDimensionPixelOffset(R.dimen.dp15) : context.getResources().getDimensionPixelOffset(R.dimen.dp10);
            holder.parent.setLayoutParams(layoutParams);
        }

    }


    @Override
    public int getItemCount() {
        return habits.size();
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        bindHolder(holder, position);
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public interface ItemClickListener {
        void onItemClick(int pos, CourseInfoBean bean);
    }

    public static class VH extends RecyclerView.ViewHolder {
        public ImageView cover;
        public RelativeLayout parent;

        public VH(View itemView) {
            super(itemView);
            cover = (ImageView) itemView.findViewById(R.id.iv_cover);
            parent = (RelativeLayout) itemView.findViewById(R.id.rel_parent);
        }
    }

}
