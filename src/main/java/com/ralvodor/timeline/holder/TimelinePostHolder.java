/*
 * Binds a post-type entry with the sender's nickname and avatar, the post title from post_info and
 * an image grid. A tap on the title goes to onTitleClick, and a tap on either the avatar or the
 * nickname goes to onUserClick. Both pass through the rapid-click guard first, and then the
 * listener's onHolderClick gets a chance to consume the tap.
 */
package com.ralvodor.timeline.holder;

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

/**
 * 帖子布局
 */
public class TimelinePostHolder extends BaseTimelineHolder implements View.OnClickListener {

    private final CommonViewHolder baseHolder;
    private ImageView avatarView;
    private SimpleDateFormat dateFormat;
    private TimelineImageBinder imageGridBinder;
    private TimelineBean timeline;
    private int position;

    public TimelinePostHolder(View itemView) {
        super(itemView);

        imageGridBinder = new TimelineImageBinder(getContext());
        baseHolder = CommonViewHolder.getHolder(itemView);
        avatarView = (ImageView) baseHolder.getView(R.id.imgUserIcon);

        dateFormat = new SimpleDateFormat("MM-dd HH:mm");
    }


    @Override
    public void bind(int pos, TimelineBean timelineBean) {
        this.position = pos;
        this.timeline = timelineBean;
        ClassChatItemDataBean data = timelineBean.chatListBean.data;
        // post_info is dereferenced directly, so bind expects post items to carry it.
        PostInfoBean postData = data.post_info;
        baseHolder
                .setText(R.id.textUserName, data.nick)
                .setText(R.id.tv_timeline_content, postData.post_title).setOnClickListener(R.id.tv_timeline_content, this)
                .setOnClickListener(R.id.imgUserIcon, this)
                .setOnClickListener(R.id.textUserName, this);

        // Loads the photo URL as it is, without the thumbnail suffix that the content holder adds.
        loadImage(data.photo, avatarView);

        imageGridBinder.bindImages(baseHolder.getView(R.id.chatlist_images), timelineBean, true, actionListener, this, position);

    }

    @Override
    public void onClick(View view) {
        if (CheckUtil.isRapidClick()) {
            return;
        }
        if (actionListener.onHolderClick(this, position)) {
            return;
        }
        int id = view.getId();
        if (id == R.id.tv_timeline_content) {
            actionListener.onTitleClick(getContext(), timeline);
        } else if (id == R.id.imgUserIcon || id == R.id.textUserName) {
            actionListener.onUserClick(getContext(), timeline);
        }
    }

    public interface PostActionListener {
        void onTitleClick(Context c, TimelineBean timeline);

        void onUserClick(Context c, TimelineBean timeline);
    }
}
