/*
 * Binds post feed entries to RecyclerView rows. Each row shows an author header with a follow
 * button, a paged gallery of an optional video plus images, the post text, an optional goods card,
 * like, reply and share controls, up to two comment previews and an optional ad banner. Gallery
 * and ad heights are computed once from the screen width in the constructor and reused on every
 * bind. bindItem reads the entry at the bound position and refills each section, hiding any
 * section that has no data. Taps that need work elsewhere are forwarded, with the row position or
 * a media URL, to the OnFeedActionListener given at construction.
 */
package com.ralvodor.module.postfeed;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvodor.R;
import com.ralvodor.base.CommonViewHolder;
import com.ralvodor.module.discovery.activity.CommunityInfoActivity;
import com.ralvodor.sharelibrary.view.RoundedCornerImageView;
import com.ralvodor.util.AppRouter;
import com.ralvodor.util.CheckUtil;
import com.ralvodor.util.DateUtils;
import com.ralvodor.util.DisplayUtil;
import com.ralvodor.util.ListUtil;
import com.ralvodor.view.ExpandableTextView;
import com.lantemex.ImageLoaders;
import prefs.LocalPrefs;
import pull.adapter.BaseRecyclerAdapter;

import java.util.ArrayList;
import java.util.List;

import me.relex.circleindicator.CircleIndicator;

public class PostFeedAdapter extends BaseRecyclerAdapter<PostFeedBean.DataBean> {

    /**
     * These are the followStatus values that bindItem styles. Any other value leaves the follow
     * button with whatever text and style it already had.
     */
    private static final int STATUS_UNFOLLOWED = 0;
    private static final int STATUS_FOLLOWED = 1;

    /**
     * Receives the row and pager taps. Every use of it is checked for null first, so a null
     * listener just makes those taps do nothing.
     */
    private OnFeedActionListener listener;

    private int screenWidth;
    private int contentWidth;
    private int imageHeight;
    private int adImageHeight;

    private ImagePagerAdapter pagerAdapter;

    public PostFeedAdapter(Context context, OnFeedActionListener listener) {
        super(context);
        this.listener = listener;
        screenWidth = DisplayUtil.getScreenWidth(getContext());
        contentWidth = screenWidth;
        // Multiplication comes before integer division, which then truncates. On a 1080 px wide
        // screen the gallery is 1080*444/375 = 1278 px tall and the ad is 1080*188/375 = 541 px.
        imageHeight = contentWidth * 444 / 375;
        adImageHeight = contentWidth * 188 / 375;
    }

    @Override
    public ViewHolder createItemHolder(ViewGroup parent, int viewType) {
        // Inflated with the parent so layout params resolve, but not attached, because the adapter
        // framework attaches the row itself.
        return new PostFeedViewHolder(LayoutInflater.from(context).inflate(R.layout.layout_post_feed_item, parent, false));
    }

