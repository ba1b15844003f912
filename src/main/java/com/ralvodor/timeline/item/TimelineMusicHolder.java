/*
 * Binds an audio entry: author name and avatar, a cover picked by content type, title, play count
 * and a playing or idle indicator. The indicator compares the shared MusicNotificationManager's
 * current story and play state with this entry's source id at bind time, so it only changes on the
 * next bind. Taps on the row pass the rapid-click and intercept checks and then go to
 * actionListener.onMusicClick.
 */
package com.ralvodor.timeline.item;

import android.content.Context;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;

import com.ralvodor.base.CommonViewHolder;
import com.ralvodor.notification.MusicNotificationManager;
import com.ralvodor.sharelibrary.helper.ImageUrlUtil;
import com.ralvodor.timeline.R;
import com.ralvodor.timeline.bean.ClassChatItemDataBean;
import com.ralvodor.timeline.bean.TimelineBean;
import com.ralvodor.util.CheckUtil;
import com.ralvodor.util.StringUtils;

import java.util.ArrayList;

/**
 * 音频类型
 *
 */
public class TimelineMusicHolder extends BaseTimelineHolder implements OnClickListener {

    private int position;
    private TimelineBean timelineBean;

    private CommonViewHolder viewHelper;
    private ImageView userIconView;
    private MusicNotificationManager musicManager;

    public TimelineMusicHolder(View itemView) {
        super(itemView);
        viewHelper = CommonViewHolder.getHolder(itemView);
        userIconView = (ImageView) viewHelper.getView(R.id.imgUserIcon);
        // A shared manager instance, read on every bind to decide the play indicator.
        musicManager = MusicNotificationManager.getInstance();
    }

    @Override
    public void bind(int position, TimelineBean bean) {
        this.position = position;
        this.timelineBean = bean;

        ClassChatItemDataBean data = bean.chatListBean.data;
        // 是否播放
        boolean cPlay = musicManager.getStoryId() == StringUtils.parseLongOrZero(bean.chatListBean.sourceid) && musicManager.isPlaying();
        // 用户数据
        loadImage(data.photo, userIconView);
        // Playing shows the state view and hides the play icon; e.g. sourceid "42" with story id
        // 42 and playback active counts as playing, while an unparsable sourceid becomes 0.
        viewHelper.setImageUrl(R.id.iv_icon, getCoverUrl(bean))
                .setText(R.id.textUserName, data.nick).setText(R.id.tv_content, data.content).setText(R.id.tv_num, String.valueOf(data.playcount))
                .setVisible(R.id.music_state, cPlay).setVisible(R.id.iv_play, !cPlay).setOnClickListener(R.id.timeline_item, this);

    }

    /**
     * 获取类型封面图
     */
    private String getCoverUrl(final TimelineBean bean) {
        // Type 103 uses the first picture, formatted by ImageUrlUtil, type 104 the video
        // thumbnail, and every other type or an empty picture list gives a null cover.
        if (bean.chatListBean.type == 103) {
            ArrayList<String> vpics = bean.chatListBean.data.vpics;
            return CheckUtil.isCollectionEmpty(vpics) ? null : ImageUrlUtil.formatUrl(vpics.get(0));
        } else if (bean.chatListBean.type == 104) {
            return bean.chatListBean.data.video_thum;
        }
        return null;
    }

    @Override
    public void onClick(View v) {
        if (CheckUtil.isRapidClick()) {
            return;
        }
        // actionListener may veto the tap by position before the row tap is reported.
        if (actionListener.interceptClick(this, position)) {
            return;
        }
        int id = v.getId();
        if (id == R.id.timeline_item) {

            actionListener.onMusicClick(getContext(), timelineBean);
        }
    }

    public interface MusicActionListener {
        /**
         * 点击音频
         */
        void onMusicClick(Context context, TimelineBean info);
    }
}
