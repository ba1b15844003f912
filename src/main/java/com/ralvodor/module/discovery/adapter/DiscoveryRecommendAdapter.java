/*
 * Feeds a two-column discovery list from RecommendBean items and shows each one either as a post
 * card or as an ad slot, depending on whether the item carries an advanceId. RecyclerView binds
 * arrive at onBindViewHolder, which hands them to bindWithPayloads. A bind without payloads goes
 * to the base adapter's bindItemHolder. A bind with payloads skips header rows and calls rebind,
 * which refreshes a post card without reloading its images. Post cards size their cover from the
 * post's coverSize string and send like taps to the RecommendPresenter. Ad holders keep their
 * current listener and rendered ad between binds and replace both on each new load.
 */
package com.ralvodor.module.discovery.adapter;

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
import com.ralvodor.module.discovery.presenter.RecommendPresenter;
import com.ralvodor.module.postfeed.PostFeedActivity;
import com.ralvodor.sharelibrary.view.RoundedCornerImageView;
import com.ralvodor.util.AppRouter;
import com.ralvodor.util.DisplayUtil;
import com.ralvodor.util.ListUtil;
import com.ralvodor.view.AdView;
import com.norrinix.loader.ReaperAdSDK;
import com.norrinix.loader.adspace.ReaperBannerPositionAdSpace;
import com.norrinix.loader.listener.BannerPositionAdCallBack;
import com.norrinix.loader.listener.BannerPositionAdListener;
import com.norrinix.loader.listener.BannerPositionAdListenerImpl;
import com.lantemex.ImageLoaders;

import java.util.List;

import pull.adapter.BaseRecyclerAdapter;


/**
 * Every data item is expected to be a RecommendBean, because both the view-type lookup and the
 * bind paths cast to it without checking.
 */
public class DiscoveryRecommendAdapter extends BaseRecyclerAdapter {
    private final LayoutInflater inflater;

    /**
     * These view type codes are returned by getItemViewTypeForData and matched in
     * createItemHolder, and any other code gets an empty placeholder holder.
     */
    private static int TYPE_RECOMMEND = 1;
    private static int TYPE_AD = 2;
    /**
     * Receives like and unlike taps; when it is null, tapping the like icon does nothing.
     */
    private RecommendPresenter clickListener;

    /**
     * Only the sign of this value is read: a negative value opens the post feed with type 1, and
     * any other value opens it with type 2.
     */
    private int feedType;

    /**
     * This is the payload-aware entry point, and it casts to the adapter's ViewHolder type so
     * partial updates can reach rebind.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {
        bindWithPayloads((ViewHolder) holder, position, payloads);
    }

    /**
     * cxt supplies the LayoutInflater, while activity goes to the base adapter, whose activity
     * field createItemHolder later passes to ad holders.
     */
    public DiscoveryRecommendAdapter(Context cxt, FragmentActivity activity,
                                     RecommendPresenter clickListener, int feedType) {
        super(activity);
        this.clickListener = clickListener;
        this.feedType = feedType;
        inflater = LayoutInflater.from(cxt);
    }

    @Override
    public ViewHolder createItemHolder(ViewGroup parent, final int viewType) {
        if(viewType == TYPE_RECOMMEND){
            View view = inflater.inflate(R.layout.layout_discover_recommend_item, parent, false);
            return new RecommendViewHolder(view);
        } else if(viewType == TYPE_AD){
            return new RecommendAdViewHolder(inflater.inflate(R.layout.activity_discover_hot_item_baichuan, parent, false), activity);
        }
        // An unexpected view type falls back to a bare View that has nothing to bind.
        return new ViewHolder(new View(context));
    }

    @Override
    public int getItemViewTypeForData(int position) {
        Object object = getItem(position);
        // A non-empty advanceId takes priority, so such an item is rendered as an ad even if it
        // also carries a post.
        RecommendBean recommendBean = (RecommendBean) object;
        if(!TextUtils.isEmpty(recommendBean.advanceId)){
            return TYPE_AD;
        }
        return TYPE_RECOMMEND;
    }

