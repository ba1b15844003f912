/*
 * Shows post cards whose cover height follows the image's aspect ratio, with like and item taps
 * passed to listeners. Full binds come through onBindHolder, and payload binds come through
 * onBindViewHolder, bindHolderWithPayloads and renderHolder; both paths reach bindItem. With
 * payloads present, bindItem skips image loading and refreshes only the size, text, video marker,
 * like state and click handlers. Positions are converted to data indices by subtracting the header
 * count before reaching bindItem.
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

import pull.adapter.RAdapter;

/**
 * @description 帖子列表
 */

public class CommunityInfoAdapter extends RAdapter{

    /**
     * Stays null unless setClickListener is called, and while it is null, taps on a card do
     * nothing.
     */
    private AttentionHostContract.HostCallback clickListener;
    private LikeListener likeListener;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {
        // Overriding the payload variant sends every bind through bindHolderWithPayloads,
        // including binds with no payloads.
        bindHolderWithPayloads((RHolder) holder, position, payloads);
    }

    public CommunityInfoAdapter(Context context) {
        super(context);
    }
    public CommunityInfoAdapter(Context context, LikeListener likeListener) {
        super(context);
        this.likeListener = likeListener;
    }


    @Override
    public RHolder onCreateHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.bm_community_layout_info_list_item, parent, false);
        return new InfoItemHolder(view);
    }

    @Override
    public int getDataItemViewType(int position) {
        // Every data row reports view type 2, so onCreateHolder always builds InfoItemHolder.
        return 2;
    }

    @Override
    public void onBindHolder(RHolder holder, int position) {
        bindItem(holder, position,null);
    }

    /**
     * 带payloads的bindHolder
     * @param holder
     * @param position
     * @param payloads
     */
    public void renderHolder(RAdapter.RHolder holder, int position,final List<Object> payloads) {
        bindItem(holder, position,payloads);
    }


    /**
     * 带payload参数的bindholder,注意区分带payload的和不带payload的
     *
     * @param holder
     * @param position
     * @param payloads 保存与该holder对应的item对应数据是否发生变化
     */
    public void bindHolderWithPayloads(RAdapter.RHolder holder, int position,
                                       final List<Object> payloads) {
        if (ListUtil.isEmpty(payloads)) {
            // With empty or null payloads the normal full bind runs.
            bindViewHolder(holder, position);
        } else {
            int headerCount = getHeaderCount();
            getFooterCount();
            int count = getDataCount();
            // 不等于null 检查position是否在范围内： [ 0 , count) , 第一条是头部,不需要绑定
            if (holder != null && (position >= 0 && position < headerCount) != true &&
                    position < (headerCount + count)) {
                // payloads不为null并且position在有效的范围内
                int p = position - headerCount;
                holder.putValue(p, getData().get(p));
                // renderHolder gets the data index p, not the adapter position.
                renderHolder(holder, p, payloads);
            }
        }
    }

    private void bindItem(RAdapter.RHolder holder, final int position, final List<Object> payloads){
        final InfoItemHolder itemHolder = (InfoItemHolder) holder;

        // Assumes every data element is a PostBean; any other type throws ClassCastException.
        final CommunityInfoUserRecordBean.PostBean model = (CommunityInfoUserRecordBean.PostBean) getData().get(position);
        // With no size given, 500x500 is used, a ratio of 1.
        String coverSize = "500x500";
        if (!TextUtils.isEmpty(model.coverSize)){
            coverSize = model.coverSize;
        }
        // coverSize must read as width, the letter x, then height, both numeric; otherwise the
        // split or parse throws.
        String wh[] = coverSize.split("x");
        float width = Float.valueOf(wh[0]);
        float height = Float.valueOf(wh[1]);
        // On a 1080-pixel-wide screen this gives (1080 - 30) / 2 = 525.
        float coverWidth = (float) ((DisplayUtil.getScreenWidth(getContext()) - 30) / 2.0f);
        float coverHeight;
        // A 300x600 image has a ratio of 0.5, below 0.71, so its height is fixed at 1.4 × 525 =
        // 735; an 800x600 image keeps its ratio at 525 × 600 / 800 = 393.75, truncated to 393.
        if ((width/height) < 0.71){//当图片宽高满足一定比例，则按照1：1.4展示
            coverHeight = 1.4f * coverWidth;
        }else{
            coverHeight = coverWidth * height / width;
        }
        ViewGroup.LayoutParams layoutParams = itemHolder.coverImage.getLayoutParams();
        layoutParams.height =(int) coverHeight;
        itemHolder.coverImage.setLayoutParams(layoutParams);
        /* 与payloads相关 */
        if (ListUtil.isEmpty(payloads)) {
            itemHolder.coverImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
            String coverUrl = "";
            // Without any cover URL, an empty string goes to displayWithDefault.
            if (!ListUtil.isEmpty(model.cover)){
                coverUrl = model.cover.get(0);
            }
            ImageLoaders.displayWithDefault(getContext(), coverUrl,itemHolder.coverImage);
            ImageLoaders.displayImage(getContext(), model.avatar, itemHolder.avatarImage);
            itemHolder.coverImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
        itemHolder.nameText.setText(model.nick);
        itemHolder.titleText.setText(model.title);
        itemHolder.likeCountText.setText(String.valueOf(model.likeCount));
        // picOrVideo 为2时是视频
        itemHolder.videoIcon.setVisibility(model.picOrVideo == 2 ? View.VISIBLE : View.GONE);
        itemHolder.likeImage.setImageResource(model.isLike == 1 ? R.drawable.bm_icon_like_pressed : R.drawable.bm_icon_like_nomal);

        // Listeners are replaced on every bind so they capture the current model and data index.
        itemHolder.likeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (likeListener != null){
                    // The adapter does not flip isLike itself; the listener must update the model
                    // and notify for the icon to change.
                    if (model.isLike == 1){
                        likeListener.onCancelLike(position,model.post_id,model.plate_id);
                    }else{
                        likeListener.onLike(position,model.post_id,model.plate_id);
                    }
                }
            }
        });
        itemHolder.parentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener == null){
                    return;
                }
                clickListener.clickItem(context,model.post_id,model.plate_id);
            }
        });
    }

    /**
     * Looks up child views once per holder so binds reuse the references.
     */
    public static class InfoItemHolder extends RHolder {
        public RelativeLayout parentLayout;
        public RelativeLayout likeLayout;
        public LinearLayout itemLayout;
        public ImageView coverImage;
        public ImageView likeImage;
        public ImageView videoIcon;
        public TextView titleText;
        public RoundedCornerImageView avatarImage;
        public TextView nameText;
        public TextView likeCountText;

        InfoItemHolder(View itemView) {
            super(itemView);
            parentLayout = (RelativeLayout) itemView.findViewById(R.id.rel_parent);
            likeLayout = (RelativeLayout) itemView.findViewById(R.id.rel_like_icon);
            itemLayout = (LinearLayout) itemView.findViewById(R.id.rel_item);
            coverImage = (ImageView) itemView.findViewById(R.id.iv_cover);
            likeImage = (ImageView) itemView.findViewById(R.id.iv_like);
            videoIcon = (ImageView) itemView.findViewById(R.id.iv_video_icon);
            titleText = (TextView) itemView.findViewById(R.id.tv_title);
            avatarImage = (RoundedCornerImageView) itemView.findViewById(R.id.iv_avatar);
            nameText = (TextView) itemView.findViewById(R.id.tv_name);
            likeCountText = (TextView) itemView.findViewById(R.id.tv_like_count);
        }
    }

    public void setClickListener(AttentionHostContract.HostCallback clickListener){
        this.clickListener = clickListener;
    }
    public void setLikeListener(LikeListener likeListener){
        this.likeListener = likeListener;
    }

}
