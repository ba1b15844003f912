/*
 * Feeds the discovery hot list, mixing topic cards and ad slots in one RAdapter. Each item's
 * advanceId picks its row type: empty gives a topic card, anything else gives an ad slot. Topic
 * cards show text and counts plus a cover image whose height is bannerHeight, and they report taps
 * to the listener from setListener. Ad holders ask the ad SDK for a banner ad for that advanceId
 * and place the rendered view in the row's AdView. Each ad holder keeps its own listener and
 * loaded ad, and tears down the previous ones before every new load.
 */
package com.ralvodor.module.discovery.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ralvodor.R;
import com.ralvodor.base.CommonViewHolder;
import com.ralvodor.parseBean.TopicListParseBean;
import com.ralvodor.module.contact.employeelist.ItemClickListener;
import com.ralvodor.util.DisplayUtil;
import com.ralvodor.view.AdView;
import com.norrinix.loader.ReaperAdSDK;
import com.norrinix.loader.adspace.ReaperBannerPositionAdSpace;
import com.norrinix.loader.listener.BannerPositionAdCallBack;
import com.norrinix.loader.listener.BannerPositionAdListener;
import com.norrinix.loader.listener.BannerPositionAdListenerImpl;
import com.lantemex.ImageLoaders;


import java.util.List;

import pull.adapter.RAdapter;

public class DiscoverHotItemAdapter extends RAdapter<TopicListParseBean.Main> {
    /**
     * These values are returned by getDataItemViewType and matched in onCreateHolder.
     */
    private static final int VIEW_TYPE_AD = 1;
    private static final int VIEW_TYPE_NORMAL = 0;

    private final LayoutInflater inflater;
    private ItemClickListener<TopicListParseBean.Main> listener;
    /**
     * Computed once from the screen width, e.g. a width of 1080 px gives (int)(1080 / 1.8) = 600.
     */
    private int bannerHeight;

    public DiscoverHotItemAdapter(@NonNull Context cxt, FragmentActivity activity) {
        super(activity);
        inflater = LayoutInflater.from(cxt);
        bannerHeight = (int) (DisplayUtil.getScreenWidth(cxt) / 1.8f);
    }

    /**
     * Holders pick up the current listener on each bind; while it is null, taps on topic cards do
     * nothing.
     */
    public void setListener(ItemClickListener<TopicListParseBean.Main> listener) {
        this.listener = listener;
    }

    @Override
    public RHolder onCreateHolder(ViewGroup parent, int viewType) {
        if (viewType == VIEW_TYPE_NORMAL) {
            View view = inflater.inflate(R.layout.activity_discovery_hot_item, parent, false);
            return new DiscoverTopicHolder(view);
        }

        if (viewType == VIEW_TYPE_AD) {
            View view = inflater.inflate(R.layout.activity_discover_hot_item_baichuan, parent, false);
            return new DiscoverAdHolder(view, activity);
        }
        // Any other view type gets a bare empty View as its row.
        return new RHolder(new View(getContext()));

    }

    @Override
    public void onBindHolder(RHolder holder, int position) {
        TopicListParseBean.Main main = getItem(position);
        // Dispatch goes by holder class, because the row kind was already fixed when the holder
        // was created.
        if (holder instanceof DiscoverTopicHolder) {
            DiscoverTopicHolder topicHolder = (DiscoverTopicHolder) holder;
            topicHolder.update(main, bannerHeight, this.listener);
            return;
        }

        if (holder instanceof DiscoverAdHolder) {
            DiscoverAdHolder adHolder = (DiscoverAdHolder) holder;
            adHolder.update(main);
            return;
        }
    }

    @Override
    public int getDataItemViewType(int position) {
        TopicListParseBean.Main main = getItem(position);
        // TextUtils.isEmpty treats both null and "" as no ad id, so such items become topic cards.
        return TextUtils.isEmpty(main.advanceId) ? VIEW_TYPE_NORMAL : VIEW_TYPE_AD ;
    }

    /**
     * Holds at most one ad request listener and one loaded ad per row. Because the holder is
     * recycled, each update clears the old ones first.
     */
    private static class DiscoverAdHolder extends RHolder {
        AdView adView;
        private FragmentActivity activity;
        private BannerPositionAdCallBack adCallBack;
        private BannerPositionAdListenerImpl adListener;

        DiscoverAdHolder(View container, FragmentActivity activity) {
            super(container);
            adView = (AdView) container.findViewById(R.id.bc_feed_view);
            this.activity = activity;
        }

        void update(TopicListParseBean.Main main) {
            // The row's AdView is the container the rendered ad view is added to.
            loadAd(main.advanceId, adView, activity);
        }

