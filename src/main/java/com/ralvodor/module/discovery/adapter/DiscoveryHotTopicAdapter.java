/*
 * Binds the rows of the discovery hot-topic list, where each HotTopicItem is shown either as a
 * topic post (with or without a cover picture) or as one of several ad layouts. The constructors
 * register one layout per holder class, and each holder reads either item.post or item.ad in
 * bindItem. Holders receive their callbacks through setup: topic holders take a TopicClickListener
 * from args[0], ad holders take an AdCallback from args[1]. Clicking a topic forwards plate id,
 * post id, source and source tag to that listener. Clicking an ad may first report a click
 * parameter map to the AdCallback, then opens ad.link through AppRouter.
 */
package com.ralvodor.module.discovery.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvodor.R;
import com.ralvodor.ad.AdAnalyseReporter;
import com.ralvodor.ad.AdAnalyseReporter.AdCallback;
import com.ralvodor.bean.HotTopicAd;
import com.ralvodor.bean.itembean.DiscoveryItemBean;
import com.ralvodor.recycler.BaseRecyclerAdapter;
import com.ralvodor.recycler.BaseRecyclerHolder;
import com.ralvodor.sharelibrary.helper.ImageUrlHelper;
import com.ralvodor.sharelibrary.view.RoundedCornerImageView;
import com.ralvodor.tracker.support.CryptoUtil;
import com.ralvodor.util.AppRouter;
import com.ralvodor.util.DisplayUtil;
import com.ralvodor.util.ListUtil;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.lantemex.ImageLoaders;

import java.util.HashMap;
import java.util.List;

/**
 * 发现模块热门话题
 *
 */

public class DiscoveryHotTopicAdapter extends BaseRecyclerAdapter<DiscoveryItemBean.HotTopicItem> {
    /**
     * Both constructors call registerItemTypes, so every layout and holder pair is registered
     * before any row is bound.
     */
    public DiscoveryHotTopicAdapter(Context context) {
        super(context);
        registerItemTypes();
    }

    public DiscoveryHotTopicAdapter(Context context, List<DiscoveryItemBean.HotTopicItem> list) {
        super(context, list);
        registerItemTypes();
    }

    /**
     * Pairs each row layout with the holder class that binds it: two topic layouts, one without
     * and one with a cover picture, and three ad layouts for a big image, a three-image compose
     * row and a small image.
     */
    private void registerItemTypes() {
        registerItemType(R.layout.bm_community_item_discovery_home_hot_topics_without_pics, TopicBaseHolder.class, true);
        registerItemType(R.layout.bm_community_item_discovery_home_hot_topics, TopicWithPicHolder.class, true);
        registerItemType(R.layout.layout_discovery_home_section_ad_big_img_item, BigImageAdHolder.class, true);
        registerItemType(R.layout.layout_discovery_home_section_ad_compose_item, ComposeAdHolder.class, true);
        registerItemType(R.layout.layout_discovery_home_section_ad_small_img_item, SmallImageAdHolder.class, true);
    }


    /**
     * Adds a cover picture on top of the base topic binding; the cover view is looked up here
     * because only this layout has it, and it is stored in the coverImage field inherited from
     * TopicBaseHolder.
     */
    public static class TopicWithPicHolder extends TopicBaseHolder {
        public TopicWithPicHolder(View itemView) {
            super(itemView);
            coverImage = (ImageView) itemView.findViewById(R.id.iv_cover);
        }

