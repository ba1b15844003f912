/*
 * Drives a recycler list of hot topics in which an entry with a non-empty advanceId is an ad slot
 * and every other entry is a topic card. getItemViewTypeForData picks the type from advanceId,
 * createItemHolder inflates the matching layout, and bindItem hands the entry to the holder of
 * that kind. Ad holders request a banner-position ad from ReaperAdSDK for the slot's advanceId and
 * place the rendered view in their AdView container. Topic holders fill in the text and cover
 * image and forward taps to the callback given to setItemClickListener.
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
import com.ralvodor.sharelibrary.base.ContextCallback;
import com.ralvodor.util.DisplayUtil;
import com.ralvodor.view.AdView;
import com.norrinix.loader.ReaperAdSDK;
import com.norrinix.loader.adspace.ReaperBannerPositionAdSpace;
import com.norrinix.loader.listener.BannerPositionAdCallBack;
import com.norrinix.loader.listener.BannerPositionAdListener;
import com.norrinix.loader.listener.BannerPositionAdListenerImpl;
import com.lantemex.ImageLoaders;
import pull.adapter.BaseRecyclerAdapter;


import java.util.List;

public class HotItemAdapter extends BaseRecyclerAdapter<TopicListParseBean.Main> {
    private static final int TYPE_TOPIC = 0;
    private static final int TYPE_AD = 1;

    private final LayoutInflater inflater;
    private ContextCallback<TopicListParseBean.Main> itemClickListener;
    private int imageHeight;


    public HotItemAdapter(@NonNull Context context, FragmentActivity fragmentActivity) {
        super(fragmentActivity);
        this.inflater = LayoutInflater.from(context);
        // Cover height is the screen width divided by 1.8; for example, 1080 px wide gives 600 px,
        // so every topic image keeps the same aspect ratio.
        imageHeight = (int) (DisplayUtil.getScreenWidth(context) / 1.8f);

    }

    /**
     * Each topic holder copies the callback when it is bound, so rows bound before this call keep
     * the previous value until they are bound again.
     */
    public void setItemClickListener(ContextCallback<TopicListParseBean.Main> callback) {
        this.itemClickListener = callback;
    }

    @Override
    public ViewHolder createItemHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_TOPIC) {
            View view = inflater.inflate(R.layout.activity_discovery_hot_item, parent, false);
            return new HotTopicViewHolder(view);
        }
        if(viewType == TYPE_AD) {
            View view = inflater.inflate(R.layout.activity_discover_hot_item_baichuan, parent, false);
            // Ad holders receive the activity so that loadAd can size and request the ad against
            // it.
            return new AdViewHolder(view, activity);
        }
        // Any other view type gets an empty placeholder view, which bindItem leaves untouched.
        return new ViewHolder(new View(getContext()));
    }

    @Override
    public void bindItem(ViewHolder holder, int position) {
        final TopicListParseBean.Main topic = getItem(position);
        if (holder instanceof HotTopicViewHolder) {
            ((HotTopicViewHolder) holder).bindTopic(topic, imageHeight, itemClickListener);
        } else if (holder instanceof AdViewHolder) {
            ((AdViewHolder) holder).bindAd(topic);
        }
    }

    @Override
    public int getItemViewTypeForData(int position) {
        final TopicListParseBean.Main topic = getItem(position);
        // A null or empty advanceId means a normal topic; any text there makes the entry an ad
        // slot.
        if (TextUtils.isEmpty(topic.advanceId)) {
            return TYPE_TOPIC;
        } else {
            return TYPE_AD;
        }
    }

    /**
     * Holder for an ad slot. It keeps its listener and current ad so that the next load into the
     * same container can release them first.
     */
    private static class AdViewHolder extends ViewHolder {
        private FragmentActivity activity;
        AdView adView;
        private BannerPositionAdListenerImpl adListener;
        private BannerPositionAdCallBack adCallBack;
        AdViewHolder(@NonNull View itemView, FragmentActivity fragmentActivity) {
            super(itemView);
            adView = (AdView) itemView.findViewById(R.id.bc_feed_view);
            activity = fragmentActivity;
        }
        void bindAd(TopicListParseBean.Main main) {
            loadAd(main.advanceId, adView, activity);
        }

        /**
         * The steps run in order: stop if the SDK is not initialised, clear whatever the recycled
         * container showed, report a page view for the slot, size the request to the screen width
         * in dp, release the previous listener, destroy the previous ad, then load with a fresh
         * listener. Doing it this way means this holder has at most one listener and one ad at a
         * time.
         */
        private void loadAd(String advanceId, ViewGroup adContainer, Activity activity) {
            if (!ReaperAdSDK.isInited()) {
                Log.e("TAG","ReaperAdSDK is not init");
                return;
            }
            if (adContainer.getChildCount() > 0) {
                adContainer.removeAllViews();
            }
            ReaperAdSDK.getLoadManager().reportPV(advanceId);
            ReaperBannerPositionAdSpace adSpace = new ReaperBannerPositionAdSpace(advanceId);
            // The width is truncated to whole dp; for example, 392.7 dp becomes 392.
            int w = (int) DisplayUtil.getScreenWidthDp(activity);
            Log.i("TAG", "requestSupperAd. screenWidthDP: " + w);
            // 设置期望承接广告的宽度
            adSpace.setWidth(w);
            releaseAdListener();
            if (adCallBack != null) {
                adCallBack.destroy();
                adCallBack = null;
            }
            adListener = new BannerPositionAdListenerImpl(new BannerPositionAdListener() {
                @Override
                public void onBannerPositionAdLoaded(List<BannerPositionAdCallBack> adList) {
                    Log.i("TAG","onBannerPositionAdLoaded size: " + adList.size());
                    if (adList.isEmpty()) {
                        return;
                    }
                    adCallBack = adList.get(0);
                    adCallBack.render();
                }

                @Override
                public void onAdClicked(BannerPositionAdCallBack ad) {
                    Log.i("TAG","onAdClicked uuid: " + ad.getUUID());
                }

                @Override
                public void onAdShow(BannerPositionAdCallBack ad) {
                    Log.i("TAG","onAdShow uuid: " + ad.getUUID());
                }

                @Override
                public void onRenderFail(BannerPositionAdCallBack ad, String msg, int code) {
                    Log.i("TAG","onRenderFail msg: " + msg + " , code: " + code + ", uuid: " + ad.getUUID());
                    ad.destroy();
                }

                @Override
                public void onRenderSuccess(BannerPositionAdCallBack ad) {
                    Log.i("TAG","onRenderSuccess uuid: " + ad.getUUID());
                    adCallBack = ad;
                    renderExpressAd(adContainer);

                    ad.setDislikeContext(activity);
                }

                @Override
                public void onDislike(BannerPositionAdCallBack ad, String value) {
                    Log.i("TAG","onDislike value: " + value + ", uuid: " + ad.getUUID());
                    adContainer.removeAllViews();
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
         * Replaces the container's content with the held ad's express view. Nothing happens when
         * no ad is held, and a null view leaves the container empty.
         */
        private void renderExpressAd(ViewGroup adContainer) {
            if (adCallBack == null) {
                return;
            }
            if (adContainer.getChildCount() > 0) {
                adContainer.removeAllViews();
            }
            View adView = adCallBack.getExpressAdView();
            if (adView != null) {
                adContainer.addView(adView);
            }
        }
    }

    /**
     * Holder for a topic card. It remembers the bound topic and callback so its own onClick can
     * pass them on.
     */
    private static class HotTopicViewHolder extends ViewHolder implements View.OnClickListener {


        private TopicListParseBean.Main topic;
        private ContextCallback<TopicListParseBean.Main> itemClickListener;

        HotTopicViewHolder(@NonNull View itemView) {
            super(itemView);

        }

        void bindTopic(TopicListParseBean.Main main, int imageHeight, ContextCallback<TopicListParseBean.Main> listener) {
            this.itemClickListener = listener;
            this.topic = main;
            // A width of -1 equals ViewGroup.LayoutParams.MATCH_PARENT, and the height is the
            // adapter's screen-derived imageHeight. Taps on the whole container go to this holder.
            ImageView imageView = (ImageView) CommonViewHolder.getHolder(itemView)
                    .setText(R.id.tv_name, main.nick)
                    .setText(R.id.tv_content, main.title)
                    .setText(R.id.tv_view_num, String.valueOf(main.pv))
                    .setText(R.id.tv_like_num, String.valueOf(main.likeCount))
                    .setText(R.id.tv_comment_num, String.valueOf(main.replys))
                    .setSize(R.id.image_item, -1, imageHeight)
                    .setOnClickListener(R.id.container, this)
                    .getView(R.id.image_item);

            // The cover comes from the topic's getFirstCover() and is loaded into the image view
            // that was just resized.
            ImageLoaders.displayFadeIn(itemView.getContext(), main.getFirstCover(), imageView);
        }

        @Override
        public void onClick(View v) {
            // Without a callback, taps on the card are ignored.
            if (itemClickListener != null) {
                itemClickListener.handle(v.getContext(), topic);
            }
        }


    }
}