    @Override
    public void bindItem(ViewHolder viewHolder, final int position) {
        final PostFeedViewHolder viewHolder1 = (PostFeedViewHolder) viewHolder;
        final PostFeedBean.DataBean item = getData().get(position);

        // A null entry or post returns before any view is touched, so the row keeps whatever it
        // showed before.
        if (item == null || item.post == null) {
            return;
        }
        // The whole header, including the follow button, is only updated when the post has a user.
        if (item.post.user != null) {
            ImageLoaders.displayImage(context, item.post.user.photo, viewHolder1.avatarImage);
            viewHolder1.avatarImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CommunityInfoActivity.start(context, item.post.user.memberId + "");
                }
            });
            viewHolder1.nameText.setText(item.post.user.name);
            // createTime is multiplied by 1000 to get milliseconds, so it is read as seconds. The
            // short intro is appended after a space.
            String timeStr = DateUtils.formatRelativeTime(item.post.createTime * 1000L);
            timeStr = timeStr + " " + item.post.user.shortIntro;
            viewHolder1.timeText.setText(timeStr);

            // The follow button is hidden on the viewer's own posts. These are found by comparing
            // the author's memberId, as a string, with the openid saved in LocalPrefs.
            String openId = LocalPrefs.getString("openid", "");
            if (CheckUtil.isEqual(item.post.user.memberId + "", openId)) {
                viewHolder1.followText.setVisibility(View.GONE);
            } else {
                switch (item.post.user.followStatus) {
                    case STATUS_UNFOLLOWED:
                        viewHolder1.followText.setText("关注");
                        viewHolder1.followText.setTextColor(context.getResources().getColor(R.color._333333));
                        viewHolder1.followText.setBackgroundResource(R.drawable.bm_selector_btn_yellow_radius_4);
                        break;
                    case STATUS_FOLLOWED:
                        viewHolder1.followText.setText("已关注");
                        viewHolder1.followText.setTextColor(context.getResources().getColor(R.color._b2b2b2));
                        viewHolder1.followText.setBackgroundResource(R.drawable.shape_state_follow);
                        break;
                }
                viewHolder1.followText.setVisibility(View.VISIBLE);
                viewHolder1.followText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            // Only the position captured at bind time is passed on. The follow
                            // request itself is left to the listener.
                            listener.onFollowClick(position);
                        }
                    }
                });
            }
        }

        // The gallery is hidden only when there are no images and no video object.
        if (ListUtil.isEmpty(item.post.imagesList) && item.post.video == null) {
            viewHolder1.viewPager.setVisibility(View.GONE);
        } else {
            viewHolder1.viewPager.setVisibility(View.VISIBLE);
            ViewGroup.LayoutParams layoutParams = viewHolder1.viewPager.getLayoutParams();
            // The height is forced to the width-derived imageHeight on every bind.
            layoutParams.height = imageHeight;
            viewHolder1.viewPager.setLayoutParams(layoutParams);

            List<ImageVideoBean> imageList = new ArrayList<>();
            // A video with a non-empty URL becomes the first page and uses its thumbnail as the
            // cover. Images follow in list order, so a video plus two images gives three pages,
            // with the video icon on page 0.
            if (item.post.video != null && !TextUtils.isEmpty(item.post.video.videoUrl)) {
                ImageVideoBean video = new ImageVideoBean();
                video.isVideo = true;
                video.videoUrl = item.post.video.videoUrl;
                video.coverUrl = item.post.video.videoThumbnail;
                imageList.add(video);
            }
            if (!ListUtil.isEmpty(item.post.imagesList)) {
                for (PostFeedBean.DataBean.PostBean.ImageBean bean : item.post.imagesList) {
                    ImageVideoBean image = new ImageVideoBean();
                    image.coverUrl = bean.url;
                    imageList.add(image);
                }
            }
            // A new pager adapter is built on every bind, so the pages always match the entry now
            // bound.
            ImagePagerAdapter adapter = new ImagePagerAdapter(context, imageList);
            viewHolder1.viewPager.setAdapter(adapter);
            // The indicator is wired to the pager only when there is more than one page. A single
            // page hides it.
            if (imageList.size() > 1) {
                viewHolder1.indicator.setViewPager(viewHolder1.viewPager);
                viewHolder1.indicator.setVisibility(View.VISIBLE);
            } else {
                viewHolder1.indicator.setVisibility(View.GONE);
            }
        }

        // Content is preferred over title. If both are empty, the text view is hidden.
        if (!TextUtils.isEmpty(item.post.content)) {
            viewHolder1.contentText.setVisibility(View.VISIBLE);
            viewHolder1.contentText.setText(item.post.content);
        } else if (!TextUtils.isEmpty(item.post.title)) {
            viewHolder1.contentText.setVisibility(View.VISIBLE);
            viewHolder1.contentText.setText(item.post.title);
        } else {
            viewHolder1.contentText.setVisibility(View.GONE);
        }

        // The goods card needs a non-empty link. Without one the card is hidden, even if other
        // goods fields are set.
        if (item.post.recommendGoods != null && !TextUtils.isEmpty(item.post.recommendGoods.link)) {
            final String link = item.post.recommendGoods.link;

            // CommonViewHolder reaches the card's child views by id.
            CommonViewHolder holder = CommonViewHolder.getHolder(viewHolder1.goodsLayout);
            holder.setImageUrl(R.id.iv_cover, item.post.recommendGoods.pic);
            holder.setText(R.id.tv_goods_name, item.post.recommendGoods.goodsTitle);
            holder.setText(R.id.tv_price, item.post.recommendGoods.price);
            holder.setOnClickListener(R.id.rel_goods, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppRouter.createIntent(context, link);
                }
            });
            viewHolder1.goodsLayout.setVisibility(View.VISIBLE);
        } else {
            viewHolder1.goodsLayout.setVisibility(View.GONE);
        }

        // The share zone shows the current user's photo from LocalPrefs, not the author's photo.
        String photo = LocalPrefs.getString("photo", "");
        CommonViewHolder holder = CommonViewHolder.getHolder(viewHolder1.shareZone);
        holder.setImageUrl(R.id.iv_avatar, photo);
        holder.setText(R.id.tv_like_num, item.post.likeCount + "");
        // isLike equal to 1 marks the post as liked. The like icon is then disabled, and a tap on
        // the like area asks the listener to unlike instead of like.
        holder.setEnabled(R.id.iv_like, item.post.isLike != 1);
        holder.setOnClickListener(R.id.lin_like, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (listener == null) {
                    return;
                }
                if (item.post.isLike == 1) {
                    listener.onUnLike(position);
                } else {
                    listener.onLike(position);
                }
            }
        });


        holder.setOnClickListener(R.id.lin_add_comment, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener == null) {
                    return;
                }
                listener.onClickReply(position);
            }
        });


        holder.setOnClickListener(R.id.iv_share, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener == null) {
                    return;
                }
                // The row's pager view goes to the listener together with the position.
                listener.onShare(position, viewHolder1.viewPager);
            }
        });

        // At most two previews are shown: the first entry of commentList, then myComment if it is
        // present.
        List<PostFeedBean.DataBean.CommentListBean> comment = new ArrayList<>();

        if (!ListUtil.isEmpty(item.commentList)) {
            comment.add(item.commentList.get(0));
        }

        if (item.myComment != null) {
            comment.add(item.myComment);
        }
        if (!ListUtil.isEmpty(comment)) {
            // Earlier rows are cleared before new ones are added, because the container keeps its
            // children from the previous bind.
            viewHolder1.commentContainer.removeAllViews();
            for (int i = 0; i < comment.size(); i++) {
                PostFeedBean.DataBean.CommentListBean commentBean = comment.get(i);
                // Inflated with no parent, so the layout params on the item's root are not
                // resolved before addView.
                View view = LayoutInflater.from(context).inflate(R.layout.layout_post_feed_comment_item, null);

                String postedIds = "";
                if (item.post.user != null) {
                    postedIds = item.post.user.memberId + "";
                }

                String name = "";
                if (commentBean.user != null) {
                    name = commentBean.user.name;
                }

                SpannableString spannableString;

                // A comment whose user memberId, compared as a string, equals the post author's id
                // gets a marker after the name.
                if (commentBean.user != null && TextUtils.equals(commentBean.user.memberId + "", postedIds)) {
                    String content = name + " (作者)：" + commentBean.content;
                    spannableString = new SpannableString(content);

                    StyleSpan boldSpan = new StyleSpan(Typeface.BOLD);
                    ForegroundColorSpan colorSpan = new ForegroundColorSpan(context.getResources().getColor(R.color._f5a623));

                    // The marker is the five characters after the name, before the full-width
                    // colon. For a name of length 3, bold covers 0 to 8 (name and marker) and the
                    // colour covers 3 to 8 (marker only).
                    spannableString.setSpan(boldSpan, 0, name.length() + 5, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    spannableString.setSpan(colorSpan, name.length(), name.length() + 5, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                } else {
                    String content = name + "：" + commentBean.content;
                    spannableString = new SpannableString(content);
                    StyleSpan boldSpan = new StyleSpan(Typeface.BOLD);

                    // Only the name is bold. An empty name gives a zero-length span.
                    spannableString.setSpan(boldSpan, 0, name.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                }

                CommonViewHolder.getHolder(view).setText(R.id.tv_comment, spannableString);
                viewHolder1.commentContainer.addView(view);
            }
            // The tip text is a string resource formatted with replyCount. A tap anywhere in the
            // zone asks the listener to open the full reply list.
            CommonViewHolder.getHolder(viewHolder1.commentZone).setText(R.id.tv_comment_tip, context.getString(R.string.post_feed_item_comment_tip, item.post.replyCount));
            viewHolder1.commentZone.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener == null) {
                        return;
                    }
                    listener.onClickReplyDetailList(position);
                }
            });
            viewHolder1.commentZone.setVisibility(View.VISIBLE);
        } else {
            viewHolder1.commentZone.setVisibility(View.GONE);
        }

        // The ad banner needs a non-empty jump URL. Its height is set to the width-derived
        // adImageHeight before the image is loaded.
        if (item.beiliaoAd != null && !TextUtils.isEmpty(item.beiliaoAd.adJumpUrl)) {
            ViewGroup.LayoutParams params = viewHolder1.adImage.getLayoutParams();
            params.height = adImageHeight;
            viewHolder1.adImage.setLayoutParams(params);

            ImageLoaders.displayFadeIn(context, item.beiliaoAd.adImage, viewHolder1.adImage);
            viewHolder1.adImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppRouter.createIntent(context, item.beiliaoAd.adJumpUrl);
                }
            });
            viewHolder1.adLayout.setVisibility(View.VISIBLE);
        } else {
            viewHolder1.adLayout.setVisibility(View.GONE);
        }

    }

    /**
     * Supplies the pages of one row's gallery from the list built in bindItem. Each page is a
     * freshly inflated view added to the pager's container.
     */
    private class ImagePagerAdapter extends PagerAdapter {
        private Context context;
        private List<ImageVideoBean> imageList;

        public ImagePagerAdapter(Context context, List<ImageVideoBean> imageList) {
            this.context = context;
            this.imageList = imageList;
        }

        @Override
        public int getCount() {
            return imageList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            // instantiateItem returns the page view itself as the key, so an identity check is
            // enough here.
            return view == o;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            return createPage(container, position);
        }

        /**
         * The video icon shows only for the video entry. A tap on the cover forwards videoUrl for
         * that page and coverUrl for image pages.
         */
        public View createPage(ViewGroup container, int position) {
            final ImageVideoBean bean = imageList.get(position);
            View view = LayoutInflater.from(context).inflate(R.layout.layout_post_feed_viewpager_item, null);
            ImageView imageView = view.findViewById(R.id.iv_cover);
            CommonViewHolder.getHolder(view).setVisible(R.id.iv_video_icon, bean.isVideo);
            ImageLoaders.displayFadeIn(context, bean.coverUrl, imageView);
            CommonViewHolder.getHolder(view).setOnClickListener(R.id.iv_cover, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener == null) {
                        return;
                    }
                    if (bean.isVideo) {
                        //play video
                        listener.onClickVideo(bean.videoUrl);
                    } else {
                        //show image
                        listener.onClickImage(bean.coverUrl);
                    }
                }
            });
            // The page must be added to the container here. destroyItem later removes this same
            // view.
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }

    /**
     * Holds the row's views, each looked up by id once when the holder is created, so binds do not
     * repeat the lookups.
     */
    public static class PostFeedViewHolder extends ViewHolder {

        public RelativeLayout itemLayout;
        public RelativeLayout userLayout;
        public RoundedCornerImageView avatarImage;
        public TextView nameText;
        public TextView timeText;
        public TextView followText;

        public RelativeLayout contentLayout;
        public ViewPager viewPager;
        public CircleIndicator indicator;
        public ExpandableTextView contentText;
        public TextView sourceText;
        public TextView expandText;

        public RelativeLayout commentZone;
        public RelativeLayout shareZone;
        public RelativeLayout goodsLayout;
        public RelativeLayout adLayout;
        public LinearLayout commentContainer;
        private ImageView adImage;

        public PostFeedViewHolder(View itemView) {
            super(itemView);
            itemLayout = itemView.findViewById(R.id.rel_item);
            userLayout = itemView.findViewById(R.id.rel_user);
            avatarImage = itemView.findViewById(R.id.iv_avatar);
            nameText = itemView.findViewById(R.id.tv_name);
            timeText = itemView.findViewById(R.id.tv_time);
            followText = itemView.findViewById(R.id.tv_follow);

            contentLayout = itemView.findViewById(R.id.rel_content);
            viewPager = itemView.findViewById(R.id.viewPager);
            indicator = itemView.findViewById(R.id.circleIndicator);
            contentText = itemView.findViewById(R.id.expandable_text);
            sourceText = itemView.findViewById(R.id.id_source_textview);
            expandText = itemView.findViewById(R.id.id_expand_textview);

            commentZone = itemView.findViewById(R.id.rel_comment_zone);
            shareZone = itemView.findViewById(R.id.rel_share_zone);
            goodsLayout = itemView.findViewById(R.id.rel_goods);
            adLayout = itemView.findViewById(R.id.rel_ad);
            commentContainer = itemView.findViewById(R.id.lin_comment);
            adImage = itemView.findViewById(R.id.iv_ad);
        }
    }

    /**
     * Row actions pass the adapter position captured when the row was bound. Gallery taps pass the
     * URL from the tapped page instead.
     */
    public interface OnFeedActionListener {
        void onFollowClick(int position);

        void onClickVideo(String videoUrl);

        void onClickImage(String imageUrl);

        void onLike(int position);

        void onUnLike(int position);

        void onClickReply(int position);

        void onClickReplyDetailList(int position);

        void onShare(int position, View view);
    }
}
