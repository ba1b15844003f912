/*
 * Lists past topic activities. loadLayout creates the view, then processBiz builds a
 * TopicHistoryPresenter over this activity and view, links it to the view and starts it so the
 * first page loads. start opens this screen with no extras.
 */
package com.ralvodor.module.home.topic;

import android.content.Context;
import android.content.Intent;

import com.ralvodor.activity.base.FrameMvpActivity;
import com.ralvodor.topic.TopicHistoryViewImpl;

/**
 * 历史活动列表页
 *
 */
public class HotTopicHistoryActivity extends FrameMvpActivity {

    private TopicHistoryViewImpl view;

    @Override
    protected void loadLayout() {
        view = new TopicHistoryViewImpl(this);
        setContentView(view.itemView);
    }

    @Override
    protected void processBiz() {
        TopicHistoryPresenter presenter = new TopicHistoryPresenter(this, view);

        view.setPresenter(presenter);

        presenter.start();
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, HotTopicHistoryActivity.class);
        context.startActivity(intent);
    }

}
