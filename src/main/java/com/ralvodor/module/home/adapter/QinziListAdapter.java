/*
 * Shows story cards in a ListView, each with a cover image, title, duration, view count and like
 * count. The cover height is fixed for the adapter from the screen width, and the image is loaded
 * with a fade-in after the text fields are bound. A tap on a card goes through one shared handler,
 * which passes the card's story bean and the adapter's context to an optional listener.
 */
package com.ralvodor.module.home.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.ralvodor.R;
import com.ralvodor.base.CommonViewHolder;
import com.ralvodor.bean.DailyStoryListBean;
import com.ralvodor.sharelibrary.helper.ImageUrlHelper;
import com.ralvodor.util.DateUtils;
import com.ralvodor.util.DisplayUtil;
import com.lantemex.ImageLoaders;

/**
 * 亲子
 *
 */
public class QinziListAdapter extends ArrayAdapter<DailyStoryListBean.StoryBean> implements View.OnClickListener {

    public interface OnStoryClickListener {
        void onStoryClick(Context context, DailyStoryListBean.StoryBean storyBean);
    }

    private final LayoutInflater inflater;
    private OnStoryClickListener storyClickListener;
    /**
     * The cover height in pixels is computed once in the constructor and does not follow later
     * changes to the screen size.
     */
    private int imageWidth;

    public void setStoryClickListener(OnStoryClickListener storyClickListener) {
        this.storyClickListener = storyClickListener;
    }

    public QinziListAdapter(@NonNull Context context) {
        super(context, 0);
        inflater = LayoutInflater.from(context);
        // The screen width is divided by 1.8 and truncated, so a screen 1080 px wide gives covers
        // 600 px tall.
        imageWidth = (int) (DisplayUtil.getScreenWidth(context) / 1.8f);
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.timeline_qinzi_list_item, parent, false);
        }

        final DailyStoryListBean.StoryBean bean = getItem(position);
        assert bean != null;

        // Each chained setter returns the holder, so the final getView call yields the cover
        // ImageView that the image load below uses.
        final ImageView imageView = (ImageView) CommonViewHolder.getHolder(convertView)
                .setText(R.id.tv_content, bean.title)
                .setText(R.id.tv_time, DateUtils.formatSecondsAsMinutes((int) (bean.audioDuration)))
                .setText(R.id.tv_view_num, String.valueOf(bean.pvCount))
                .setText(R.id.tv_like_num, String.valueOf(bean.likeCount))
                .setSize(R.id.image_item, ViewGroup.LayoutParams.MATCH_PARENT, imageWidth)
                .setOnClickListener(R.id.container, this)
                .setTag(R.id.container, bean)
                .getView(R.id.image_item);

        // The cover URL gets the original-size suffix before loading, and the fade-in targets the
        // same ImageView whose height was just set.
        ImageLoaders.displayFadeIn(getContext(), ImageUrlHelper.addOriginalSuffix(bean.cover), imageView);
        return convertView;
    }


    @Override
    public void onClick(View v) {
        final Object tag = v.getTag();
        // The instanceof test already rejects null and any tag that is not a story, so only card
        // taps that carry a story bean reach the listener.
        if (tag != null && tag instanceof DailyStoryListBean.StoryBean) {
            if (storyClickListener != null) {
                storyClickListener.onStoryClick(getContext(), (DailyStoryListBean.StoryBean) tag);
            }
        }
    }
}
