/*
 * Adapts a member's posts to single-layout rows showing the cover, title, author, reply count and
 * like count. Each row's container carries its PostBean as a tag, and the adapter's own onClick
 * reads that tag back to pass the post and plate ids to the host callback.
 */
package com.ralvodor.community.attention;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralvodor.base.CommonViewHolder;
import com.ralvodor.community.R;
import com.ralvodor.sharelibrary.helper.ImageUrlHelper;
import com.ralvodor.util.CheckUtil;

import java.util.List;

import pull.adapter.BaseRecyclerAdapter;

/**
 * 关注页面适配器
 */

public class HistoryAdapter extends BaseRecyclerAdapter<CommunityInfoUserRecordBean.PostBean> implements View.OnClickListener {

    /**
     * Optional: when it is not set, row taps do nothing.
     */
    private AttentionHostContract.HostCallback listener;

    public HistoryAdapter(Context context) {
        super(context);
    }

    @Override
    public ViewHolder createItemHolder(ViewGroup parent, int viewType) {
        ViewHolder viewHolder;
        View view;
        view = LayoutInflater.from(context).inflate(R.layout.bm_community_info_history_item, parent, false);
        viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void bindItem(ViewHolder holder, int position) {
        // Returns without binding when the position has no item, leaving the recycled row's old
        // content in place.
        CommunityInfoUserRecordBean.PostBean data = getItem(position);
        if (data == null) {
            return;
        }
        // The cover list is preferred; thumbnails are used only when the cover list is empty or
        // null.
        List<String> pics = CheckUtil.isCollectionEmpty(data.cover) ? data.thumbnail : data.cover;
        // When neither list has an image, an empty URL is passed, and bm_image_post_empty is given
        // as both drawable arguments.
        String picture = CheckUtil.isCollectionEmpty(pics) ? "" : ImageUrlHelper.addOriginalSuffix(pics.get(0));
        CommonViewHolder.getHolder(holder.itemView)
                .setText(R.id.tv_title, data.title)
                .setText(R.id.tv_name, data.nick)
                .setText(R.id.tv_comment_num, String.valueOf(data.replys))
                .setText(R.id.tv_like_num, String.valueOf(data.likeCount))
                .setImageUrlWithRes(R.id.image, R.drawable.bm_image_post_empty, R.drawable.bm_image_post_empty, picture)
                .setVisible(R.id.iv_icon, data.isVideo())
                .setTag(R.id.container, data)
                .setOnClickListener(R.id.container, this);
    }

    @Override
    public void onClick(View v) {
        if (listener == null) {
            return;
        }
        int id = v.getId();
        if (id == R.id.container) {
            CommunityInfoUserRecordBean.PostBean data = (CommunityInfoUserRecordBean.PostBean) v.getTag();
            // Forwards the ids of whichever post was bound to the tapped row most recently.
            listener.clickItem(getContext(), data.post_id, data.plate_id);
        }
    }

    public void setClickListener(AttentionHostContract.HostCallback listener) {
        this.listener = listener;
    }
}
