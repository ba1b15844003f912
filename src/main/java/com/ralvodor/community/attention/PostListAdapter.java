/*
 * Binds a member's posts into the staggered grid cards, sizing each cover from its WxH string.
 * Full binds reload the images; partial binds, which happen when a payload is given, only refresh
 * the text, the video icon and the like icon. onBindViewHolder sends every bind through
 * bindChangedItem, which chooses between the base adapter's full bind and the payload path.
 * Like-icon taps go to the AttentionPresenter set through setLikeListener, and card taps go to the
 * host callback.
 */
package com.ralvodor.community.attention;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvodor.community.R;
import com.ralvodor.sharelibrary.view.RoundedCornerImageView;
import com.ralvodor.util.DisplayUtil;
import com.ralvodor.util.ListUtil;
import com.lantemex.ImageLoaders;

import java.util.List;

import pull.adapter.BaseRecyclerAdapter;

/**
 * 社群主页帖子列表适配器
 */

public class PostListAdapter extends BaseRecyclerAdapter {

    /**
     * Set by CommunityInfoFragment once its presenter exists; until then, like taps are ignored.
     */
    private AttentionPresenter likeListener;
    private AttentionHostContract.HostCallback hostCallback;

    /**
     * Every bind passes through here, so a payload from notifyItemChanged reaches bindChangedItem.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List payLoads) {
        bindChangedItem((ViewHolder) holder, position, payLoads);
    }

    public PostListAdapter(Context context) {
        super(context);
    }

    public PostListAdapter(Context context, AttentionPresenter likeListener) {
        super(context);
    }

    @Override
    public ViewHolder createItemHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.bm_community_layout_info_list_item, parent, false);
        return new PostViewHolder(view);
    }

    /**
     * A full bind with no payload, so the images are loaded as well.
     */
    @Override
    public void bindItem(ViewHolder holder, final int position) {

        bindItemView(holder, position, null);
    }

    public void bindItem(ViewHolder holder, int position, List<Object> payLoads) {
        bindItemView(holder, position, payLoads);
    }

    /**
     * With no payload the work goes to the base adapter's bindItemHolder. Otherwise the adapter
     * position is mapped to a data index and bound with the payload.
     */
    public void bindChangedItem(ViewHolder holder, int position, List<Object> payLoads) {
        if (ListUtil.isEmpty(payLoads)) {
            bindItemHolder(holder, position);
        } else {
            int headerCount = getHeaderCount();
            int footerCount = getFooterCount();
            int dataCount = getDataCount();
            // Only positions that fall within the data rows go through this path; header and
            // footer positions are left as they are.
            if (holder != null && (position < 0 || position >= headerCount)
                    && position < headerCount + dataCount) {
                // For example, with one header, adapter position 3 maps to data index 2.
                position = position - headerCount;
                Object data = getData().get(position);
                holder.setExtra(position, data);
                bindItem(holder, position, payLoads);
            }
        }
    }

