/*
 * Shows one album's header card above a paged list of its stories, for an album id read from the
 * launching intent. The refresh and load-more listeners reset or advance page and both call
 * loadStories, which sends the request through AlbumStoryLoader. onAlbumLoaded parses each
 * response, keeps the first usable album data for the header, and clears or appends adapter rows
 * according to page. Failed or empty results switch to the base class's fail or empty views, and
 * the title text colour is changed with each state view. Tapping a story or the header's bottom
 * button opens StoryDetailParentActivity.
 */
package com.ralvodor.module.home.ui;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ralvodor.R;
import com.ralvodor.activity.base.BaseListActivity;
import com.ralvodor.bean.AlbumInfoBean;
import com.ralvodor.event.CountEvent;
import com.ralvodor.http.EmptyHttpCallback;
import com.ralvodor.module.home.adapter.AlbumListAdapter;
import com.ralvodor.module.home.storyfeed.AlbumCardHolder;
import com.ralvodor.module.home.storyfeed.AlbumStoryLoader;
import com.ralvodor.module.story.StoryDetailParentActivity;
import com.ralvodor.base.CommonViewHolder;
import com.ralvodor.sharelibrary.helper.AnalyticsTracker;
import com.ralvodor.view.RefreshListView;
import com.ralvodor.util.CheckUtil;
import com.ralvodor.util.GsonUtil;

import java.util.HashMap;

/**
 * 专辑-故事列表页面
 */
public class TimelineAlbumListActivity extends BaseListActivity<com.ralvodor.view.RefreshListView> implements AlbumListAdapter.ItemClickListener {

    /**
     * Intent extra key for the album id, read back as a long in processBiz.
     */
    private static final String EXTRA_ALBUM = "ALBUM";

    /**
     * Launching with albumId 0 opens the page without sending any request, because loadStories
     * skips that id.
     */
    public static void start(Context context, long albumId) {
        context.startActivity(new Intent(context, TimelineAlbumListActivity.class)
                .putExtra(EXTRA_ALBUM, albumId));
    }

    private AlbumCardHolder albumHeader;
    private View headerView;
    private long albumId;
    /**
     * 1-based page number: onRefresh sets it to 1 and onLoadMore increments it before loadStories.
     * onAlbumLoaded reads it to decide between clearing and appending.
     */
    private int page = 1;
    private int pageSize = 20;
    /**
     * Held response used by the header, story clicks and the play-all button. It is replaced only
     * by a page-1 response, or when nothing is held yet.
     */
    private AlbumInfoBean albumInfo;
    private AlbumStoryLoader albumRequest = new AlbumStoryLoader();
    private AlbumListAdapter adapter;

    @Override
    protected void loadLayout() {
        setContentView(R.layout.timeline_album_list);
        listView = (RefreshListView) findViewById(R.id.listView);
        loadEmptyView = findViewById(R.id.ly_load_empty);
        loadingView = (ViewGroup) findViewById(R.id.ly_loading);
        loadFailView = findViewById(R.id.ly_loading_fail);
        listView.setPullRefreshEnable(true);
        listView.setPullLoadEnable(true);
        // The title text starts white (0xffffffff) over the transparent bar. showLoadEmpty and
        // onAlbumLoadFailed switch it to 0xff454545, and showLoading sets it back.
        CommonViewHolder.getHolder(rootView)
                .setTextColor(R.id.text_left, 0xffffffff)
                .setOnClickListener(R.id.navi_bar_leftbtn, this);
    }

    @Override
    protected void setListener() {
        listView.setMyListViewListener(new RefreshListView.ListViewListener() {
            @Override
            public void onRefresh() {
                page = 1;
                loadStories();
            }

            @Override
            public void onLoadMore() {
                page++;
                loadStories();
            }
        });
    }

    @Override
    protected void processBiz() {
        // An id of 0 means the extra was missing. loadStories then returns without sending
        // any request.
        albumId = getIntent().getLongExtra(EXTRA_ALBUM, 0);
        setUseTransparentBar(findViewById(R.id.rel_title));
        headerView = View.inflate(this, R.layout.timeline_album_list_header, null);

        // 底部按钮
        CommonViewHolder.getHolder(headerView)
                .setOnClickListener(R.id.lin_bottom, this);

        albumHeader = new AlbumCardHolder(headerView);
        // Ties the header card to the list's scrolling and to the title background image.
        albumHeader.bindListView(listView, (ImageView) findViewById(R.id.img_title_bg));

        adapter = new AlbumListAdapter(this);
        adapter.setClickListener(this);
        listView.setAdapter(adapter);

        // The request starts before the loading view is shown. A missing album id leaves the
        // loading view up, because no callback ever arrives.
        loadStories();
        showLoading(true);
    }

