/*
 * Binds recently viewed post records to rows of the shared post layout and sends taps and long
 * presses on each row's container to a listener. Each record is stored as its container's tag when
 * bound. The adapter is the single click and long-click handler for every row, so both handlers
 * read the row's record back from that tag.
 */
package com.ralvodor.module.discoverydata.myrecenthistory;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralvodor.R;
import com.ralvodor.base.CommonViewHolder;
import com.ralvodor.sharelibrary.helper.ImageUrlHelper;

import pull.adapter.BaseRecyclerAdapter;

public class MyRecentRecordAdapter extends BaseRecyclerAdapter<MyRecentRecordBean> implements View.OnClickListener, View.OnLongClickListener {

    private RecentRecordItemListener listener;

    public MyRecentRecordAdapter(Context context, RecentRecordItemListener listener) {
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
        MyRecentRecordBean item = getItem(pos);
        // A null item returns early, so the row keeps whatever a previous bind left in it.
        if (item == null) {
            return;
        }
        // A record holds a single cover url; when it is null or empty, the image is given an empty
        // url.
        String cover = "";
        if (!TextUtils.isEmpty(item.cover)) {
            cover = ImageUrlHelper.addOriginalSuffix(item.cover);
        }
        // The tag set here is what onClick and onLongClick cast back to a record.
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
        // A tap does nothing when no listener was given.
        if (listener == null) {
            return;
        }
        if (v.getId() == R.id.container) {
            MyRecentRecordBean item = (MyRecentRecordBean) v.getTag();
            listener.onClickItem(item);
        }
    }

    @Override
    public boolean onLongClick(View v) {
        // A long press on a container is consumed even when there is no listener to call.
        if (v.getId() == R.id.container) {
            if (listener != null) {
                MyRecentRecordBean item = (MyRecentRecordBean) v.getTag();
                listener.onLongClickItem(item);
            }
            return true;
        }
        // Long clicks on other views are not consumed.
        return false;
    }

    /**
     * Implemented by the hosting screen, which receives the record bound to the pressed row.
     */
    public interface RecentRecordItemListener {
        void onClickItem(MyRecentRecordBean bean);

        void onLongClickItem(MyRecentRecordBean bean);
    }
}
