/*
 * Shows the detail page of one hot topic, named by the "topicName" extra that start puts in the
 * intent. loadLayout builds the view. processBiz then joins a timeline adapter, a
 * TopicDetailPresenter backed by TopicRemoteSource, and the refresh list. It attaches the
 * presenter to this activity, its intent and the view, and only then starts it, because start
 * reads the keyword and view that attach sets.
 */
package com.ralvodor.module.home.topic;

import android.content.Context;
import android.content.Intent;

import com.ralvodor.activity.base.FrameMvpActivity;
import com.ralvodor.adapter.BaseListAdapter;
import com.ralvodor.timeline.TimelineAdapter;
import com.ralvodor.timeline.bean.TimelineBean;
import com.ralvodor.timeline.bean.TimelineReplyBean;
import com.ralvodor.topic.TopicDetailViewImpl;

import pull.pullableview.RefreshLayout;

/**
 * 热点话题详情页面
 *
 */
public class HotTopicDetailActivity extends FrameMvpActivity {

    private TopicDetailViewImpl view;
    private TopicDetailPresenter presenter;

    public static void start(Context context, String topicName) {
        Intent intent = new Intent(context, HotTopicDetailActivity.class)
                .putExtra("topicName", topicName);
        context.startActivity(intent);
    }

    @Override
    protected void loadLayout() {
        view = new TopicDetailViewImpl(this);
        setContentView(view.itemView);
    }

    @Override
    protected void processBiz() {
        RefreshLayout refreshLayout = view.getList();

        /*
        动态列表Adapter
         */
        BaseListAdapter<TimelineBean> adapter = new TimelineAdapter(this);
        presenter = new TopicDetailPresenter(refreshLayout, adapter, new TopicRemoteSource());
        adapter.setExtras(new Object[]{presenter});
        refreshLayout.setAdapter(adapter);

        view.setPresenter(presenter);

        presenter.attach(this, getIntent(), view);
        presenter.start();
    }

    /**
     * Forwards a written reply to the presenter to be posted. The null check covers a reply
     * arriving before processBiz has created the presenter; such a reply is dropped.
     */
    public void onEvent(TimelineReplyBean replyBean) {
        if (presenter != null) {
            presenter.submitReply(replyBean);
        }
    }

    @Override
    protected boolean isUseTransparentBar() {
        return true;
    }
}
