/*
 * Feeds the expandable list from the activity's day groups: each group is a heading row showing
 * its name, and each child is a story row with cover, title, intro, play count and duration. It
 * keeps a reference to the caller's list, so the activity fills that list and calls
 * notifyDataSetChanged. Row views are reused through view holders stored as tags, and a story
 * row's click passes through its holder to the OnStoryClickListener with the story bound to that
 * row.
 */
package com.ralvodor.module.dailystory.storylist;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvodor.R;
import com.ralvodor.adapter2.ExpandableItemAdapter;
import com.ralvodor.bean.DailyStoryGroupBean;
import com.ralvodor.bean.DailyStoryListBean;
import com.ralvodor.sharelibrary.view.RoundedCornerImageView;
import com.ralvodor.util.DateTimeUtils;
import com.lantemex.ImageLoaders;

import java.util.List;

public class StoryListAdapter extends ExpandableItemAdapter {

    private Context context;
    private List<DailyStoryGroupBean> groups;
    private OnStoryClickListener listener;

    public StoryListAdapter(Context context, List<DailyStoryGroupBean> groups, OnStoryClickListener listener) {
        this.context = context;
        this.groups = groups;
        this.listener = listener;
    }

    @Override
    public int getGroupCount() {
        // A null list counts as zero groups.
        return groups != null ? groups.size() : 0;
    }

    @Override
    public int getChildrenCount(int i) {
        // A null list, null group or null story list each give zero children instead of an
        // exception.
        if (groups != null && groups.get(i) != null && groups.get(i).storyBeanList != null) {
            return groups.get(i).storyBeanList.size();
        }
        return 0;
    }

    @Override
    public Object getGroup(int i) {
        return groups.get(i);
    }

    @Override
    public Object getChild(int i, int i1) {
        if (groups != null && groups.get(i) != null && groups.get(i).storyBeanList != null) {
            return groups.get(i).storyBeanList.get(i1);
        }
        return null;
    }

    @Override
    public View getGroupView(int groupPosition, boolean b, View view, ViewGroup viewGroup) {
        SectionViewHolder holder;
        // A null view means no recycled row is available, so a new one is inflated and its views
        // are looked up once and kept in a holder; recycled rows reuse that holder.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.layout_daily_story_section_bar,viewGroup,false);
            holder = new SectionViewHolder();
            holder.sectionLayout = view.findViewById(R.id.rel_section);
            holder.timeView = view.findViewById(R.id.tv_time);
            view.setTag(holder);
        } else {
            holder = (SectionViewHolder) view.getTag();
        }
        DailyStoryGroupBean bean = groups.get(groupPosition);
        holder.timeView.setText(bean.groupName);
        return view;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean b, View view, ViewGroup viewGroup) {
        StoryViewHolder holder;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.layout_daily_story_list_item, viewGroup, false);

            holder = new StoryViewHolder();
            holder.itemLayout = view.findViewById(R.id.rel_item);
            holder.cover = view.findViewById(R.id.iv_cover);
            holder.titleView = view.findViewById(R.id.tv_title);
            holder.descView = view.findViewById(R.id.tv_desc);
            holder.audioLengthView =view.findViewById(R.id.tv_audio_length);
            holder.audioPvView =view.findViewById(R.id.tv_audio_pv);
            holder.bottomLine=view.findViewById(R.id.line_bottom);

            // The holder is the click listener, set once per inflated row; the story it reports
            // comes from the tag set below, not from the holder.
            holder.itemLayout.setOnClickListener(holder);
            view.setTag(holder);
        } else {
            holder = (StoryViewHolder) view.getTag();
        }
        DailyStoryListBean.StoryBean bean = groups.get(groupPosition).storyBeanList.get(childPosition);
        ImageLoaders.displayUrl(context, bean.thumbnail,holder.cover);
        holder.titleView.setText(bean.title);
        holder.descView.setText(bean.shortIntro);
        holder.audioPvView.setText(bean.pvCount + "");
        // audioDuration is cast to int before it is formatted.
        holder.audioLengthView.setText(DateTimeUtils.formatDuration((int) bean.audioDuration));

        // Rebound on every call, so a recycled row reports the story it now shows, not the one it
        // was created for.
        holder.itemLayout.setTag(R.id.rel_item, bean);

        return view;
    }

    public class StoryViewHolder implements View.OnClickListener{
        RelativeLayout itemLayout;
        RoundedCornerImageView cover;
        TextView titleView;
        TextView descView;
        TextView audioLengthView;
        TextView audioPvView;
        View bottomLine;

        @Override
        public void onClick(View view) {
            int viewId = view.getId();
            // Only taps on the item layout are handled; with a null listener the click is dropped.
            if (viewId == R.id.rel_item) {
                if (listener != null) {
                    // Reads the story that getChildView stored under R.id.rel_item.
                    DailyStoryListBean.StoryBean item = (DailyStoryListBean.StoryBean) view.getTag(R.id.rel_item);
                    listener.onItemClick(item);
                }
            }
        }
    }

    public class SectionViewHolder {
        RelativeLayout sectionLayout;
        TextView timeView;
    }

    /**
     * Implemented by StoryListActivity, which opens the tapped story.
     */
    interface OnStoryClickListener {
        void onItemClick(DailyStoryListBean.StoryBean storyBean);
    }
}
