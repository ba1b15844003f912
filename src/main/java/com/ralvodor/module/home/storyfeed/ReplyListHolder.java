/*
 * View side of the reply list: it finds the list, empty, loading and failure views in the given
 * layout and turns on pull-to-refresh and load-more.
 */
package com.ralvodor.module.home.storyfeed;

import android.view.View;
import android.view.ViewGroup;

import com.ralvodor.R;
import com.ralvodor.base.BaseListViewHolder;
import com.ralvodor.view.RefreshListView;

public class ReplyListHolder extends BaseListViewHolder<RefreshListView> implements StoryReplyContracts.StoryReplyView {

    public ReplyListHolder(View v) {
        super(v);
        // Fills the list and state-view fields of BaseListViewHolder, which StoryReplyController
        // reads through getList() and the show* methods.
        list = (RefreshListView) findView(R.id.listView);
        emptyView = findView(R.id.ly_load_empty);
        container = (ViewGroup) findView(R.id.ly_loading);
        failView = findView(R.id.ly_loading_fail);

        // Both gestures must be on so that StoryReplyController's onRefresh and onLoadMore
        // callbacks can fire.
        list.setPullRefreshEnable(true);
        list.setPullLoadEnable(true);
    }

}
