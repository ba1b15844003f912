/*
 * Builds the album header, a horizontal RecyclerView of albums. A click on an album is recorded
 * with the analytics tracker and then opens TimelineAlbumListActivity for that album's id.
 * showAlbums replaces the adapter's contents with a new album list, or hides the whole header
 * container when there are no albums.
 */
package com.ralvodor.module.home.storyfeed;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.ralvodor.R;
import com.ralvodor.base.CommonViewHolder;
import com.ralvodor.bean.DailyStoryAlbumBean;
import com.ralvodor.module.home.adapter.AlbumHeaderAdapter;
import com.ralvodor.module.home.ui.TimelineAlbumListActivity;
import com.ralvodor.sharelibrary.helper.AnalyticsTracker;
import com.ralvodor.util.CheckUtil;
import mvp.base.holder.BaseViewHolder;

public class AlbumHeaderHolder extends BaseViewHolder {

    private final RecyclerView albumList;
    private final AlbumHeaderAdapter albumAdapter;

    public AlbumHeaderHolder(final Context context) {
        // The layout is inflated with no parent, and the caller attaches the resulting itemView.
        super(View.inflate(context, R.layout.timeline_album_home_header, null));
        albumList = (RecyclerView) findView(R.id.recyclerView);

        albumList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        albumAdapter = new AlbumHeaderAdapter(getContext());
        albumAdapter.setAlbumClickListener(new AlbumHeaderAdapter.OnAlbumClickListener() {
            @Override
            public void onAlbumClick(DailyStoryAlbumBean.AlbumsBean album) {
                // The event is tracked before navigation, with the constructor's context, while
                // the activity is started from getContext().
                AnalyticsTracker.trackEvent(context, R.string.event_album_click);
                TimelineAlbumListActivity.start(getContext(), album.albumId);
            }
        });
        albumList.setAdapter(albumAdapter);
    }

    public void showAlbums(DailyStoryAlbumBean dataBean) {
        // Every link from the bean down to the albums list has to be non-null and non-empty, or
        // the container is hidden.
        if (dataBean != null && dataBean.data != null && !CheckUtil.isCollectionEmpty(dataBean.data.albums)) {
            CommonViewHolder.getHolder(itemView).setVisible(R.id.rel_container, true);
            // Clearing before addAll makes each call replace the shown albums rather than add to
            // them.
            albumAdapter.getData().clear();
            albumAdapter.getData().addAll(dataBean.data.albums);
            albumAdapter.notifyDataSetChanged();
        } else {
            CommonViewHolder.getHolder(itemView).setVisible(R.id.rel_container, false);
        }
    }

}
