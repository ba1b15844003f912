/*
 * Binds liked-post beans to rows of a shared post layout and forwards taps and long presses on
 * each row's container to a listener; the activity passes itself. Each bound container carries its
 * bean as a view tag. The adapter is the single click and long-click handler for every row, so
 * both handlers recover the row's bean from that tag rather than from a position.
 */
package com.ralvodor.module.discoverydata.mylikerecord;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralvodor.R;
import com.ralvodor.base.CommonViewHolder;
import com.ralvodor.sharelibrary.helper.ImageUrlHelper;
import com.ralvodor.util.CheckUtil;

import java.util.List;

import pull.adapter.BaseRecyclerAdapter;

public class MyLikeRecordAdapter extends BaseRecyclerAdapter<MyLikeRecordBean.PostBean> implements View.OnClickListener, View.OnLongClickListener {

    /**
     * May be null; both handlers check it before forwarding anything.
     */
    private LikeRecordItemListener listener;

    public MyLikeRecordAdapter(Context context, LikeRecordItemListener listener) {
        super(context);
        this.listener = listener;
    }

    @Override
    public ViewHolder createItemHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.layout_community_post_info_item, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void bindItem(ViewHolder holder, int pos) {
        MyLikeRecordBean.PostBean item = getItem(pos);
        // A null item returns early, so the row keeps whatever a previous bind left in it.
        if (item == null) {
            return;
        }
        List<String> covers;
        // Cover images take priority; thumbnails are used only when the cover list is null or
        // empty.
        if (CheckUtil.isCollectionEmpty(item.cover)) {
            covers = item.thumbnail;
        } else {
            covers = item.cover;
        }
        // Stays empty when neither list has an entry; only the first image of the chosen list is
        // ever used.
        String cover = "";
        if (!CheckUtil.isCollectionEmpty(covers)) {
            cover = ImageUrlHelper.addOriginalSuffix(covers.get(0));
        }
        // The bean is stored as the container's tag so the shared handlers below can tell which
        // row was touched.
        CommonViewHolder.getHolder(holder.itemView)
                .setText(R.id.tv_title, item.title)
                .setText(R.id.tv_name, item.nick)
                .setText(R.id.tv_comment_num, String.valueOf(item.replys))
                .setText(R.id.tv_like_num, String.valueOf(item.likeCount))
                .setVisible(R.id.iv_icon, item.isVideo())
                .setImageUrlWithRes(R.id.image, R.drawable.bm_image_post_empty, R.drawable.bm_image_post_empty, cover)
                .setTag(R.id.container, item)
                .setOnClickListener(R.id.container, this)
                .setOnLongClickListener(R.id.container, this);
    }

    @Override
    public void onClick(View v) {
        if (listener == null) {
            return;
        }
        // Only container views are handled; the tag set in bindItem supplies the row's bean.
        if (v.getId() == R.id.container) {
            MyLikeRecordBean.PostBean item = (MyLikeRecordBean.PostBean) v.getTag();
            listener.onClickItem(item);
        }
    }

    @Override
    public boolean onLongClick(View v) {
        if (v.getId() == R.id.container) {
            // Returns true only when the listener was actually called.
            if (listener != null) {
                MyLikeRecordBean.PostBean item = (MyLikeRecordBean.PostBean) v.getTag();
                listener.onLongClickItem(item);
                return true;
            }
        }
        // Long clicks that were not handled above are not consumed.
        return false;
    }

    /**
     * Implemented by the hosting screen, which receives the bean that was bound to the pressed
     * row.
     */
    public interface LikeRecordItemListener {
        void onClickItem(MyLikeRecordBean.PostBean item);

        void onLongClickItem(MyLikeRecordBean.PostBean item);
    }
}
