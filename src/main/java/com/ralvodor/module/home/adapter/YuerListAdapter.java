/*
 * Lists topics in a ListView with up to three cover images, and a topic that carries an impression
 * bean is shown as an ad row. Image sizes are computed once from the screen width: a single cover
 * spans the row at a 9/16 height, and otherwise the covers are square thirds. For an ad row, a
 * BeiyeAdHelper is attached to the row container and stored under a keyed tag, and the impression
 * is tracked and reported only after the first cover image finishes loading. A click on a row
 * passes the topic and that helper, or null for a non-ad row, to the listener, and a click on the
 * img_ad view passes the row position.
 */
package com.ralvodor.module.home.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.ralvodor.R;
import com.ralvodor.ad.AdAnalyseReporter;
import com.ralvodor.base.CommonViewHolder;
import com.ralvodor.other.ad.AdRequestBuilder;
import com.ralvodor.other.beiye.BeiyeAdHelper;
import com.ralvodor.parseBean.TopicListParseBean;
import com.ralvodor.sharelibrary.helper.ImageUrlHelper;
import com.ralvodor.util.CheckUtil;
import com.ralvodor.util.DisplayUtil;
import com.ralvodor.util.EventTracker;
import com.lantemex.ImageLoaders;
import com.lantemex.listener.ImageLoadListener;

import java.util.ArrayList;

public class YuerListAdapter extends ArrayAdapter<TopicListParseBean.NewTopic> implements View.OnClickListener {
    private OnTopicClickListener topicClickListener;
    /**
     * Height of a lone cover: the row width (screen minus 30 dp) times 9/16.
     */
    private final int itemImageSize;
    private final int itemWidth;

    public interface OnTopicClickListener {
        void onTopicClick(TopicListParseBean.NewTopic bean, BeiyeAdHelper ad);

        void onAdClick(int ad);
    }

    public void setTopicClickListener(OnTopicClickListener clickListener) {
        this.topicClickListener = clickListener;
    }

    public YuerListAdapter(@NonNull Context context) {
        super(context, 0);
        // If 30 dp is 90 px on a 1080 px screen, this gives (1080 − 90) × 9 / 16 = 556.875,
        // truncated to 556 px.
        itemImageSize = (int) ((DisplayUtil.getScreenWidth(context) - DisplayUtil.dipToPx(context, 30f)) * 9 / 16f);
        // Side of each square cover, using integer division; if 34 dp is 102 px on a 1080 px
        // screen, this gives 978 / 3 = 326 px.
        itemWidth = (DisplayUtil.getScreenWidth(context) - DisplayUtil.dipToPx(context, 34f)) / 3;
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(getContext(), R.layout.timeline_yuer_list_item, null);
        }

        final TopicListParseBean.NewTopic bean = getItem(position);
        ArrayList<String> cover = bean.cover;
        // A null cover list counts as zero covers, so the image container and all three images are
        // hidden.
        int coverCount = cover != null ? cover.size() : 0;

        CommonViewHolder holder = CommonViewHolder.getHolder(convertView)
                .setText(R.id.tv_title, bean.title)
                .setVisible(R.id.frame_ad, bean.impBean != null)
                .setVisible(R.id.tv_left, bean.impBean == null)
                .setText(R.id.tv_left, bean.pv)
                .setTag(R.id.img_ad, position)
                .setOnClickListener(R.id.img_ad, this)
                .setVisible(R.id.lin_container, coverCount > 0)
                .setVisible(R.id.image1, coverCount > 0)
                .setVisible(R.id.image2, coverCount > 1)
                .setVisible(R.id.image3, coverCount > 2)
                .setTag(R.id.rel_container, bean)
                .setOnClickListener(R.id.rel_container, this);
        // The helper tag is cleared first because the view may be recycled from an ad row; without
        // this, a regular topic would hand an old helper to onTopicClick.
        holder.getView(R.id.rel_container).setTag(R.id.tag_container, null);
        // Only exactly one cover gets the full-width size; zero, two or three covers use squares,
        // and with zero they are hidden anyway.
        if (coverCount == 1) {
            holder.setSize(R.id.image1, ViewGroup.LayoutParams.MATCH_PARENT, itemImageSize);
        } else {
            holder.setSize(R.id.image1, itemWidth, itemWidth)
                    .setSize(R.id.image2, itemWidth, itemWidth)
                    .setSize(R.id.image3, itemWidth, itemWidth);
        }
        if (coverCount > 0) {
            // Only the first cover is handled differently for ads: a regular topic loads it with
            // the original-size suffix through the holder.
            if (bean.impBean == null) {
                holder.setImageUrl(R.id.image1, ImageUrlHelper.addOriginalSuffix(cover.get(0)));
            } else {
                // An ad row loads the first cover's raw URL through a listener, and the helper is
                // kept under the keyed tag for onClick.
                final BeiyeAdHelper beiye = BeiyeAdHelper.attach(holder.getView(R.id.rel_container));
                holder.setTag(R.id.rel_container, R.id.tag_container, beiye);
                final ImageView imageView = (ImageView) holder.getView(R.id.image1);
                ImageLoaders.displayWithListener(cover.get(0), imageView, new ImageLoadListener() {
                    @Override
                    public void onLoadComplete(String imageLoadUri, View view, Bitmap loadedImage) {
                        // The listener sets the bitmap itself and then tracks the impression with
                        // a request built for this context, a parent flag of 0 and a URL string
                        // from resources.
                        imageView.setImageBitmap(loadedImage);
                        boolean success = beiye.trackImpression(bean.impBean, AdRequestBuilder.create(YuerListAdapter.this.getContext())
                                .setIsParent(0)
                                .setUrl(YuerListAdapter.this.getContext().getString(R.string.event_beiye_yuer)));
                        // Counting and reporting happen only when trackImpression returns true;
                        // the last count argument is 6 when impBean.isXunFei() is true and 1
                        // otherwise.
                        if (success) {
                            EventTracker.countDspAd(false, 4, bean.impBean.isXunFei() ? 6 : 1);
                            AdAnalyseReporter.report(YuerListAdapter.this.getContext(), bean.impBean, false);
                        }
                    }
                });
            }
        }
        if (coverCount > 1) {
            holder.setImageUrl(R.id.image2, ImageUrlHelper.addOriginalSuffix(cover.get(1)));
        }
        if (coverCount > 2) {
            holder.setImageUrl(R.id.image3, ImageUrlHelper.addOriginalSuffix(cover.get(2)));
        }

        return convertView;
    }

    @Override
    public void onClick(View v) {
        if (topicClickListener == null) {
            return;
        }

        if (CheckUtil.isRapidClick()) {
            return;
        }

        int id = v.getId();
        if (id == R.id.rel_container) {
            TopicListParseBean.NewTopic tag = (TopicListParseBean.NewTopic) v.getTag();
            // The keyed tag is null for non-ad rows because getView clears it on every bind.
            BeiyeAdHelper ad = (BeiyeAdHelper) v.getTag(R.id.tag_container);
            topicClickListener.onTopicClick(tag, ad);
        } else if (id == R.id.img_ad) {
            // The position tag is set in getView, and a null tag is skipped.
            final Integer tag = (Integer) v.getTag();
            if (tag != null) {
                topicClickListener.onAdClick(tag);
            }
        }
    }
}
