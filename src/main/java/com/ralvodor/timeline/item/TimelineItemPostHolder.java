/*
 * Binds a post entry: the poster's nick and avatar, the post title from post_info, and the image
 * grid. Taps on the title go to onPostContentClick and taps on the avatar or the nick go to
 * onPostUserClick. Both pass the rapid-click guard and interceptClick first.
 */
package com.ralvodor.timeline.item;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.ralvodor.base.CommonViewHolder;
import com.ralvodor.timeline.R;
import com.ralvodor.timeline.bean.ClassChatItemDataBean;
import com.ralvodor.timeline.bean.PostInfoBean;
import com.ralvodor.timeline.bean.TimelineBean;
import com.ralvodor.timeline.image.TimelineImageBinder;
import com.ralvodor.util.CheckUtil;

import java.text.SimpleDateFormat;

public class TimelineItemPostHolder extends BaseTimelineHolder implements View.OnClickListener {

    private TimelineImageBinder imagesRenderer = new TimelineImageBinder(getContext());
    private final CommonViewHolder viewHolder;
    private ImageView userIconView;
    private SimpleDateFormat dateFormat;
    private TimelineBean bean;
    private int position;

    public interface PostClickListener {

        void onPostContentClick(Context context, TimelineBean bean);

        void onPostUserClick(Context context, TimelineBean bean);
    }

    public TimelineItemPostHolder(View itemView) {
        super(itemView);
        viewHolder = CommonViewHolder.getHolder(itemView);
        userIconView = (ImageView) viewHolder.getView(R.id.imgUserIcon);
        dateFormat = new SimpleDateFormat("MM-dd HH:mm");
    }

    @Override
    public void bind(int position, TimelineBean bean) {
        this.position = position;
        this.bean = bean;
        ClassChatItemDataBean chatItemDataBean = bean.chatListBean.data;
        // post_info must be present, since the title is read from it below.
        PostInfoBean postInfoBean = chatItemDataBean.post_info;

        viewHolder.setText(R.id.textUserName, chatItemDataBean.nick)
                .setText(R.id.tv_timeline_content, postInfoBean.post_title)
                .setOnClickListener(R.id.tv_timeline_content, this)
                .setOnClickListener(R.id.imgUserIcon, this)
                .setOnClickListener(R.id.textUserName, this);

        loadImage(chatItemDataBean.photo, userIconView);
        imagesRenderer.bindImages(viewHolder.getView(R.id.chatlist_images), bean, true, actionListener, this, position);
    }

    @Override
    public void onClick(View v) {
        if (CheckUtil.isRapidClick()) {
            return;
        }

        // The listener may consume the tap for this position before it is dispatched by view id.
        if (actionListener.interceptClick(this, this.position)) {
            return;
        }

        int id = v.getId();
        if (id == R.id.tv_timeline_content) {
            actionListener.onPostContentClick(getContext(), bean);
        } else if (id == R.id.imgUserIcon
                || id == R.id.textUserName) {
            actionListener.onPostUserClick(getContext(), bean);
        }
    }
}
