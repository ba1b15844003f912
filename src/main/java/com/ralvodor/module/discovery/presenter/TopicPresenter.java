/*
 * Relays a special topic's article pages from SpecialTopicLoader to a TopicArticleCallback view,
 * and opens TopicDetailActivity for a chosen article. The loader gets this presenter as its
 * listener at construction, so loadTopicArticles only starts the request and onSpecialTopic
 * forwards the bean with its needEnt flag.
 */
package com.ralvodor.module.discovery.presenter;

import android.content.Context;
import android.content.Intent;

import com.ralvodor.bean.SpecialTopicBean;
import com.ralvodor.module.discovery.activity.TopicDetailActivity;
import com.ralvodor.module.discovery.data.SpecialTopicListener;
import com.ralvodor.module.discovery.data.SpecialTopicLoader;
import com.ralvodor.module.discovery.inter.TopicArticleCallback;

public class TopicPresenter implements SpecialTopicListener {

    private TopicArticleCallback view;

    private SpecialTopicLoader topicModel;

    public TopicPresenter(TopicArticleCallback callback) {
        this.view = callback;
        initModel();
    }

    public void loadTopicArticles(boolean needEnt, int uid, int page, int pagesize) {
        topicModel.loadSpecialTopic(needEnt, uid, page, pagesize);
    }

    private void initModel() {
        topicModel = new SpecialTopicLoader(this);
    }


    public void openTopicDetail(Context context, String tid, String fid) {
        Intent intent = new Intent();
        // fid is stored as post_id and tid as plate_id, the same keys ExpertHomePresenter uses to
        // open this screen.
        intent.setClass(context, TopicDetailActivity.class);
        intent.putExtra("post_id", fid);
        intent.putExtra("plate_id", tid);
        context.startActivity(intent);
    }


    @Override
    public void onSpecialTopic(boolean needEnt, SpecialTopicBean bean) {
        view.onGetTopicArticleListFinish(needEnt, bean);
    }

}
