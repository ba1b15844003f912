/*
 * Fills an expandable list in which each group is a course category and each child is a course.
 * Group headers show whether the category is finished. Child rows show the cover and title, then
 * either a finish time or progress and today's state. Each row's course is stored in the row's
 * tag. The row's holder acts as its click listener, reads that course, logs an analytics event and
 * asks the presenter to open either the habit detail or the lesson catalog.
 */
package com.ralvodor.module.habit.adapter;

import android.content.Context;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvodor.R;
import com.ralvodor.adapter2.ExpandableItemAdapter;
import com.ralvodor.bean.CourseCategory;
import com.ralvodor.bean.CourseInfoBean;
import com.ralvodor.module.habit.presenter.CoursePresenter;
import com.ralvodor.sharelibrary.helper.AnalyticsTracker;
import com.ralvodor.sharelibrary.view.TextFont;
import com.lantemex.ImageLoaders;

import java.util.List;

public class HabitCourseAdapter extends ExpandableItemAdapter {

    private Context context;
    private List<CourseCategory> categories;
    private CoursePresenter listener;

    public HabitCourseAdapter(Context context, List<CourseCategory> categories, CoursePresenter courseActivity) {
        this.context = context;
        this.categories = categories;
        this.listener = courseActivity;
    }

    @Override
    public int getGroupCount() {
        // A null category list counts as zero groups.
        return categories != null ? categories.size() : 0;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A missing category or a null course list gives zero children, so such a group expands to
        // nothing.
        return (categories != null && categories.get(groupPosition) != null && categories.get(groupPosition).courseInfos != null) ? categories.get(groupPosition).courseInfos.size() : 0;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return categories.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Returns null instead of throwing when the category or its course list is missing.
        return (categories != null && categories.get(groupPosition) != null && categories.get(groupPosition).courseInfos != null) ? categories.get(groupPosition).courseInfos.get(childPosition) : null;
    }

    public class GroupViewHolder {
        TextView stateText;
    }

    /**
     * One holder per inflated row doubles as the row's click listener. It acts on the course
     * stored in the row's tag, so a recycled row always opens the course it currently shows.
     */
    public class CourseViewHolder implements View.OnClickListener {

