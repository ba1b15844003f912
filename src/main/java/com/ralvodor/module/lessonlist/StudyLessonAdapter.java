/*
 * Binds each lesson to a recycled list row that shows its cover, title, intro and study message.
 * Tapping the row opens the lesson's jump link through AppRouter.
 */
package com.ralvodor.module.lessonlist;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvodor.R;
import com.ralvodor.bean.StudyLessonBean;
import com.ralvodor.sharelibrary.helper.ImageUrlHelper;
import com.ralvodor.util.AppRouter;
import com.lantemex.ImageLoaders;

import java.util.List;

public class StudyLessonAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    /**
     * Held by reference, so the activity's changes followed by notifyDataSetChanged show up
     * without a new adapter.
     */
    private List<StudyLessonBean> lessons;

    public StudyLessonAdapter(Context ctx, List<StudyLessonBean> hlist) {
        this.context = ctx;
        lessons = hlist;
        inflater = LayoutInflater.from(ctx);
    }

    @Override
    public int getCount() {
        return lessons != null ? lessons.size() : 0;
    }

    @Override
    public Object getItem(int pos) {
        return getLesson(pos);
    }

    public StudyLessonBean getLesson(int pos) {
        // Returns null when there is no list; an out-of-range position still throws from List.get.
        return lessons == null ? null : lessons.get(pos);
    }

    @Override
    public long getItemId(int pos) {
        // The position serves as the id, so ids are not stable across list changes.
        return pos;
    }

    @Override
    public View getView(final int pos, View convertView, ViewGroup parent) {
        View view = null;
        ViewHolder holder;
        // A new row is inflated and its child views are looked up once, then cached in a
        // ViewHolder stored as the view's tag; recycled rows reuse that holder.
        if (convertView == null) {
            holder = new ViewHolder();

            view = inflater.inflate(R.layout.layout_study_lesson_list_item, null);
            holder.itemLayout = (RelativeLayout) view.findViewById(R.id.rel_item);
            holder.sectionLayout = (RelativeLayout) view.findViewById(R.id.rel_section);
            holder.coverView = (ImageView) view.findViewById(R.id.iv_cover);
            holder.titleView = (TextView) view.findViewById(R.id.tv_title);
            holder.descView = (TextView) view.findViewById(R.id.tv_desc);
            holder.numView = (TextView) view.findViewById(R.id.tv_num);
            holder.lineView = view.findViewById(R.id.line);

            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        }

        // getView is only called for positions below getCount, which is 0 when the list is null,
        // so the list is non-null here.
        final StudyLessonBean lesson = lessons.get(pos);
        // Every row hides the section header.
        holder.sectionLayout.setVisibility(View.GONE);
        ImageLoaders.displayFadeIn(context, ImageUrlHelper.addOriginalSuffix(lesson.courseCover), holder.coverView);
        holder.titleView.setText(lesson.courseName);
        holder.descView.setText(lesson.shortIntro);
        holder.numView.setText(lesson.studyMsg);

        // A new listener is set on each bind, so a recycled row opens the lesson it now shows
        // rather than an earlier one.
        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppRouter.createIntent(context, lesson.jumpLink);
            }
        });

        return view;
    }

    private class ViewHolder {
        public RelativeLayout itemLayout;
        public RelativeLayout sectionLayout;
        public ImageView coverView;
        public TextView titleView;
        public TextView descView;
        public TextView numView;
        public View lineView;

    }
}
