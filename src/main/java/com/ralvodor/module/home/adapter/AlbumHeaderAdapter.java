/*
 * Binds album entries into the rows of a recycler header strip and sends row taps to one
 * registered listener. Each row's container holds its album bean as a view tag, so the single
 * onClick can tell which album was tapped without a listener per row. A tap is dropped when no
 * listener is set or when the click throttle reports a rapid repeat.
 */
package com.ralvodor.module.home.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralvodor.R;
import com.ralvodor.base.CommonViewHolder;
import com.ralvodor.bean.DailyStoryAlbumBean;
import com.ralvodor.util.CheckUtil;

import pull.adapter.BaseRecyclerAdapter;

public class AlbumHeaderAdapter extends BaseRecyclerAdapter<DailyStoryAlbumBean.AlbumsBean> implements View.OnClickListener {
    private OnAlbumClickListener albumClickListener;
    private final LayoutInflater inflater;

    public interface OnAlbumClickListener {
        void onAlbumClick(DailyStoryAlbumBean.AlbumsBean bean);
    }

    public AlbumHeaderAdapter(Context context) {
        super(context);
        inflater = LayoutInflater.from(context);
    }

    @Override
    public ViewHolder createItemHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(inflater.inflate(R.layout.timeline_album_home_header_item, parent, false));
    }

    @Override
    public void bindItem(ViewHolder holder, int position) {
        // The cast is needed because getItem comes from the base recycler adapter, and the item
        // list is expected to hold album beans.
        DailyStoryAlbumBean.AlbumsBean bean = (DailyStoryAlbumBean.AlbumsBean) getItem(position);

        // The content text shows only on the last row, where position equals getDataCount() minus
        // one; with three albums only position 2 shows it.
        CommonViewHolder.getHolder(holder.itemView)
                .setVisible(R.id.tv_content, position == getDataCount() - 1)
                .setText(R.id.tv_count, String.valueOf(bean.pvCount))
                .setText(R.id.tv_bottom, bean.albumName)
                .setImageUrl(R.id.img_icon, bean.albumIcon)
                .setImageUrl(R.id.image, bean.thumbnail)
                .setTag(R.id.rel_container, bean)
                .setOnClickListener(R.id.rel_container, this);
    }

    @Override
    public void onClick(View v) {
        if (albumClickListener == null) {
            return;
        }
        // The throttle is queried only after the listener check, so it is consulted only when a
        // tap could actually be delivered.
        if (CheckUtil.isRapidClick()) {
            return;
        }

        int id = v.getId();
        if (id == R.id.rel_container) {
            if (albumClickListener != null) {
                albumClickListener.onAlbumClick((DailyStoryAlbumBean.AlbumsBean) v.getTag());
            }
        }
    }

    public void setAlbumClickListener(OnAlbumClickListener albumClickListener) {
        this.albumClickListener = albumClickListener;
    }
}