    private void loadStories() {
        if (albumId == 0) {
            return;
        }
        albumRequest.loadStories(albumId, page, pageSize, new EmptyHttpCallback() {
            @Override
            public void onSuccess(int statusCode, String content) {
                AlbumInfoBean albumInfo = GsonUtil.fromJson(content, AlbumInfoBean.class);
                onAlbumLoaded(albumInfo);
            }

            @Override
            public void onFailure(int statusCode, Throwable error) {
                onAlbumLoadFailed();
            }
        });
    }

    private void onAlbumLoaded(AlbumInfoBean albumInfo) {
        listView.stopRefresh();
        listView.stopLoadMore();
        // A later page never replaces a held album. If page 1 failed and page 2 brings data, page
        // 2 fills the header.
        if (albumInfo != null && albumInfo.data != null && (page == 1 || this.albumInfo == null)) {
            this.albumInfo = albumInfo;
        }
        if (this.albumInfo != null && this.albumInfo.data != null && this.albumInfo.data.album != null) {
            albumHeader.bindAlbumInfo(this.albumInfo.data.album);
        }
        // Success is checked apart from the header update above. A response that carries album
        // data but fails isSuccess still refreshes the header, while the list gets the fail view.
        if (albumInfo != null && albumInfo.isSuccess()) {
            adapter.setNotifyOnChange(false);
            // With notify-on-change off, the clear and addAll reach the list only through the
            // single notifyDataSetChanged below.
            if (page == 1) {
                adapter.clear();
            }
            int pageCount = 0;
            if (albumInfo.data != null) {
                pageCount = CheckUtil.sizeOfCollection(albumInfo.data.storys);
            }
            if (pageCount > 0) {
                adapter.addAll(albumInfo.data.storys);
            }
            adapter.notifyDataSetChanged();
            // The empty view depends on the total row count, not this page. For example, page 3
            // returning nothing while 40 rows are shown keeps the list.
            if (adapter.getCount() == 0) {
                showLoadEmpty();
            } else {
                showLoading(false);
                // An empty page marks load-more as finished. A page with any stories keeps it
                // open.
                listView.setLoadMoreFinished(pageCount == 0);
            }
        } else {
            onAlbumLoadFailed();
        }
    }

    private void onAlbumLoadFailed() {
        CommonViewHolder.getHolder(rootView).setTextColor(R.id.text_left, 0xff454545);
        // Retry reloads whatever page currently holds, without changing it.
        showLoadFail(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadStories();
            }
        });
    }

    @Override
    public void showLoadEmpty() {
        super.showLoadEmpty();
        CommonViewHolder.getHolder(rootView).setTextColor(R.id.text_left, 0xff454545);
    }

    @Override
    public void showLoading(boolean show) {
        super.showLoading(show);
        CommonViewHolder.getHolder(rootView).setTextColor(R.id.text_left, 0xffffffff);
    }

    @Override
    public void clickItem(AlbumInfoBean.StorysBean storysBean) {
        // Opens the story with its own album id and the held album's getup-song flag. The
        // analytics event is sent only for columnType 2 or lower.
        StoryDetailParentActivity.start(this, storysBean.storyId, storysBean.albumId, albumInfo.data.isGetupSong());
        if (albumInfo != null && albumInfo.data != null) {
            int type = albumInfo.data.columnType;
            if (type <= 2) {
                HashMap<String, String> map = new HashMap<>();
                map.put("storyid", String.valueOf(storysBean.storyId));
                map.put("play_type", String.valueOf(type));
                AnalyticsTracker.trackEvent(this, R.string.event_story_list, map);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.navi_bar_leftbtn:
                finish();
                break;
            case R.id.lin_bottom:
                // Play-all starts at the first story of the held album data, which came from page
                // 1. Nothing happens when that list is absent or empty.
                if (albumInfo != null
                        && (albumInfo.data != null ? CheckUtil.sizeOfCollection(albumInfo.data.storys) : 0) > 0) {
                    AnalyticsTracker.trackEvent(this, R.string.event_album_playall_click);
                    AlbumInfoBean.StorysBean item = albumInfo.data.storys.get(0);
                    StoryDetailParentActivity.start(this, item.storyId, item.albumId, albumInfo.data.isGetupSong());
                }
                break;
        }
    }

    /**
     * Each CountEvent redraws the shown rows from the adapter's current data, without a new
     * request.
     */
    public void onEvent(CountEvent event) {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

}