        private void loadAd(final String advanceId, final ViewGroup bannerContainer, Activity activity) {
            // Nothing is requested until the SDK reports that it has been initialised.
            if (!ReaperAdSDK.isInited()) {
                Log.e("TAG", "ReaperAdSDK is not init");
                return;
            }
            // Clears the ad left by the row's previous item, so it is not shown while the new one
            // loads.
            if (bannerContainer.getChildCount() > 0) {
                bannerContainer.removeAllViews();
            }
            ReaperAdSDK.getLoadManager().reportPV(advanceId);
            ReaperBannerPositionAdSpace adSpace = new ReaperBannerPositionAdSpace(advanceId);
            // The SDK gets the width in dp, truncated to an int.
            int screenWidthInDP = (int) DisplayUtil.getScreenWidthDp(activity);
            Log.i("TAG", "requestSupperAd. screenWidthDP: " + screenWidthInDP);
            adSpace.setWidth(screenWidthInDP);
            // The old listener is released and the old ad destroyed before the new listener is
            // made. This keeps each holder owning a single request and a single ad.
            releaseAdListener();
            if (adCallBack != null) {
                adCallBack.destroy();
                adCallBack = null;
            }
            adListener = new BannerPositionAdListenerImpl(new BannerPositionAdListener() {

                @Override
                public void onBannerPositionAdLoaded(List<BannerPositionAdCallBack> list) {
                    Log.i("TAG", "onBannerPositionAdLoaded size: " + list.size());
                    // Only the first returned ad is kept and rendered; an empty list leaves the
                    // row empty.
                    if (!list.isEmpty()) {
                        adCallBack = list.get(0);
                        adCallBack.render();
                    }
                }

                @Override
                public void onAdShow(BannerPositionAdCallBack ad) {
                    Log.i("TAG", "onAdShow uuid: " + ad.getUUID());
                }

                @Override
                public void onAdClicked(BannerPositionAdCallBack ad) {
                    Log.i("TAG", "onAdClicked uuid: " + ad.getUUID());
                }

                @Override
                public void onRenderSuccess(BannerPositionAdCallBack ad) {
                    Log.i("TAG", "onRenderSuccess uuid: " + ad.getUUID());
                    // The rendered ad is stored before renderAdView reads adCallBack.
                    adCallBack = ad;
                    renderAdView(bannerContainer);
                    // 设置Activity上下文，当有dislike行为时会使用到
                    ad.setDislikeContext(activity);
                }

                @Override
                public void onRenderFail(BannerPositionAdCallBack ad, String msg, int code) {
                    Log.i("TAG", "onRenderFail msg: " + msg + " , code: " + code + ", uuid: " + ad.getUUID());
                    // After a failed render the ad is destroyed and the container stays as it was
                    // cleared before the request.
                    ad.destroy();
                }

                @Override
                public void onDislike(BannerPositionAdCallBack ad, String value) {
                    Log.i("TAG", "onDislike value: " + value + ", uuid: " + ad.getUUID());
                    // A dislike removes the ad's view from the row.
                    bannerContainer.removeAllViews();
                }

                @Override
                public void onFailed(String requestId, String errMsg) {
                    Log.e("TAG", "onFailed, requestId: " + requestId + ", errMsg: " + errMsg);
                }
            });
            ReaperAdSDK.getLoadManager().loadBannerPositionAd(adSpace, activity, adListener);
        }

        private void releaseAdListener() {
            if (adListener != null) {
                adListener.release();
                adListener = null;
            }
        }

        /**
         * Does nothing when no ad is held. Otherwise it replaces the container's content with the
         * ad's express view, and adds nothing if that view is null.
         */
        private void renderAdView(ViewGroup bannerContainer) {
            if (adCallBack == null) {
                return;
            }
            if (bannerContainer.getChildCount() > 0) {
                bannerContainer.removeAllViews();
            }
            View expressAdView = adCallBack.getExpressAdView();
            if (null != expressAdView) {
                bannerContainer.addView(expressAdView);
            }
        }

    }

    private static class DiscoverTopicHolder extends RHolder implements View.OnClickListener {
        private ItemClickListener<TopicListParseBean.Main> clickListener;
        private TopicListParseBean.Main topic;

        DiscoverTopicHolder(View convertView) {
            super(convertView);
        }

        void update(TopicListParseBean.Main topic, int height, ItemClickListener<TopicListParseBean.Main> listener) {
            // The listener and topic are stored on each bind, so onClick reports the item this
            // recycled row currently shows.
            this.clickListener = listener;
            this.topic = topic;
            // Fills the name, title and the view, like and reply counts, sets the image's height
            // to the adapter's bannerHeight, and routes clicks on the container to this holder.
            ImageView imageView = (ImageView) CommonViewHolder.getHolder(itemView)
                    .setText(R.id.tv_name, (CharSequence) topic.nick)
                    .setText(R.id.tv_content, (CharSequence) topic.title)
                    .setText(R.id.tv_view_num, (CharSequence) String.valueOf(topic.pv))
                    .setText(R.id.tv_like_num, (CharSequence) String.valueOf(topic.likeCount))
                    .setText(R.id.tv_comment_num, (CharSequence) String.valueOf(topic.replys))
                    .setSize(R.id.image_item, -1, height)
                    .setOnClickListener(R.id.container, this)
                    .getView(R.id.image_item);

            ImageLoaders.displayImage(itemView.getContext(), topic.getFirstCover(), imageView);

        }

        @Override
        public void onClick(View v) {
            // While no listener is set, taps are ignored.
            if (clickListener != null) {
                clickListener.onItemClick(v.getContext(), topic);
            }
        }

    }
}
