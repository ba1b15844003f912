/*
 * Lists the stories of an album in a ListView and marks the story that the shared music
 * notification manager reports as current. Each row compares its story id with the manager's id
 * when it is bound, so the highlight and playing indicator reflect the manager's state at bind
 * time. Row taps go through one shared click handler that reads the story bean back from the row's
 * tag.
 */
package com.ralvodor.module.home.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.ralvodor.R;
import com.ralvodor.bean.AlbumInfoBean;
import com.ralvodor.base.CommonViewHolder;
import com.ralvodor.notification.MusicNotificationManager;
import com.ralvodor.util.DateTimeUtils;

public class AlbumListAdapter extends ArrayAdapter<AlbumInfoBean.StorysBean> implements View.OnClickListener {
    private ItemClickListener clickListener;
    private final MusicNotificationManager notifier;

    public interface ItemClickListener {
        void clickItem(AlbumInfoBean.StorysBean bean);
    }

    public AlbumListAdapter(@NonNull Context context) {
        super(context, 0);
        notifier = MusicNotificationManager.getInstance();
    }

    @Override
    @NonNull
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        if (null == convertView) {
            // A recycled view is reused as it is, and every field set below is overwritten on each
            // bind, so nothing from an earlier row carries over.
            convertView = View.inflate(getContext(), R.layout.timeline_album_list_item, null);
        }

        final AlbumInfoBean.StorysBean bean = getItem(position);
        // A row counts as playing only if it is also current, so a matching story that is paused
        // gets the highlight color but shows the static icon instead of the playing indicator.
        final boolean isCurrent = bean.storyId == notifier.getStoryId();
        final boolean isPlaying = isCurrent && notifier.isPlaying();

        // Numbering is one-based with two spaces before the title, so position 0 with the title
        // "Intro" reads "1  Intro".
        final String title = String.format("%s  %s", position + 1, bean.title);
        CommonViewHolder.getHolder(convertView)
                .setText(R.id.tv_title, title)
                .setText(R.id.tv_count, String.valueOf(bean.pvCount))
                .setText(R.id.tv_time, DateTimeUtils.formatDuration(bean.audioDuration))
                .setTextColor(R.id.tv_title, isCurrent ? 0xFFFFAE00 : 0xFF333333)
                .setVisible(R.id.music_state, isPlaying)
                .setVisible(R.id.iv_video, !isPlaying)
                .setTag(R.id.rel_item, bean)
                .setOnClickListener(R.id.rel_item, this);
        return convertView;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.rel_item) {
            // The bean was stored on this view in getView, so the tag is the story of the tapped
            // row.
            AlbumInfoBean.StorysBean tag = (AlbumInfoBean.StorysBean) v.getTag();
            clickListener.clickItem(tag);
        }
    }

    public void setClickListener(ItemClickListener listener) {
        clickListener = listener;
    }
}