        @Override
        public void bindItem(int position, DiscoveryItemBean.HotTopicItem hotTopicItem) {
            // The base binding runs first so title, counts, divider lines and the click handler
            // are set before the cover is handled.
            super.bindItem(position, hotTopicItem);
            DiscoveryItemBean.HotTopicArticle post = hotTopicItem.post;
            // Only the first thumbnail is shown; a null or empty thumbnail list leaves the cover
            // view untouched.
            if (post.thumbnail != null && post.thumbnail.size() > 0) {
                String url = ImageUrlHelper.addOriginalSuffix(post.thumbnail.get(0));
                ImageLoaders.displayFadeIn(getContext(), url, coverImage);
                coverImage.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Binds a topic post's title, author nick and view, like and reply counts, and routes row
     * clicks to the TopicClickListener received in setup.
     */
    public static class TopicBaseHolder extends BaseRecyclerHolder<DiscoveryItemBean.HotTopicItem> {
        public View bottomLine;
        public View topLine;
        ImageView coverImage;
        ImageView avatarView;
        int itemIndex;
        View articleLayout;
        TextView descriptionView;
        TextView titleView;
        TextView commentCountView;
        TextView viewCountView;
        TextView likeCountView;
        ImageView replyIcon;
        ImageView pvIcon;
        /**
         * Set only by setup from args[0]; while it is null, clicking the row does nothing.
         */
        private TopicClickListener clickListener;

        public TopicBaseHolder(View itemView) {
            super(itemView);
            bottomLine = itemView.findViewById(R.id.line_bottom);
            topLine = itemView.findViewById(R.id.line_top);
            articleLayout = itemView.findViewById(R.id.rel_topic_article_item);
            descriptionView = (TextView) itemView.findViewById(R.id.tv_description);
            titleView = (TextView) itemView.findViewById(R.id.tv_title);
            commentCountView = (TextView) itemView.findViewById(R.id.tv_comment_num);
            viewCountView = (TextView) itemView.findViewById(R.id.tv_view_num);
            likeCountView = (TextView) itemView.findViewById(R.id.tv_like_num);
            replyIcon = (ImageView) itemView.findViewById(R.id.tv_reply_icon);
            pvIcon = (ImageView) itemView.findViewById(R.id.tv_pv_icon);
            avatarView = (RoundedCornerImageView) itemView.findViewById(R.id.iv_avater);
        }

        @Override
        public void setup(BaseRecyclerAdapter<DiscoveryItemBean.HotTopicItem> adapter, Object... args) {
            super.setup(adapter, args);
            // A null or empty args array leaves the listener unset instead of failing on the
            // index.
            if (args != null && args.length > 0) {
                clickListener = (TopicClickListener) args[0];
            }
        }

        @Override
        public void bindItem(int position, DiscoveryItemBean.HotTopicItem hotTopicItem) {
            final DiscoveryItemBean.HotTopicArticle post = hotTopicItem.post;
            titleView.setText(post.title);
            descriptionView.setText(post.nick);
            // Appending an empty string turns the numeric count into text; without it setText
            // would receive an int and treat it as a resource id.
            viewCountView.setText(post.pv + "");
            // Like counts above 999 are capped for display: 1500 shows as "999+", while 999 shows
            // as "999".
            String likeCount = post.likeCount > 999 ? "999+" : "" + post.likeCount;
            likeCountView.setText(likeCount);
            commentCountView.setText(post.replys + "");
            // Both lines are set on every bind, so a recycled holder always shows the bottom line
            // and hides the top one.
            topLine.setVisibility(View.GONE);
            bottomLine.setVisibility(View.VISIBLE);
            // A fresh listener is attached on each bind and captures the current post, so a
            // recycled row opens the item it now shows rather than an earlier one.
            articleLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DiscoveryItemBean.HotTopicArticle article = post;
                    // The listener field is read when the click happens, so a listener supplied by
                    // a later setup call is still used.
                    if (clickListener != null) {
                        clickListener.onTopicClick(
                                v.getContext(),
                                article.plate_id,
                                article.post_id,
                                article.source,
                                clickListener.getSourceTag());
                    }
                }
            });
        }
    }

    /**
     * Shows an ad with one cover, a title and a brand, and on click reports and routes through
     * onAdClick; ComposeAdHolder reuses this binding and replaces the cover views through
     * initViews.
     */
    public static class BigImageAdHolder extends BaseRecyclerHolder<DiscoveryItemBean.HotTopicItem> {
        /**
         * Filled by setup from args[1]; onAdClick skips reporting while it is null.
         */
        private AdCallback adClickTracker;
        View articleLayout;
        TextView titleView;
        TextView tagView;
        TextView brandView;
        ImageView coverImage;
        ImageView secondCover;
        ImageView thirdCover;

