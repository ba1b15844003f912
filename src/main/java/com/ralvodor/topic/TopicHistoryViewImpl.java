/*
 * Shows the topic history screen inside a CusRelativeLayout, which supplies the title, back
 * button, list and the loading, fail and empty views. Loading, fail and empty states are switched
 * on that layout. Each state change also ends any refresh or load-more in progress on the list.
 * Back taps go to the presenter once setPresenter has been called.
 */
package com.ralvodor.topic;

import android.content.Context;
import android.view.View;

import com.ralvodor.base.BaseListViewHolder;
import com.ralvodor.sharelibrary.view.CusRelativeLayout;
import com.ralvodor.view.RefreshListView;
import com.ralvodor.timeline.R;
import com.ralvodor.topic.TopicHistoryContract.TopicHistoryPresenter;
import com.ralvodor.topic.TopicHistoryContract.TopicHistoryView;

public class TopicHistoryViewImpl extends BaseListViewHolder<RefreshListView> implements TopicHistoryView {

    private CusRelativeLayout parentLayout;
    private TopicHistoryPresenter presenter;

    public TopicHistoryViewImpl(Context context) {
        super(View.inflate(context, R.layout.bm_hottopic_history_view, null));
        parentLayout = (CusRelativeLayout) findView(R.id.rel_parent);
        // The list is taken from the layout's own refreshListView field rather than looked up by
        // id.
        list = parentLayout.refreshListView;
        parentLayout.titleText.setText("话题活动");
        parentLayout.backView.setVisibility(View.VISIBLE);
        parentLayout.backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back tap does nothing until a presenter has been set.
                if (presenter != null) {
                    presenter.onBackClick();
                }
            }
        });
    }

    @Override
    public void showLoading(boolean showLoading) {
        if (showLoading) {
            parentLayout.showLoadingView();
        } else {
            parentLayout.hideLoadingView();
        }
        // Stopping both refresh and load-more here means the pull indicators close whichever one
        // started the load.
        list.stopRefresh();
        list.stopLoadMore();
    }

    @Override
    public void showLoadFail() {
        parentLayout.showFailView();
        list.stopRefresh();
        list.stopLoadMore();
    }

    @Override
    public void showLoadEmpty() {
        parentLayout.showEmptyView();
        list.stopRefresh();
        list.stopLoadMore();
    }

    @Override
    public void setPresenter(TopicHistoryPresenter presenter) {
        this.presenter = presenter;
    }
}
