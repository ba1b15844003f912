/*
 * Loads past topics page by page into a TopicHistoryAdapter and opens a topic's detail page when
 * one is clicked. The constructor sets up the list with a 10 dp spacer header, pull-to-refresh and
 * load-more. Both gestures set the shared pageNo field and call loadPage, and start does the same
 * for page 1. Each successful response either replaces the list (page 1) or is appended to it.
 */
package com.ralvodor.module.home.topic;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.ralvodor.R;
import com.ralvodor.http.EmptyHttpCallback;
import com.ralvodor.parseBean.TopicHistoryParseBean;
import com.ralvodor.view.RefreshListView;
import com.ralvodor.topic.TopicHistoryAdapter;
import com.ralvodor.topic.TopicHistoryContract;
import com.ralvodor.topic.TopicHistoryViewImpl;
import com.ralvodor.util.CheckUtil;
import com.ralvodor.util.DisplayUtil;
import com.ralvodor.util.GsonUtil;
import com.ralvodor.util.ToastUtils;

import java.util.List;

/**
 * 历史活动列表 Presenter
 *
 */
class TopicHistoryPresenter implements TopicHistoryContract.TopicHistoryPresenter {

    private final Activity activity;
    private final TopicHistoryViewImpl view;
    private final RefreshListView listView;
    private final TopicListRequestSource requestSource;
    private final TopicHistoryAdapter adapter;

    private int pageNo = 1;

    public TopicHistoryPresenter(Activity activity, TopicHistoryViewImpl view) {
        this.activity = activity;
        this.view = view;

        listView = view.getList();
        requestSource = new TopicListRequestSource();
        adapter = new TopicHistoryAdapter(activity);
        adapter.setListener(this);

        View header = new View(activity);
        header.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtil.dipToPx(activity, 10.0F)));
        listView.addHeaderView(header);
        listView.setPullRefreshEnable(true);
        listView.setPullLoadEnable(true);
        listView.setAdapter(adapter);
        listView.setMyListViewListener(new RefreshListView.ListViewListener() {
            @Override
            public void onRefresh() {
                pageNo = 1;
                loadPage();
            }

            @Override
            public void onLoadMore() {
                pageNo++;
                loadPage();
            }
        });
    }

    @Override
    public void start() {
        pageNo = 1;
        loadPage();
    }

    private void loadPage() {
        // Asks for pageNo with a page size of 10 and validStatus 4, the value this screen always
        // sends.
        requestSource.requestHistoryPage(4, pageNo, 10, new EmptyHttpCallback() {
            @Override
            public void onSuccess(int apiId, String responseString) {
                view.showLoading(false);
                TopicHistoryParseBean bean = GsonUtil.fromJson(responseString, TopicHistoryParseBean.class);
                showTopics(bean);
            }

            @Override
            public void onFailure(int apiId, Throwable error) {
                // A transport failure shows the full-screen failure view whatever page was asked
                // for.
                view.showLoadFail();
            }
        });
    }

    private void showTopics(TopicHistoryParseBean bean) {
        // An unusable response shows the failure view only on page 1; later pages just show a
        // toast, so loaded topics stay visible.
        if (bean == null || !bean.isSuccess()) {
            if (pageNo == 1) {
                view.showLoadFail();
            } else {
                ToastUtils.showBottomToastRes(R.string.bm_cus_fail_tips);
            }
            return;
        }
        // Change notification is turned off so that clear and addAll are followed by one explicit
        // notifyDataSetChanged.
        adapter.setNotifyOnChange(false);
        if (pageNo == 1) {
            adapter.clear();
        }
        List<TopicHistoryParseBean.TopicsBean> topics = bean.data.topics;
        if (topics != null) {
            adapter.addAll(topics);
        }
        adapter.notifyDataSetChanged();
        // The list shows its no-more-content state only when it already holds topics and the
        // latest page brought none, for example 12 topics shown and page 3 empty. An empty list
        // gets the empty view below instead.
        listView.updateNoContent(adapter.getCount() > 0 && CheckUtil.isCollectionEmpty(topics));
        if (adapter.getCount() == 0) {
            view.showLoadEmpty();
        }
    }

    @Override
    public void onBackClick() {
        activity.finish();
    }

    /**
     * Opens the detail screen with the topic's name, which becomes that screen's "topicName" extra
     * and its request keyword.
     */
    @Override
    public void onHistoryItemClick(Context context, TopicHistoryParseBean.TopicsBean item) {
        HotTopicDetailActivity.start(context, item.name);
    }
}
