/*
 * Feeds a two-column discovery list with two row kinds: a recommendation card for each
 * RecommendBean whose advanceId is empty, and a banner ad row for each bean that carries one.
 * getDataItemViewType picks the kind, onCreateHolder inflates the matching holder, and
 * onBindHolder fills it. The payload path rebinds only text and like state, so a partial refresh
 * does not reload the images. Taps on a card's like area go to the LikeListener with the data
 * position, and taps elsewhere open a link, a video feed or a topic page. Each ad holder owns one
 * SDK listener and one ad callback and releases both before it requests a new ad.
 */
package com.ralvodor.module.discovery.adapter;

import com.ralvodor.util.AppRouter;
import android.app.Activity;
import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvodor.R;
import com.ralvodor.module.discovery.activity.TopicDetailActivity;
import com.ralvodor.module.discovery.bean.RecommendBean;
import com.ralvodor.module.postfeed.PostFeedActivity;
import com.ralvodor.sharelibrary.view.RoundedCornerImageView;
import com.ralvodor.util.ClipboardUtil;
import com.ralvodor.util.ListUtil;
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

public class DiscoverRecommendAdapter extends RAdapter {
    private final LayoutInflater inflater;
    /**
     * Receives like and unlike taps; when it is null, taps on the like area do nothing.
     */
    private com.ralvodor.community.attention.LikeListener listener;
    /**
     * View-type codes returned by getDataItemViewType and matched in onCreateHolder: a bean with a
     * non-empty advanceId gets TYPE_AD, and every other bean gets TYPE_RECOMMEND.
     */
    private static int TYPE_RECOMMEND = 1;
    private static int TYPE_AD = 2;
    /**
     * Only its sign is read, and only when a video post is opened.
     */
    private int tabType;

