/*
 * Shows a header row in the timeline list that names the story now playing and opens that story's
 * detail screen when tapped. The constructor inflates the row and at once calls
 * updatePlayingState. That call caches the shared MusicNotificationManager in player and shows or
 * hides the icon and text. onClick reads the cached player, so updatePlayingState has to run
 * before any click.
 */
package com.ralvodor.module.home.classtimeline;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvodor.R;
import com.ralvodor.module.story.StoryDetailParentActivity;
import com.ralvodor.notification.MusicNotificationManager;
import com.ralvodor.sharelibrary.helper.AnalyticsTracker;
import com.ralvodor.util.CheckUtil;

import mvp.base.holder.BaseViewHolder;

/**
 * @des 音乐
 **/
public class MusicHeaderHolder extends BaseViewHolder implements View.OnClickListener {

    private ImageView musicStateIcon;
    private TextView musicText;
    private MusicNotificationManager player;

    public MusicHeaderHolder(LayoutInflater inflater, ViewGroup parent) {
        super(inflater.inflate(R.layout.timeline_list_header_music, parent, false));
        musicStateIcon = (ImageView) findView(R.id.music_state);
        musicText = (TextView) findView(R.id.text);
        itemView.setOnClickListener(this);
        updatePlayingState();
    }

    /**
     * Call this again whenever playback changes. While nothing plays, both views are GONE, so the
     * row collapses.
     */
    public void updatePlayingState() {
        player = MusicNotificationManager.getInstance();
        if (player.isPlaying()) {
            musicStateIcon.setVisibility(View.VISIBLE);
            musicText.setVisibility(View.VISIBLE);
            musicText.setText(String.format("正在播放    %s", player.getStoryTitle()));
        } else {
            musicStateIcon.setVisibility(View.GONE);
            musicText.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        if (CheckUtil.isRapidClick()) return;
        if (player != null) {
            AnalyticsTracker.trackEvent(getContext(), R.string.event_playing_click);
            // When there is no music story, the detail screen opens with the get-up flag set to
            // false.
            StoryDetailParentActivity.start(getContext(), player.getStoryId(), player.getAlbumId(), player.getMusicStory() == null ? false : player.getMusicStory().isGetupSong());
        }
    }
}