        public BigImageAdHolder(View itemView) {
            super(itemView);
            articleLayout = itemView.findViewById(R.id.rel_topic_article_item);
            titleView = (TextView) itemView.findViewById(R.id.tv_title);
            tagView = (TextView) itemView.findViewById(R.id.tv_tag);
            brandView = (TextView) itemView.findViewById(R.id.tv_man_name);
            // initViews runs inside this constructor, so an override in a subclass executes before
            // that subclass's own fields are initialized and must only assign the cover fields
            // declared here.
            initViews(itemView);
        }

        @Override
        public void setup(BaseRecyclerAdapter<DiscoveryItemBean.HotTopicItem> adapter, Object... args) {
            super.setup(adapter, args);
            // Reads the second setup argument; the first position carries the topic click listener
            // used by TopicBaseHolder.
            this.adClickTracker = (AdAnalyseReporter.AdCallback) args[1];
        }

        @Override
        public void bindItem(int position, DiscoveryItemBean.HotTopicItem hotTopicItem) {
            final HotTopicAd ad = hotTopicItem.ad;
            // With no ad the row is left as it was, including any views and click handler from a
            // previous bind.
            if (ad == null) return;
            // Only the first cover is loaded here; a null or empty covers list leaves the image
            // unchanged.
            if (!ListUtil.isEmpty(ad.covers)) {
                loadImage(getContext(), ad.covers.get(0), coverImage);
            }
            titleView.setText(ad.title);
            brandView.setText(ad.brand);
            articleLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onAdClick(ad);
                }
            });
        }

        /**
         * 初始化封面图片控件，子类可重写
         */
        protected void initViews(View itemView) {
            coverImage = (ImageView) itemView.findViewById(R.id.iv_cover_1);
        }

        /**
         * Reports the click only when a tracker is set and the ad's position is 1, 6 or 11, then
         * always opens ad.link, so navigation happens whether or not the click was reported.
         */
        protected void onAdClick(HotTopicAd ad) {
            if (adClickTracker != null && (ad.position == 1 || ad.position == 6 || ad.position == 11)) {
                HashMap<String, String> paramsMap = new HashMap<>();
                // start_time is taken at click time from CryptoUtil.currentTimeSeconds and sent as
                // text.
                paramsMap.put("start_time", (CryptoUtil.currentTimeSeconds()) + "");
                paramsMap.put("ad_action", "1");
                paramsMap.put("ad_id", ad.id + "");
                // The reported size is fixed per holder; this layout sends "375*150", while
                // ComposeAdHolder and SmallImageAdHolder send "100*74".
                paramsMap.put("ad_size", "375*150");
                paramsMap.put("ad_position", "1");
                paramsMap.put("ad_source", "0");
                paramsMap.put("ad_sort", "0");
                // Maps the ad position to ad_type, for example position 6 gives "5"; no default
                // branch is needed because the guard above admits only 1, 6 and 11.
                switch (ad.position) {
                    case 1:
                        paramsMap.put("ad_type", "4");
                        break;
                    case 6:
                        paramsMap.put("ad_type", "5");
                        break;
                    case 11:
                        paramsMap.put("ad_type", "6");
                        break;
                }

                paramsMap.put("ad_url", ad.link);
                adClickTracker.reportAdClick(paramsMap);
            }
            AppRouter.createIntent(getContext(), ad.link);
        }
    }

    /**
     * Shows three cover pictures side by side under the big-ad title and brand, creating the cover
     * views in code instead of taking them from the layout.
     */
    public static class ComposeAdHolder extends BigImageAdHolder {


        /**
         * Separate from the private field of the same name in BigImageAdHolder: super.setup fills
         * that one and this setup fills this one, which the overriding onAdClick reads.
         */
        private AdCallback adClickTracker;

        public ComposeAdHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void setup(BaseRecyclerAdapter<DiscoveryItemBean.HotTopicItem> adapter, Object... args) {
            super.setup(adapter, args);
            this.adClickTracker = (AdCallback) args[1];
        }

        @Override
        public void bindItem(int position, DiscoveryItemBean.HotTopicItem hotTopicItem) {
            // The parent binds the title, brand, click handler and first cover; the three covers
            // are then loaded again here.
            super.bindItem(position, hotTopicItem);
            final HotTopicAd ad = hotTopicItem.ad;
            if (ad == null) return;
            // With fewer than three covers only the parent's single cover load applies, and the
            // second and third images keep whatever they showed before.
            if (ad.covers != null && ad.covers.size() >= 3) {
                loadImage(getContext(), ad.covers.get(0), coverImage);
                loadImage(getContext(), ad.covers.get(1), secondCover);
                loadImage(getContext(), ad.covers.get(2), thirdCover);
            }
        }


        @Override
        protected void initViews(View itemView) {
            // Called from the BigImageAdHolder constructor, so the three cover views are built
            // before any bind and their size is fixed for the holder's lifetime.
            LinearLayout coverLayout = (LinearLayout) itemView.findViewById(R.id.ly_cover);
            int itemWidth = DisplayUtil.getScreenWidth(itemView.getContext());
            int padding = DisplayUtil.dipToPx(itemView.getContext(), 15);
            int margin = DisplayUtil.dipToPx(itemView.getContext(), 3);
            // Removes the padding on both sides and the two gaps between covers, then splits the
            // rest three ways; with a 1080 px screen, 45 px padding and 9 px margin this gives
            // (1080 - 90 - 18) / 3 = 324 px.
            itemWidth = (itemWidth - (padding << 1) - (margin << 1)) / 3;
            // Keeps a 4:3 shape, so a 324 px wide cover is 324 * 3 / 4 = 243 px tall.
            int itemHeight = itemWidth * 3 / 4;
            Context context = itemView.getContext();
            coverImage = createCoverView(context, itemWidth, itemHeight, margin);
            secondCover = createCoverView(context, itemWidth, itemHeight, margin);
            // The last cover gets no margin, so the three widths plus two gaps exactly fill the
            // padded width.
            thirdCover = createCoverView(context, itemWidth, itemHeight, 0);
            // Covers are added in order, so covers.get(0), get(1) and get(2) land in the first,
            // second and third child.
            coverLayout.addView(coverImage);
            coverLayout.addView(secondCover);
            coverLayout.addView(thirdCover);
        }

        @Override
        protected void onAdClick(HotTopicAd ad) {
            // Same reporting rule and ad_type mapping as the parent; only the reported ad_size
            // differs.
            if (adClickTracker != null && (ad.position == 1 || ad.position == 6 || ad.position == 11)) {
                HashMap<String, String> paramsMap = new HashMap<>();
                paramsMap.put("start_time", (CryptoUtil.currentTimeSeconds()) + "");
                paramsMap.put("ad_action", "1");
                paramsMap.put("ad_id", ad.id + "");
                paramsMap.put("ad_size", "100*74");
                paramsMap.put("ad_position", "1");
                paramsMap.put("ad_source", "0");
                paramsMap.put("ad_sort", "0");
                switch (ad.position) {
                    case 1:
                        paramsMap.put("ad_type", "4");
                        break;
                    case 6:
                        paramsMap.put("ad_type", "5");
                        break;
                    case 11:
                        paramsMap.put("ad_type", "6");
                        break;
                }

                paramsMap.put("ad_url", ad.link);
                adClickTracker.reportAdClick(paramsMap);
            }
            AppRouter.createIntent(getContext(), ad.link);
        }

        /**
         * Builds one rounded, center-cropped cover of the given size; a margin of 0 adds no right
         * margin, which is how the last cover in the row is made.
         */
        private ImageView createCoverView(Context context, int itemWidth, int itemHeight, int margin) {
            RoundedCornerImageView coverImage = new RoundedCornerImageView(context);
            coverImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
            coverImage.setCornerRadiusDP(4F);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(itemWidth, itemHeight);
            if (margin != 0) {
                params.setMargins(0, 0, margin, 0);
            }
            coverImage.setLayoutParams(params);
            return coverImage;
        }
    }

    /**
     * Shows an ad with one small cover, a title and a brand; it reports and routes clicks inline
     * instead of through BigImageAdHolder.onAdClick.
     */
    public static class SmallImageAdHolder extends BaseRecyclerHolder<DiscoveryItemBean.HotTopicItem> {
        View articleLayout;
        TextView titleView;
        TextView brandView;
        RoundedCornerImageView coverImage;
        private AdCallback tracker;

        public SmallImageAdHolder(View itemView) {
            super(itemView);
            articleLayout = itemView.findViewById(R.id.rel_topic_article_item);
            coverImage = (RoundedCornerImageView) itemView.findViewById(R.id.iv_cover);
            titleView = (TextView) itemView.findViewById(R.id.tv_title);
            brandView = (TextView) itemView.findViewById(R.id.tv_name);
        }

        @Override
        public void setup(BaseRecyclerAdapter<DiscoveryItemBean.HotTopicItem> adapter, Object... args) {
            super.setup(adapter, args);
            // Takes the AdCallback from the second setup argument, like the other ad holders.
            this.tracker = (AdCallback) args[1];
        }

        @Override
        public void bindItem(int position, DiscoveryItemBean.HotTopicItem hotTopicItem) {
            final HotTopicAd ad = hotTopicItem.ad;
            if (ad == null) return;
            if (!ListUtil.isEmpty(ad.covers)) {
                loadImage(getContext(), ad.covers.get(0), coverImage);
            }
            titleView.setText(ad.title);
            // A null or empty brand is shown as an empty string.
            brandView.setText(TextUtils.isEmpty(ad.brand) ? "" : ad.brand);
            articleLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Same rule as BigImageAdHolder.onAdClick: report only for positions 1, 6 and
                    // 11 with a tracker present, then always open ad.link.
                    if (tracker != null && (ad.position == 1 || ad.position == 6 || ad.position == 11)) {
                        HashMap<String, String> paramsMap = new HashMap<>();
                        paramsMap.put("start_time", (CryptoUtil.currentTimeSeconds()) + "");
                        paramsMap.put("ad_action", "1");
                        paramsMap.put("ad_id", ad.id + "");
                        paramsMap.put("ad_size", "100*74");
                        paramsMap.put("ad_position", "1");
                        paramsMap.put("ad_source", "0");
                        paramsMap.put("ad_sort", "0");
                        switch (ad.position) {
                            case 1:
                                paramsMap.put("ad_type", "4");
                                break;
                            case 6:
                                paramsMap.put("ad_type", "5");
                                break;
                            case 11:
                                paramsMap.put("ad_type", "6");
                                break;
                        }

                        paramsMap.put("ad_url", ad.link);
                        tracker.reportAdClick(paramsMap);
                    }
                    AppRouter.createIntent(getContext(), ad.link);
                }
            });
        }
    }

    public static class SimpleAdHolder extends BaseRecyclerHolder<DiscoveryItemBean.HotTopicItem> {
        View articleLayout;
        ImageView coverImage;

        public SimpleAdHolder(View itemView) {
            super(itemView);
            articleLayout = itemView.findViewById(R.id.rel_topic_article_item);
            coverImage = (ImageView) itemView.findViewById(R.id.iv_cover);
        }

        @Override
        public void bindItem(int position, DiscoveryItemBean.HotTopicItem hotTopicItem) {
            final HotTopicAd ad = hotTopicItem.ad;
            if (ad == null) return;
            if (!ListUtil.isEmpty(ad.covers)) {
                loadImage(getContext(), ad.covers.get(0), coverImage);
            }
            articleLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppRouter.createIntent(getContext(), ad.link);
                }
            });
        }
    }

    /**
     * Loads through the application context, so the Glide request is tied to the application
     * rather than to the current screen; the color placeholder shows until the image arrives, and
     * dontAnimate turns off the fade.
     */
    private static void loadImage(Context context, String url, ImageView imageView) {
        Glide.with(context.getApplicationContext())
                .load(url)
                .apply(RequestOptions
                        .placeholderOf(R.color.bigimage_savebtn_on)
                        .dontAnimate()).into(imageView);
    }

    /**
     * getSourceTag is called on the same listener at click time, and its result is passed as the
     * last argument of onTopicClick.
     */
    public interface TopicClickListener {
        void onTopicClick(Context context, String plateId, String postId, int source, String sourceTag);

        String getSourceTag();
    }
}