    @Override
    public void bindItem(ViewHolder holder, int position) {
        // The holder classes are exclusive, so at most one branch runs, and post cards get null
        // payloads here, unlike on the rebind path.
        if (holder instanceof RecommendViewHolder) {
            bindRecommend(holder, position, null);
        }
        if(holder instanceof RecommendAdViewHolder){
            ((RecommendAdViewHolder) holder).bindAd((RecommendBean) getItem(position));
        }
    }

    /**
     * Partial rebind for payload updates, where position is already a data index rather than a raw
     * adapter position.
     */
    public void rebind(ViewHolder holder, final int position, List<Object> payloads) {
        bindRecommend(holder, position, payloads);
    }

    /**
     * With no payloads, the base adapter does a full bind. With payloads, header rows are ignored
     * and a raw position inside the data range is shifted down by the header count before
     * rebinding. For example, with 1 header and 10 items, raw position 4 becomes data index 3,
     * while raw position 11 lies past the data and does nothing.
     */
    public void bindWithPayloads(ViewHolder holder, int rawPosition, List<Object> payloads) {
        if (ListUtil.isEmpty(payloads)) {
            bindItemHolder(holder, rawPosition);
        } else {
            int hSize = getHeaderCount();
            getFooterCount();
            int jSize = getDataCount();
            if (holder == null || (rawPosition >= 0 && rawPosition < hSize)) {
                return;
            }
            if (rawPosition < hSize + jSize) {
                rawPosition = rawPosition - hSize;
                Object model = getData().get(rawPosition);
                // Keeps the holder's extra data in step with the item it now shows before the
                // partial rebind.
                holder.setExtra(rawPosition, model);
                rebind(holder, rawPosition, payloads);
            }
        }
    }

    /**
     * Holds the views of a post card; the lookups run once per holder and are reused across
     * recycling.
     */
    private static class RecommendViewHolder extends ViewHolder {
        public RelativeLayout parentLayout;
        public RelativeLayout likeIconLayout;//点赞图标
        public LinearLayout itemLayout;
        public ImageView coverImage;
        public ImageView likeIcon;
        public ImageView videoIcon;
        public RoundedCornerImageView avatarImage;
        public TextView titleText;
        public TextView nameText;
        public TextView likeCountText;

        RecommendViewHolder(View view) {
            super(view);
            parentLayout = (RelativeLayout) view.findViewById(R.id.rel_parent);
            likeIconLayout = (RelativeLayout) view.findViewById(R.id.rel_like_icon);
            itemLayout = (LinearLayout) view.findViewById(R.id.rel_item);
            coverImage = (ImageView) view.findViewById(R.id.iv_cover);
            likeIcon = (ImageView) view.findViewById(R.id.iv_like);
            videoIcon = (ImageView) view.findViewById(R.id.iv_video_icon);
            titleText = (TextView) view.findViewById(R.id.tv_title);
            avatarImage = (RoundedCornerImageView) view.findViewById(R.id.iv_avatar);
            nameText = (TextView) view.findViewById(R.id.tv_name);
            likeCountText = (TextView) view.findViewById(R.id.tv_like_count);
        }
    }

