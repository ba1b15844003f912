/*
 * Builds a mixed ListView of story rows and album-header rows from a single list of story beans. A
 * bean that carries an album bean is drawn as an album header by an AlbumHeaderHolder, and other
 * beans are drawn as story rows with a cover, play count, duration and playing state taken from
 * the shared music notification manager. Splitting view types through getItemViewType and
 * getViewTypeCount lets the ListView recycle each kind of row only into rows of the same kind, so
 * each builder can reuse convertView for its own layout. Story taps pass a listener check and a
 * rapid-click throttle before the bean is delivered.
 */
package com.ralvodor.module.home.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.ralvodor.R;
import com.ralvodor.base.CommonViewHolder;
import com.ralvodor.bean.DailyStoryListBean;
import com.ralvodor.module.home.storyfeed.AlbumHeaderHolder;
import com.ralvodor.notification.MusicNotificationManager;
import com.ralvodor.sharelibrary.helper.ImageUrlHelper;
import com.ralvodor.util.CheckUtil;
import com.ralvodor.util.DateTimeUtils;

public class StoryListAdapter extends ArrayAdapter<DailyStoryListBean.StoryBean> implements View.OnClickListener {
    private OnStoryItemClickListener clickListener;
    private final MusicNotificationManager notifier;

    /**
     * Valid types must lie between 0 and VIEW_TYPE_COUNT minus one, because the ListView uses the
     * type as an index into its pools of recycled views.
     */
    private static final int VIEW_TYPE_STORY = 0;
    private static final int VIEW_TYPE_ALBUM = 1;
    private static final int VIEW_TYPE_COUNT = 2;

    public interface OnStoryItemClickListener {
        void onStoryClick(DailyStoryListBean.StoryBean bean);
    }

    public StoryListAdapter(@NonNull Context context) {
        super(context, 0);
        notifier = MusicNotificationManager.getInstance();
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        // Because the dispatch follows getItemViewType, any convertView passed to a builder was
        // built for the same type.
        if (getItemViewType(position) == VIEW_TYPE_ALBUM) {
            return buildAlbumView(position, convertView, parent);
        }
        return buildStoryView(position, convertView, parent);
    }

    private View buildStoryView(int position, View convertView, ViewGroup parent) {
        if (null == convertView) {
            convertView = View.inflate(getContext(), R.layout.timeline_story_list_item, null);
        }

        final DailyStoryListBean.StoryBean bean = getItem(position);
        // A row is current when its id matches the manager's story, and playing also requires the
        // manager to be playing, so a paused current story keeps the highlight but shows the
        // static icon.
        final boolean isCurrent = bean.storyId == notifier.getStoryId();
        final boolean isPlaying = isCurrent && notifier.isPlaying();

        CommonViewHolder.getHolder(convertView)
                .setText(R.id.tv_title, bean.title)
                .setVisible(R.id.tv_desc, false)
                .setText(R.id.tv_audio_pv, String.valueOf(bean.pvCount))
                .setText(R.id.tv_audio_length, DateTimeUtils.formatDuration((int) bean.audioDuration))
                .setTextColor(R.id.tv_title, isCurrent ? 0xFFFFAE00 : 0xFF333333)
                .setVisible(R.id.music_state, isPlaying)
                .setVisible(R.id.iv_video, !isPlaying)
                .setImageUrl(R.id.iv_cover, ImageUrlHelper.addOriginalSuffix(bean.thumbnail))
                .setTag(R.id.rel_item, bean)
                .setOnClickListener(R.id.rel_item, this);
        return convertView;
    }

    private View buildAlbumView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // The new holder builds its own view, and storing the holder as that view's tag lets
            // later binds of a recycled album row fetch it back.
            AlbumHeaderHolder holder = new AlbumHeaderHolder(getContext());
            convertView = holder.itemView;
            convertView.setTag(holder);
        }

        AlbumHeaderHolder holder = (AlbumHeaderHolder) convertView.getTag();
        DailyStoryListBean.StoryBean bean = getItem(position);
        // A null item passes null through to the holder's showAlbums.
        holder.showAlbums(bean != null ? bean.albumParseBean : null);
        return convertView;
    }

    @Override
    public int getItemViewType(int position) {
        // The type is worked out from the item itself, so changing a bean's album field changes
        // which layout it gets on the next bind.
        DailyStoryListBean.StoryBean item = getItem(position);
        if (item == null) {
            // A missing item reports -1, which getView sends down the story-row path.
            return -1;
        }

        if (item.albumParseBean != null) {
            return VIEW_TYPE_ALBUM;
        }

        return VIEW_TYPE_STORY;
    }

    @Override
    public void onClick(View v) {
        if (clickListener == null) {
            return;
        }

        if (CheckUtil.isRapidClick()) {
            return;
        }

        int id = v.getId();
        if (id == R.id.rel_item) {
            // The tag was set to the row's bean in buildStoryView.
            final DailyStoryListBean.StoryBean bean = (DailyStoryListBean.StoryBean) v.getTag();
            if (clickListener != null) {
                clickListener.onStoryClick(bean);
            }
        }
    }

    /**
     * Returns the adapter so that setting the listener can be chained after construction.
     */
    public StoryListAdapter setStoryClickListener(OnStoryItemClickListener clickListener) {
        this.clickListener = clickListener;
        return this;
    }

    @Override
    public int getViewTypeCount() {
        return VIEW_TYPE_COUNT;
    }
}
