/*
 * Renders a song entry in the timeline and marks it when it is the track now playing. bind
 * compares the entry's parsed sourceid with the story id held by the MusicNotificationManager
 * singleton. When they match and the manager reports playing, it shows the playing-state view in
 * place of the play icon. The cover comes from resolveCoverUrl according to the message type. A
 * tap on the row passes a rapid-click guard and onHolderClick before reaching onMusicClick.
 */
package com.ralvodor.timeline.holder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.ralvodor.base.CommonViewHolder;
import com.ralvodor.notification.MusicNotificationManager;
import com.ralvodor.sharelibrary.helper.ImageUrlHelper;
import com.ralvodor.timeline.R;
import com.ralvodor.timeline.bean.ClassChatItemDataBean;
import com.ralvodor.timeline.bean.TimelineBean;
import com.ralvodor.util.CheckUtil;
import com.ralvodor.util.StringUtils;

import java.util.ArrayList;

/**
 * 描述：听儿歌
 */
public class MusicHolder extends BaseTimelineHolder implements View.OnClickListener {

    private TimelineBean timelineBean;
    private ImageView avatarView;
    private MusicNotificationManager notifier;
    private CommonViewHolder viewHelper;
    private int position;

    public MusicHolder(View view) {
        super(view);
        viewHelper = CommonViewHolder.getHolder(view);
        avatarView = (ImageView) viewHelper.getView(R.id.imgUserIcon);
        // The singleton is fetched once per holder and queried on every bind for the current play
        // state.
        notifier = MusicNotificationManager.getInstance();
    }

    @Override
    public void bind(int position, TimelineBean bean) {
        this.position = position;
        this.timelineBean = bean;
        ClassChatItemDataBean data = bean.chatListBean.data;
        // 播放状态
        long currentSoundId = notifier.getStoryId();
        long sid = StringUtils.parseLongOrZero(bean.chatListBean.sourceid);
        // Example: sourceid "42" with story id 42 and a playing manager gives true, so music_state
        // shows and iv_play hides. Any other id, or a paused player, flips both views.
        boolean isSamePlaying = sid == currentSoundId && notifier.isPlaying();

        // 加载用户头像
        loadImage(data.photo, avatarView);

        viewHelper.setImageUrl(R.id.iv_icon, resolveCoverUrl(bean)).setText(R.id.textUserName, data.nick) // 人名
                .setText(R.id.tv_content, data.content).setText(R.id.tv_num, String.valueOf(data.playcount)).setVisible(R.id.music_state, isSamePlaying)
                .setVisible(R.id.iv_play, !isSamePlaying).setOnClickListener(R.id.timeline_item, this);
    }

    /**
     * 根据消息类型返回不同消息类型的封面url
     */
    private String resolveCoverUrl(TimelineBean bean) {
        // Type 103 uses a thumbnail of the first vpics entry and type 104 uses the video_thum
        // field. Other types, or type 103 with no pictures, return null.
        int type = bean.chatListBean.type;
        if (type == 103) {
            ArrayList<String> vpics = bean.chatListBean.data.vpics;
            return !CheckUtil.isCollectionEmpty(vpics) ? ImageUrlHelper.addThumbnailSuffix(vpics.get(0)) : null;
        } else if (type == 104) {
            return bean.chatListBean.data.video_thum;
        }
        return null;
    }

    @Override
    public void onClick(View v) {
        if (CheckUtil.isRapidClick()){
            return;
        }
        // A true return from onHolderClick consumes the click.
        if(actionListener.onHolderClick(this,position)){
            return;
        }
        if (v.getId() == R.id.timeline_item) {
            actionListener.onMusicClick(getContext(), timelineBean);
        }

    }


    public interface MusicClickListener {
        void onMusicClick(Context context, TimelineBean bean);
    }
}