    /**
     * bean.post.coverSize must be a "WxH" string of two numbers, otherwise the split or the parse
     * throws, and bean.post.cover must hold at least one URL.
     */
    private void bindRecommend(ViewHolder holder, final int position, final List<Object> payloads) {
        RecommendViewHolder recommendViewHolder = (RecommendViewHolder) holder;

        final RecommendBean bean = (RecommendBean) getData().get(position);
        String coverSizeStr[] = bean.post.coverSize.split("x");
        float coverWidth = Float.valueOf(coverSizeStr[0]);
        float coverHeight = Float.valueOf(coverSizeStr[1]);
        float maxWidthRatio = coverWidth/coverHeight;
        float showImageWidth = (DisplayUtil.getScreenWidth(getContext()) - 30) / 2f;
        ViewGroup.LayoutParams layoutParams = recommendViewHolder.coverImage.getLayoutParams();

        // The card width is half of the screen width minus 30 px. On a 1080 px screen that is 525,
        // so a 600x1000 cover (ratio 0.6, below 0.71) gets a height of 525 × 1.4 = 735. An 800x600
        // cover gets 525 × 600 / 800 = 393.75, which is truncated to 393.
        boolean bigImg = (maxWidthRatio < 0.71);
        if(bigImg){
            showImageWidth = showImageWidth*1.4f;
        }else{
            showImageWidth = showImageWidth * coverHeight / coverWidth;
        }
        layoutParams.height =(int)showImageWidth;

        recommendViewHolder.coverImage.setLayoutParams(layoutParams);

        // Images load only when payloads is empty, so a like toggle delivered as a payload updates
        // the text and icons without reloading the cover, and the scale type ends as CENTER_CROP.
        if(ListUtil.isEmpty(payloads)){
            recommendViewHolder.coverImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
            ImageLoaders.displayFadeIn(getContext(), bean.post.cover.get(0), recommendViewHolder.coverImage);
            ImageLoaders.displayImage(getContext(), bean.post.avatar, (ImageView) recommendViewHolder.avatarImage);
            recommendViewHolder.coverImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }

        recommendViewHolder.nameText.setText(bean.post.nick);
        recommendViewHolder.titleText.setText(bean.post.title);
        recommendViewHolder.likeCountText.setText(bean.post.likeCount+"");
        recommendViewHolder.videoIcon.setVisibility(bean.post.picOrVideo == 2 ? View.VISIBLE : View.GONE);
        recommendViewHolder.likeIcon.setImageResource(bean.post.isLike == 1 ? R.drawable.icon_like_pressed : R.drawable.icon_like_nomal);

        //点赞
        recommendViewHolder.likeIconLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The choice uses the like state captured at bind time: 1 calls cancelPraisePost
                // and anything else calls praisePost, both with the data position of this bind.
                if(clickListener != null){
                    if(bean.post.isLike == 1){
                        //取消点赞
                        clickListener.cancelPraisePost(position, bean.post.post_id, bean.post.plate_id);
                    }else{
                        //点赞
                        clickListener.praisePost(position, bean.post.post_id, bean.post.plate_id);
                    }
                }
            }
        });

        //点击Item事件
        recommendViewHolder.parentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Routing order: a non-zero pageJumpType with a non-empty jumpLink goes through
                // AppRouter, otherwise isContentStream 2 opens the post feed, and anything else
                // opens topic detail.
                if(bean.post.pageJumpType != 0 && !TextUtils.isEmpty(bean.post.jumpLink)){
                    //URI
                    AppRouter.createIntent(getContext(), bean.post.jumpLink);
                }else if(bean.post.isContentStream == 2){
                    //内容流
                    int type = feedType < 0 ? 1 : 2;
                    PostFeedActivity.start(getContext(), bean.post.id, bean.post.post_id, bean.post.plate_id, bean.post.memberid + "", bean.post.tagId, type);
                }else {
                    //帖子
                    TopicDetailActivity.start(getContext(), bean.post.post_id, bean.post.plate_id, bean.post.tagId);
                }
            }
        });
    }


    /**
     * Ad row that loads one banner into its AdView on each bind. adListener and adCallBack survive
     * recycling, so the next load can release the previous request and destroy the previous ad.
     */
    private static class RecommendAdViewHolder extends ViewHolder {
        AdView adView;
        private BannerPositionAdListenerImpl adListener;
        private BannerPositionAdCallBack adCallBack;
        FragmentActivity activity;

        RecommendAdViewHolder(View view, FragmentActivity activity) {
            super(view);
            adView = (AdView) view.findViewById(R.id.bc_feed_view);
            this.activity = activity;
        }

        public void bindAd(RecommendBean bean){
            int screenWidth = DisplayUtil.getScreenWidth(activity);
            int maxHeight = (int) ((double) screenWidth / 2.05);
            int maxHeightDP = DisplayUtil.pxToDp(activity, maxHeight);
            // The item's advanceId is used as the ad slot id.
            loadAd(bean.advanceId, adView, activity);
        }

        /**
         * Returns early if the SDK is not initialized or slotId is empty. Otherwise it clears the
         * old ad view, reports a page view, sets the request width, cleans up the previous
         * listener and ad, and then requests a new ad.
         */
        private void loadAd(String slotId, final ViewGroup container, final Activity activity) {
            if (!ReaperAdSDK.isInited()) {
                Log.e("TAG", "ReaperAdSDK is not init");
                return;
            }

            if (TextUtils.isEmpty(slotId)) {
                return;
            }
            // Clearing first keeps a recycled row from showing the previous item's ad while the
            // new one loads.
            if (container.getChildCount() > 0) {
                container.removeAllViews();
            }
            ReaperAdSDK.getLoadManager().reportPV(slotId);
            ReaperBannerPositionAdSpace adSpace = new ReaperBannerPositionAdSpace(slotId);
            int screenWidthDP = (int) DisplayUtil.getScreenWidthDp(activity);
            Log.i("TAG", "requestSupperAd. screenWidthDP: " + screenWidthDP);
            // 宽的单位需要传dp
            adSpace.setWidth(screenWidthDP);

            // Cleanup must come before adListener and adCallBack are overwritten, because after
            // that the holder no longer references the old objects.
            releaseAdListener();
            if (adCallBack != null) {
                adCallBack.destroy();
                adCallBack = null;
            }
            adListener = new BannerPositionAdListenerImpl(new BannerPositionAdListener() {
                @Override
                public void onBannerPositionAdLoaded(List<BannerPositionAdCallBack> adCallBacks) {
                    Log.i("TAG", "onBannerPositionAdLoaded size: " + adCallBacks.size());
                    // Only the first ad in the batch is rendered, and an empty batch leaves the
                    // container empty.
                    if (!adCallBacks.isEmpty()) {
                        adCallBack = adCallBacks.get(0);
                        adCallBack.render();
                    }
                }

                @Override
                public void onAdClicked(BannerPositionAdCallBack adCallBack) {
                    Log.i("TAG", "onAdClicked uuid: " + adCallBack.getUUID());
                }

                @Override
                public void onAdShow(BannerPositionAdCallBack adCallBack) {
                    Log.i("TAG", "onAdShow uuid: " + adCallBack.getUUID());
                }

                @Override
                public void onRenderFail(BannerPositionAdCallBack adCallBack, String errMsg, int errCode) {
                    Log.i("TAG", "onRenderFail msg: " + errMsg + " , code: " + errCode + ", uuid: " + adCallBack.getUUID());
                    // A failed ad is destroyed and no view is added to the container.
                    adCallBack.destroy();
                }

                @Override
                public void onRenderSuccess(BannerPositionAdCallBack adCallBack) {
                    Log.i("TAG", "onRenderSuccess uuid: " + adCallBack.getUUID());
                    // Storing the rendered callback lets showExpressAd read the ad that actually
                    // rendered, and the dislike context is set after its view is attached.
                    RecommendAdViewHolder.this.adCallBack = adCallBack;
                    showExpressAd(container);
                    adCallBack.setDislikeContext(activity);
                }

                @Override
                public void onDislike(BannerPositionAdCallBack adCallBack, String whyType) {
                    Log.i("TAG", "onDislike value: " + whyType + ", uuid: " + adCallBack.getUUID());
                    container.removeAllViews();
                }

                @Override
                public void onFailed(String requestId, String errMsg) {
                    Log.e("TAG", "onFailed, requestId: " + requestId + ", errMsg: " + errMsg);
                }
            });
            // The wrapper is kept in adListener so the next load can release it.
            ReaperAdSDK.getLoadManager().loadBannerPositionAd(adSpace, activity, adListener);
        }

        /**
         * Does nothing when no listener is set.
         */
        private void releaseAdListener() {
            if (adListener != null) {
                adListener.release();
                adListener = null;
            }
        }


        /**
         * Replaces the container's children with the stored ad's express view, and does nothing
         * when no ad is stored or the ad returns no view.
         */
        private void showExpressAd(final ViewGroup container) {
            if (adCallBack == null) {
                return;
            }
            if (container.getChildCount() > 0) {
                container.removeAllViews();
            }
            View adView = adCallBack.getExpressAdView();
            if (adView != null) {
                container.addView(adView);
            }
        }
    }
}