        TextView titleText;
        TextView descriptionText;
        TextView stateText;
        TextFont moreText;
        RelativeLayout itemLayout;
        ImageView coverImage;
        ImageView fromClassIcon;
        View topLine;

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.rel_item:
                    CourseInfoBean courseInfoBean = (CourseInfoBean) view.getTag(R.id.rel_item);
                    // Completed courses log the course-end event. Courses not yet completed log
                    // done or undone only for todayStatus 1 or 2, and any other value logs
                    // nothing. Both branches then route the same way.
                    if (courseInfoBean != null && courseInfoBean.completed) {
                        AnalyticsTracker.trackEvent(context, context.getString(R.string.event_course_end));
                        // isHabit 1 opens the habit detail, and any other value opens the lesson
                        // catalog.
                        if (courseInfoBean.isHabit == 1) {
                            listener.openHabitDetail(context, courseInfoBean);
                        } else {
                            listener.openLessonCatalog(context, courseInfoBean);
                        }
                    } else if (courseInfoBean != null && !courseInfoBean.completed) {
                        if (courseInfoBean.todayStatus == 1) {
                            AnalyticsTracker.trackEvent(context, context.getString(R.string.event_course_done));
                        } else if (courseInfoBean.todayStatus == 2) {
                            AnalyticsTracker.trackEvent(context, context.getString(R.string.event_course_undone));
                        }
                        if (courseInfoBean.isHabit == 1) {
                            listener.openHabitDetail(context, courseInfoBean);
                        } else {
                            listener.openLessonCatalog(context, courseInfoBean);
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupViewHolder holder;
        View view;
        // A new row is inflated only when there is no view to recycle; otherwise the holder saved
        // in its tag is reused.
        if (convertView == null) {
            view = LayoutInflater.from(context).inflate(R.layout.layout_my_lesson_section_item, parent, false);
            holder = new GroupViewHolder();
            holder.stateText = (TextView) view.findViewById(R.id.tv_state);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (GroupViewHolder) view.getTag();
        }

        CourseCategory info = categories.get(groupPosition);
        // A completed value of 1 chooses the finished label, and any other value chooses the
        // in-progress label.
        holder.stateText.setText(info.completed == 1 ? "已完结" : "学习中");
        return view;
    }

    @Override
    public View getChildView(int groupPosition,
                             int childPosition, boolean isLastChild, View convertView,
                             ViewGroup parent) {

        CourseViewHolder holder;
        View view;
        if (convertView == null) {
            view = LayoutInflater.from(context).inflate(R.layout.layout_my_lesson_item, parent, false);
            holder = new CourseViewHolder();
            holder.titleText = (TextView) view.findViewById(R.id.tv_title);
            holder.topLine = view.findViewById(R.id.line_top);
            holder.stateText = (TextView) view.findViewById(R.id.tv_course_state);
            holder.moreText = (TextFont) view.findViewById(R.id.tf_more);
            holder.coverImage = (ImageView) view.findViewById(R.id.iv_cover);
            holder.fromClassIcon = (ImageView) view.findViewById(R.id.iv_course_from_class_icon);
            holder.itemLayout = (RelativeLayout) view.findViewById(R.id.rel_item);
            holder.descriptionText = (TextView) view.findViewById(R.id.tv_description);
            holder.itemLayout.setOnClickListener(holder);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (CourseViewHolder) view.getTag();
        }

        // The finished look of a row depends on its group's completed flag, not on the course's
        // own flag.
        int state = categories.get(groupPosition).completed;
        CourseInfoBean info = categories.get(groupPosition).courseInfos.get(childPosition);
        ImageLoaders.displayImage(context, info.cover, holder.coverImage);
        holder.titleText.setText(info.name);
        // The divider above a row is hidden for the first child of each group.
        holder.topLine.setVisibility(childPosition == 0 ? View.GONE : View.VISIBLE);
        // In a finished group every row is grey, shows its finish time and hides the class icon.
        if (state == 1) {
            holder.moreText.setTextColor(context.getResources().getColor(R.color._b4b5b6));
            holder.stateText.setText(context.getString(R.string.habit_lesson_finished));
            holder.stateText.setTextColor(context.getResources().getColor(R.color._b4b5b6));
            holder.descriptionText.setText(info.finishedTime);
            holder.fromClassIcon.setVisibility(View.GONE);
        } else {
            holder.descriptionText.setText("已学完");
            // Progress is built as the prefix, the finished count in orange, then a slash and the
            // total; for example, 3 of 10 reads as the prefix followed by 3/10 with only the 3
            // coloured. This replaces the plain text set just above.
            SpannableStringBuilder ssb = new SpannableStringBuilder("已学完 ");
            SpannableString num = new SpannableString("" + info.finishedUnit);
            num.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color._ffae00)), 0,
                    num.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            ssb.append(num);
            ssb.append("/" + info.totalUnit);
            holder.descriptionText.setText(ssb);
            // The class icon shows only when isClass is 1.
            if (info.isClass == 1) {
                holder.fromClassIcon.setVisibility(View.VISIBLE);
            } else {
                holder.fromClassIcon.setVisibility(View.GONE);
            }
            // todayStatus 1 greys the row out and any other value highlights it.
            if (info.todayStatus == 1) {
                holder.stateText.setText(context.getString(R.string.habit_lesson_finished_today));
                holder.stateText.setTextColor(context.getResources().getColor(R.color._b4b5b6));
                holder.moreText.setTextColor(context.getResources().getColor(R.color._b4b5b6));
            } else {
                holder.stateText.setText(context.getString(R.string.habit_lesson_start_studying));
                holder.stateText.setTextColor(context.getResources().getColor(R.color._ffae00));
                holder.moreText.setTextColor(context.getResources().getColor(R.color._ffae00));
            }
        }
        // The tag is keyed by the row layout's id, which is the same key the click handler reads
        // back.
        holder.itemLayout.setTag(R.id.rel_item, info);
        return view;
    }

}
