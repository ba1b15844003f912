/*
 * Lists course covers in a RecyclerView and reports taps to a CourseClickListener supplied by the
 * caller instead of navigating itself. createHolder only inflates the item view. bindCourse loads
 * the cover, attaches the click handler and sets per-position side margins so the first and last
 * items get wider outer spacing.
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
 * @function: 课程列表
 */

public class CourseAdapter extends RecyclerView.Adapter {

    /**
     * Receives the position captured at bind time and the course shown at that bind.
     */
    public interface CourseClickListener {

        public void onItemClick(int position, CourseInfoBean course);
    }

    private List<CourseInfoBean> courses;
    private Context context;
    private CourseClickListener listener;

    public CourseAdapter(Context context, List<CourseInfoBean> courses,
            CourseClickListener listener) {
        this.courses = courses;
        this.context = context;
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        CourseViewHolder viewHolder = (CourseViewHolder) holder;
        bindCourse(viewHolder, position);
    }

    @Override
    public int getItemCount() {
        return courses.size();
    }

    public CourseViewHolder createHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_my_lesson_recommand_item, parent, false);
        CourseViewHolder viewHolder = new CourseViewHolder(itemView);
        return viewHolder;
    }

    public void bindCourse(final CourseViewHolder holder, final int position) {

        final CourseInfoBean course = this.courses.get(position);

        // A null entry is skipped, so no image, click handler or margins are set for it.
        if (course == null) {
            return;
        }

        ImageLoaders.displayWithDefault(context, course.cover, holder.cover);

        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener may be null, and a tap then does nothing.
                if (CourseAdapter.this.listener != null) {
                    CourseAdapter.this.listener.onItemClick(position, course);
                }
            }
        });

        ViewGroup.LayoutParams layoutParams = holder.container.getLayoutParams();
        // The cast holds because inflating with the RecyclerView as parent gives the view
        // RecyclerView.LayoutParams.
        RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) layoutParams;
        lp.leftMargin = position == 0 ? context.getResources()
                .getDimensionPixelOffset(R.dimen.dp15) : 0;
        // The first item gets dp15 on the left, the last gets dp15 on the right, and all others
        // get 0 left and dp10 right. With a single course, position 0 is both first and last and
        // gets dp15 on both sides.
        lp.rightMargin = position == courses.size() - 1 ? context.getResources()
                .getDimensionPixelOffset(R.dimen.dp15) : context.getResources()
                .getDimensionPixelOffset(R.dimen.dp10);
        holder.container.setLayoutParams(lp);
    }

    public static class CourseViewHolder extends RecyclerView.ViewHolder {

        public ImageView cover;
        public RelativeLayout container;

        public CourseViewHolder(View itemView) {
            super(itemView);
            cover = (ImageView) itemView.findViewById(R.id.iv_cover);
            container = (RelativeLayout) itemView.findViewById(R.id.rel_parent);
        }
    }
}
