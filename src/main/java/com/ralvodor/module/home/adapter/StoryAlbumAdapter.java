/*
 * Shows album entries in a RAdapter list and reports taps on them. Each bind fills the row through
 * CommonViewHolder, stores the album as the tag of the clickable container and makes the adapter
 * itself that container's click handler. onClick reads the tag back and passes the album to the
 * AlbumClickListener given to setItemClickListener. Taps are ignored when no listener is set or
 * when CheckUtil reports a rapid click.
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

import pull.adapter.RAdapter;

/**
 * 专辑列表adapter
 */

public class StoryAlbumAdapter extends RAdapter<DailyStoryAlbumBean.AlbumsBean> implements View.OnClickListener {

    /**
     * Created once from the constructor's context and reused for every row inflation.
     */
    private final LayoutInflater inflater;

    public StoryAlbumAdapter(Context context) {
        super(context);
        this.inflater = LayoutInflater.from(context);
    }

    public void setItemClickListener(AlbumClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    private AlbumClickListener itemClickListener;

    public interface AlbumClickListener {
        void onAlbumClick(DailyStoryAlbumBean.AlbumsBean albumBean);
    }

    @Override
    public RHolder onCreateItemView(ViewGroup viewGroup, int i) {
        return new RHolder(this.inflater.inflate(R.layout.timeline_album_home_header_item, viewGroup, false));
    }

    @Override
    public void onBindItemView(RHolder rHolder, int i) {
        DailyStoryAlbumBean.AlbumsBean bean = getItem(i);

        // tv_content is visible only on the last row; with 4 albums, only position 3 shows it.
        CommonViewHolder.getHolder(rHolder.itemView)
                .setVisible(R.id.tv_content, i == getDataCount() - 1 )
                .setText(R.id.tv_count, String.valueOf(bean.pvCount))
                .setText(R.id.tv_bottom,bean.albumName)
                .setImageUrl(R.id.img_icon, bean.albumIcon)//专辑icon
                .setImageUrl(R.id.image, bean.thumbnail) //封面
                .setTag(R.id.rel_container, bean)
                .setOnClickListener(R.id.rel_container, this);
    }


    @Override
    public void onClick(View v) {
        if (itemClickListener == null) {
            return;
        }
        if (CheckUtil.isRapidClick()) {
            return;
        }
        switch (v.getId()) {
            case R.id.rel_container:
                if (itemClickListener != null) {
                    // The tag is set on every bind, so a recycled row reports the album it shows
                    // now, not one from an earlier binding.
                    itemClickListener.onAlbumClick((DailyStoryAlbumBean.AlbumsBean) v.getTag());
                }
                break;
            default:
                break;
        }
    }
}
