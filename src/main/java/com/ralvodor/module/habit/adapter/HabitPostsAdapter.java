/*
 * Shows the posts in a habit's detail as rows with cover, avatar, title, author nick and a
 * relative reply time. The base list adapter asks for the layout id, builds a holder from each
 * row, and hands each post to bindItemView, which casts it and fills the row. Tapping a row opens
 * the topic detail screen for that post and records an analytics event.
 */
package com.ralvodor.module.habit.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvodor.R;
import com.ralvodor.adapter2.BaseViewHolder;
import com.ralvodor.adapter2.ListItemAdapter;
import com.ralvodor.bean.HabitInfoDetailBean;
import com.ralvodor.module.discovery.activity.TopicDetailActivity;
import com.ralvodor.sharelibrary.view.RoundedCornerImageView;
import com.ralvodor.util.ActivityNavigator;
import com.ralvodor.sharelibrary.helper.AnalyticsTracker;
import com.ralvodor.util.DateUtils;
import com.lantemex.ImageCacheManager;
import com.lantemex.ImageOptions;

import java.util.List;

public class HabitPostsAdapter extends ListItemAdapter {

    /**
     * One options object is shared by both images in every row: caching on disk and in memory,
     * RGB_565 bitmaps, and the same placeholder image while loading, on error and for an empty
     * address.
     */
    private ImageOptions options = new ImageOptions.ImageOptionsBuilder().setCacheOnDisk(true).setCacheInMemory(true)
            .setBitmapConfig(Bitmap.Config.RGB_565).setPlaceholderRes(R.drawable.nothing_icon)
            .setErrorRes(R.drawable.nothing_icon).setEmptyRes(R.drawable.nothing_icon).build();

    public HabitPostsAdapter(Context context, List data) {
        super(context, data);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_habit_info_detail_content;
    }

    @Override
    public BaseViewHolder createViewHolder(View view) {
        return buildHolder(view);
    }

    public PostViewHolder buildHolder(View convertView) {
        return new PostViewHolder(convertView);
    }

    class PostViewHolder extends BaseViewHolder {
        RelativeLayout root;
        ImageView coverImage;
        TextView titleText;
        RoundedCornerImageView avatarImage;
        TextView descriptionText;
        TextView timeText;

        public PostViewHolder(View view) {
            this.root = (RelativeLayout) view.findViewById(R.id.rel_topic_article_item);
            this.coverImage = (ImageView) view.findViewById(R.id.iv_cover);
            this.titleText = (TextView) view.findViewById(R.id.tv_title);
            this.avatarImage = (RoundedCornerImageView) view.findViewById(R.id.iv_avater);
            this.descriptionText = (TextView) view.findViewById(R.id.tv_description);
            this.timeText = (TextView) view.findViewById(R.id.tv_time);
        }
    }

    @Override
    public void bindItemView(final int position, View view, BaseViewHolder holder, Object obj) {
        // The data list passed in must hold posts, since each item is cast to the post type here.
        bindPost(position, view, (PostViewHolder) holder, (HabitInfoDetailBean.PostsBean) obj);
    }

    public void bindPost(int position, View view, PostViewHolder holder,
                          final HabitInfoDetailBean.PostsBean post) {
        ImageCacheManager.getInstance().displayWithOptions(post.image, holder.coverImage, options);
        ImageCacheManager.getInstance().displayWithOptions(post.avatar, holder.avatarImage, options);
        // The title comes from the post's own span builder, which is given the adapter's context.
        holder.titleText.setText(post.getTitleSpan(getContext()));
        holder.descriptionText.setText(post.nick);
        // reply_date is in seconds and is scaled to milliseconds with long arithmetic; 0 shows no
        // time, for example, and 1 becomes 1000 ms.
        holder.timeText.setText(post.reply_date == 0 ? "" : DateUtils.formatRelativeTime(post.reply_date * 1000L));
        // A new listener is attached on every bind and captures this post, so a recycled row opens
        // the post it currently shows.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(HabitPostsAdapter.this.getContext(), TopicDetailActivity.class);
                // The extras name the source, the post and its plate, and mark the screen as
                // opened from the community.
                intent.putExtra("COMMUNITY_POST_SOURCE", "post_source_10");
                intent.putExtra("post_id", post.post_id);
                intent.putExtra("plate_id", post.plate_id);
                intent.putExtra("COMMUNITY_PLATE", true);
                ActivityNavigator.startIntent(HabitPostsAdapter.this.getContext(), intent);
                AnalyticsTracker.trackEvent(HabitPostsAdapter.this.getContext(), HabitPostsAdapter.this.getContext().getString(R.string.event_habit_Posts));
            }
        });
    }

}