    private void bindItemView(ViewHolder holder, final int position, List<Object> payLoads) {
        PostViewHolder postHolder = (PostViewHolder) holder;
        final CommunityInfoUserRecordBean.PostBean post = (CommunityInfoUserRecordBean.PostBean) getData().get(position);

        String coverSize = post.coverSize;
        // A missing size falls back to a square 500x500. The string must have the form WxH, since
        // the code reads both parts after the split.
        if (TextUtils.isEmpty(coverSize)) {
            coverSize = "500x500";
        }
        String[] coverSizeArr = coverSize.split("x");
        float width = Float.valueOf(coverSizeArr[0]);
        float height = Float.valueOf(coverSizeArr[1]);
        // Half the screen width after 30px of spacing; for example, a 1080px screen gives (1080 -
        // 30) / 2 = 525px.
        float itemWidth = (DisplayUtil.getScreenWidth(getContext()) - 30) / 2f;

        ViewGroup.LayoutParams params = postHolder.coverImage.getLayoutParams();
        // Covers narrower than a 0.71 width-to-height ratio are capped at 1.4 times the card
        // width. Other covers keep their aspect ratio: with a card width of 525, 600x400 gives 525
        // × 400 / 600 = 350px, while 300x600 (ratio 0.5) gives 735px.
        params.height = (int) (width / height < 0.71 ? itemWidth * 1.4f : (itemWidth * height) / width);
        postHolder.coverImage.setLayoutParams(params);
        // Images are loaded only on a full bind; payload rebinds after a like skip this block so
        // the cover does not reload.
        if (ListUtil.isEmpty(payLoads)) {
            postHolder.coverImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
            // Only cover is used here, without the thumbnail fallback that HistoryAdapter applies.
            String picUrl = !ListUtil.isEmpty(post.cover) ? post.cover.get(0) : "";
            ImageLoaders.displayFadeIn(getContext(), picUrl, postHolder.coverImage);
            ImageLoaders.displayImage(getContext(), post.avatar, postHolder.avatarImage);
            postHolder.coverImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
        postHolder.nameText.setText(post.nick);
        postHolder.titleText.setText(post.title);
        postHolder.likeCountText.setText("" + post.likeCount);

        postHolder.videoIcon.setVisibility(post.isVideo() ? View.VISIBLE : View.GONE);

        // Only an isLike value of 1 shows the pressed icon; the same check chooses between unlike
        // and like when the icon is tapped.
        postHolder.likeIcon.setImageResource(post.isLike == 1 ?
                R.drawable.bm_icon_like_pressed : R.drawable.bm_icon_like_nomal);
        postHolder.likeIconLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (likeListener != null) {
                    if (post.isLike == 1) {
                        // Passes the data index captured when this row was bound, which the
                        // fragment later turns back into an adapter position.
                        likeListener.unlikePost(position, post.post_id, post.plate_id);
                    } else {
                        likeListener.likePost(position, post.post_id, post.plate_id);
                    }
                }
            }
        });
        postHolder.rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (hostCallback == null) {
                    return;
                }
                // Ignored when no host callback was set through setClickListener.
                hostCallback.clickItem(context, post.post_id, post.plate_id);
            }
        });
    }


    /**
     * 设置点击事件监听器
     *
     * @param clickListener 点击事件监听器
     */
    public void setClickListener(AttentionHostContract.HostCallback clickListener) {
        this.hostCallback = clickListener;
    }

    /**
     * 设置点赞事件监听器
     *
     * @param likeListener 点赞事件监听器
     */
    public void setLikeListener(AttentionPresenter likeListener) {
        this.likeListener = likeListener;
    }


    /**
     * Looks up every child view once per inflated card, so binding only reads these fields.
     */
    public static class PostViewHolder extends ViewHolder {

        public RelativeLayout rootLayout;
        public RelativeLayout likeIconLayout;
        public LinearLayout itemLayout;
        public ImageView coverImage;
        public ImageView likeIcon;
        public ImageView videoIcon;
        public TextView titleText;
        public RoundedCornerImageView avatarImage;
        public TextView nameText;
        public TextView likeCountText;

        PostViewHolder(View v) {
            super(v);
            rootLayout = (RelativeLayout) v.findViewById(R.id.rel_parent);
            likeIconLayout = (RelativeLayout) v.findViewById(R.id.rel_like_icon);
            itemLayout = (LinearLayout) v.findViewById(R.id.rel_item);
            coverImage = (ImageView) v.findViewById(R.id.iv_cover);
            likeIcon = (ImageView) v.findViewById(R.id.iv_like);
            videoIcon = (ImageView) v.findViewById(R.id.iv_video_icon);
            titleText = (TextView) v.findViewById(R.id.tv_title);
            avatarImage = (RoundedCornerImageView) v.findViewById(R.id.iv_avatar);
            nameText = (TextView) v.findViewById(R.id.tv_name);
            likeCountText = (TextView) v.findViewById(R.id.tv_like_count);
        }
    }

    @Override
    public int getItemViewTypeForData(int position) {
        // Returns the same type for every data row, so all posts share the single card layout from
        // createItemHolder.
        return 2;
    }
}