    public DiscoverRecommendAdapter(Context context, FragmentActivity activity, com.ralvodor.community.attention.LikeListener listener, int tabType) {
        super(activity);
        this.listener = listener;
        this.tabType = tabType;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Inflates the card or ad layout for the two known view types; any other code gets a holder
     * around a blank View, so the list still receives a holder.
     */
    @Override
    public RHolder onCreateHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_RECOMMEND) {//推荐
            final View view = inflater.inflate(R.layout.layout_discover_recommend_item, parent, false);
            return new RecommendHolder(view);
        }
        if (viewType == TYPE_AD) {//广告
            return new AdHolder(inflater.inflate(R.layout.activity_discover_hot_item_baichuan, parent, false), activity);
        }
        return new RHolder(new View(context));
    }

    /**
     * A row counts as an ad solely because its advanceId is non-empty, whatever its post field
     * holds.
     */
    @Override
    public int getDataItemViewType(int position) {
        RecommendBean bean = (RecommendBean) getItem(position);
        if (!TextUtils.isEmpty(bean.advanceId)) {
            return TYPE_AD;//广告
        }
        return TYPE_RECOMMEND;
    }

    /**
     * Full bind: cards go through bindRecommendItem with no payloads, so both images are loaded;
     * ad rows start a fresh ad request through AdHolder.update.
     */
    @Override
    public void onBindHolder(RHolder holder, int position) {
        if (holder instanceof RecommendHolder) {
            bindRecommendItem(holder, position, null);
        }
        if (holder instanceof AdHolder) {
            ((AdHolder) holder).update((RecommendBean) getItem(position));
        }
    }

    /**
     * Every bind that carries a payload list is routed through bindItemWithPayloads, which falls
     * back to the ordinary bind when the list is empty.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder onholder, int position, List payloads) {
        bindItemWithPayloads((RHolder) onholder, position, payloads);
    }

    /**
     * Payload rebind entry; it always treats the holder as a recommendation card.
     */
    public void bindItem(RHolder holder, int position, List<Object> payloads) {
        bindRecommendItem(holder, position, payloads);
    }

    /**
     * Empty or null payloads mean a full rebind through the base adapter's bindViewHolder.
     * Otherwise the adapter position is shifted past the header rows. With 1 header and 10 data
     * items, position 3 becomes data index 2, which is handed to putValue together with its bean
     * and then to bindItem. Positions at or beyond headers plus data count are skipped.
     */
    public void bindItemWithPayloads(RHolder onholder, int position, List<Object> payloads) {
        if (ListUtil.isEmpty(payloads)) {
            super.bindViewHolder(onholder, position);
            return;
        }

        int headers = super.getHeaderCount();
        super.getFooterCount();
        int bodies = super.getDataCount();
        if (onholder == null) {
            return;
        }
        if (position < 0 || position >= headers) {
            if (position < headers + bodies) {
                int dataPositon = position - headers;
                onholder.putValue(dataPositon, getData().get(dataPositon));
                bindItem(onholder, dataPositon, payloads);
            }
        }
    }

    /**
     * Sizes the cover from the post's coverSize, a string of the form width x height, then fills
     * the text, video badge and like icon, and wires both click listeners. The card width is half
     * of the screen width less 30 px. On a 1080 px screen the width is (1080 - 30) / 2 = 525. A
     * 600x900 cover has a ratio of 0.67, below 0.71, so its height is 525 * 1.4 = 735. An 800x600
     * cover gives 525 * 600 / 800 = 393.75, stored as 393.
     */
    private void bindRecommendItem(RHolder holder, final int position, List<Object> payloads) {
        RecommendHolder recommendHolder = (RecommendHolder) holder;
        String[] size;
        float coverWidth, coverHeight, coverScale;
        float itemWidth, itemHeight;
        ViewGroup.LayoutParams layoutParams;

        final RecommendBean bean = (RecommendBean) getData().get(position);
        // Rows without a bean or post return before anything is set, so the holder keeps whatever
        // it showed last.
        if (bean == null || bean.post == null) return;

        size = bean.post.coverSize.split("x");
        coverWidth = Float.valueOf(size[0]);
        coverHeight = Float.valueOf(size[1]);
        coverScale = coverWidth / coverHeight;

        itemWidth = (DisplayUtil.getScreenWidth(getContext()) - 30) / 2f;

        layoutParams = recommendHolder.coverImage.getLayoutParams();
        // Covers whose width-to-height ratio is under 0.71 are clamped to a height of 1.4 times
        // the width; wider covers keep their own ratio.
        if (coverScale < 0.71) {
            itemHeight = itemWidth * 1.4f;
        } else {
            itemHeight = itemWidth * coverHeight / coverWidth;
        }
        layoutParams.height = (int) itemHeight;
        recommendHolder.coverImage.setLayoutParams(layoutParams);

        // Images load only on a full bind. A payload rebind keeps the loaded images and refreshes
        // only the text and like state below.
        if (ListUtil.isEmpty(payloads)) {
            recommendHolder.coverImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
            //设置头像和封面
            ImageLoaders.displayWithDefault(getContext(), bean.post.cover.get(0), recommendHolder.coverImage);
            ImageLoaders.displayImage(getContext(), bean.post.avatar, recommendHolder.avatarImage);
            recommendHolder.coverImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
        //昵称
        recommendHolder.nameText.setText(bean.post.nick);
        //标题
        recommendHolder.titleText.setText(bean.post.title);
        //点赞数
        recommendHolder.likeCountText.setText(String.valueOf(bean.post.likeCount));
        //图片和视频，2-视频
        recommendHolder.videoIcon.setVisibility(bean.post.picOrVideo == 2 ? View.VISIBLE : View.GONE);
        //点赞
        recommendHolder.likeIcon.setImageResource(bean.post.isLike == 1 ? R.drawable.icon_like_pressed : R.drawable.icon_like_nomal);
        // isLike is read when the user taps, not at bind time, so whether onLike or onCancelLike
        // fires follows the bean's current state. The position passed is the data index this row
        // was bound with.
        recommendHolder.likeIconLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    if (bean.post.isLike == 1) {
                        listener.onCancelLike(position, bean.post.post_id, bean.post.plate_id);
                    } else {
                        listener.onLike(position, bean.post.post_id, bean.post.plate_id);
                    }
                }
            }
        });

        //跳转
        recommendHolder.parentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A non-zero pageJumpType with a non-empty link takes priority. Otherwise an
                // isContentStream of 2 opens the video feed, and any other value opens the topic
                // detail page.
                if (bean.post.pageJumpType != 0 && !TextUtils.isEmpty(bean.post.jumpLink)) {
                    AppRouter.createIntent(getContext(), bean.post.jumpLink);
                } else {
                    if (bean.post.isContentStream == 2) {//2-视频
                        // The source flag is 1 when tabType is negative and 2 otherwise.
                        int from = tabType < 0 ? 1 : 2;
                        PostFeedActivity.start(getContext(), bean.post.id, bean.post.post_id, bean.post.plate_id, bean.post.memberid + "", bean.post.tagId, from);//视频
                    } else {
                        TopicDetailActivity.start(getContext(), bean.post.post_id, bean.post.plate_id, bean.post.tagId);//话题
                    }
                }
            }
        });
    }

    /**
     * Ad row holder that requests a banner ad through the SDK on each bind and shows the rendered
     * view inside its AdView.
     */
    private static class AdHolder extends RHolder {

        AdView adView;
        FragmentActivity activity;
        /**
         * The ad currently loaded or shown; it is destroyed before the next request, so a recycled
         * holder drops its previous ad.
         */
        private BannerPositionAdCallBack adCallback;
        /**
         * Wrapper around the anonymous listener of the last request; it is released before a new
         * one is created.
         */
        private BannerPositionAdListenerImpl adListener;

        AdHolder(View itemView, FragmentActivity activity) {
            super(itemView);
            adView = (AdView) itemView.findViewById(R.id.bc_feed_view);
            this.activity = activity;
        }

        public void update(RecommendBean data) {
            DisplayUtil.pxToDp(activity, (int) (DisplayUtil.getScreenWidth(activity) / 2.05));
            // The bean's advanceId serves as the ad code, and the AdView is the container the ad
            // goes into.
            loadAd(data.advanceId, adView, activity);
        }

        /**
         * 聚合sdk加载Banner位广告
         */
        private void loadAd(String id, final ViewGroup viewGroup, final Activity activity) {
            // 未初始化则不去加载广告
            if (!ReaperAdSDK.isInited()) {
                // Without SDK initialisation there is no request, no PV report and no clearing, so
                // the container keeps what it showed before.
                Log.e("TAG", "ReaperAdSDK is not init");
                return;
            }

            String adCode = id;
            // An empty ad code also returns before the container is cleared.
            if (TextUtils.isEmpty(adCode)) {
                return;
            }
            // The old ad view is removed before the new request, so the row stays blank until the
            // new ad renders.
            if (viewGroup.getChildCount() > 0) {
                viewGroup.removeAllViews();
            }

            // 上报PV
            ReaperAdSDK.getLoadManager().reportPV(adCode);

            // 构建BannerPositionAdSpace，加载Banner位广告
            ReaperBannerPositionAdSpace bannerPositionAdSpace = new ReaperBannerPositionAdSpace(adCode);
            // 设置广告期望的宽度
            int screenWidthDP = (int) DisplayUtil.getScreenWidthDp(activity);
            android.util.Log.i("TAG", "requestSupperAd. screenWidthDP: " + screenWidthDP);
            // The requested width is the full screen width in dp, truncated to an int.
            bannerPositionAdSpace.setWidth(screenWidthDP);

            // Releases the old listener and destroys the old ad before the new request, so the
            // holder has at most one live listener and one ad at a time.
            releaseAdListener();
            if (adCallback != null) {
                adCallback.destroy();
                adCallback = null;
            }
            // 回调监听器定义，加载Banner位广告
            this.adListener = new BannerPositionAdListenerImpl(new BannerPositionAdListener() {
                @Override
                public void onFailed(String requestId, String errMsg) {
                    android.util.Log.e("TAG", "onFailed, requestId: " + requestId + ", errMsg: " + errMsg);
                }

                // A successful load shows nothing yet: the first returned ad is kept and asked to
                // render, and the display happens in onRenderSuccess.
                @Override
                public void onBannerPositionAdLoaded(List<BannerPositionAdCallBack> list) {
                    android.util.Log.i("TAG", "onBannerPositionAdLoaded size: " + list.size());
                    if (!list.isEmpty()) {
                        adCallback = list.get(0);
                        adCallback.render();
                    }
                }


                // Stores the rendered ad, puts its view into the container, then hands the
                // activity to the ad for its dislike handling.
                @Override
                public void onRenderSuccess(BannerPositionAdCallBack bannerPositionAdCallBack) {
                    android.util.Log.i("TAG", "onRenderSuccess uuid: " + bannerPositionAdCallBack.getUUID());
                    adCallback = bannerPositionAdCallBack;
                    renderExpressAd(viewGroup);
                    bannerPositionAdCallBack.setDislikeContext(activity);
                }


                // A failed render destroys that ad, and the container stays empty because it was
                // cleared before the request.
                @Override
                public void onRenderFail(BannerPositionAdCallBack bannerPositionAdCallBack,
                                         String msg,
                                         int code) {
                    android.util.Log.i("TAG", "onRenderFail msg: " + msg + " , code: " + code
                            + ", uuid: " + bannerPositionAdCallBack.getUUID());
                    bannerPositionAdCallBack.destroy();
                }

                @Override
                public void onAdClicked(BannerPositionAdCallBack bannerPositionAdCallBack) {
                    android.util.Log.i("TAG", "onAdClicked uuid: " + bannerPositionAdCallBack.getUUID());
                }

                @Override
                public void onAdShow(BannerPositionAdCallBack bannerPositionAdCallBack) {
                    android.util.Log.i("TAG", "onAdShow uuid: " + bannerPositionAdCallBack.getUUID());
                }

                // Dismissing the ad through dislike removes its view from the row; the callback
                // stays referenced until the next request destroys it.
                @Override
                public void onDislike(BannerPositionAdCallBack bannerPositionAdCallBack, String value) {
                    android.util.Log.i("TAG", "onDislike value: " + value
                            + ", uuid: " + bannerPositionAdCallBack.getUUID());
                    // 广告关闭后，移除所有广告View
                    viewGroup.removeAllViews();
                }
            });

            // 调用SDK接口，加载Banner位广告
            ReaperAdSDK.getLoadManager().loadBannerPositionAd(bannerPositionAdSpace, activity, this.adListener);
        }

        /**
         * 渲染模板类Banner位广告
         */
        private void renderExpressAd(ViewGroup viewGroup) {
            // Nothing is added until an ad has been stored by a load or render callback.
            if (adCallback == null) {
                return;
            }
            // 先移除所有子View
            if (viewGroup.getChildCount() > 0) {
                viewGroup.removeAllViews();
            }
            // 获取AdCallback中包装的模板类广告
            View expressAdView = adCallback.getExpressAdView();
            // The SDK may return no view, and then the cleared container stays empty.
            if (expressAdView != null) {
                viewGroup.addView(expressAdView);
            }
        }

        /**
         * 释放Banner位广告监听器资源占用
         */
        private void releaseAdListener() {
            // The null check covers the first request, when no listener exists yet.
            if (this.adListener != null) {
                this.adListener.release();
                this.adListener = null;
            }
        }
    }


    /**
     * View lookups for one recommendation card, done once when the holder is created.
     */
    private static class RecommendHolder extends RHolder {
        public RelativeLayout parentLayout;
        public RelativeLayout likeIconLayout;

        public LinearLayout itemLayout;
        public ImageView coverImage;
        public ImageView likeIcon;
        public ImageView videoIcon;
        public TextView titleText;
        public RoundedCornerImageView avatarImage;
        public TextView nameText;
        public TextView likeCountText;

        RecommendHolder(View itemView) {
            super(itemView);
            parentLayout = (RelativeLayout) itemView.findViewById(R.id.rel_parent);
            likeIconLayout = (RelativeLayout) itemView.findViewById(R.id.rel_like_icon);

            itemLayout = (LinearLayout) itemView.findViewById(R.id.rel_item);
            coverImage = (ImageView) itemView.findViewById(R.id.iv_cover);
            likeIcon = (ImageView) itemView.findViewById(R.id.iv_like);
            videoIcon = (ImageView) itemView.findViewById(R.id.iv_video_icon);
            titleText = (TextView) itemView.findViewById(R.id.tv_title);
            avatarImage = (RoundedCornerImageView) itemView.findViewById(R.id.iv_avatar);
            nameText = (TextView) itemView.findViewById(R.id.tv_name);
            likeCountText = (TextView) itemView.findViewById(R.id.tv_like_count);
        }
    }
}
