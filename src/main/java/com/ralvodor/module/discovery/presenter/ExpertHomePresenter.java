/*
 * Relays an expert's personal-home article pages from ExpertDetailLoader to an
 * ExpertArticleCallback view, and opens TopicDetailActivity for a chosen article. The presenter
 * hands itself to the loader as listener when it is constructed, so results requested through
 * loadExpertArticles come back through onExpertDetail.
 */
package com.ralvodor.module.discovery.presenter;

import android.content.Context;
import android.content.Intent;

import com.ralvodor.bean.ExpertPersonalHomeBean;
import com.ralvodor.module.discovery.activity.TopicDetailActivity;
import com.ralvodor.module.discovery.data.ExpertDetailListener;
import com.ralvodor.module.discovery.data.ExpertDetailLoader;
import com.ralvodor.module.discovery.inter.ExpertArticleCallback;

public class ExpertHomePresenter implements ExpertDetailListener {

    private ExpertArticleCallback view;

    private ExpertDetailLoader articleModel;

    public ExpertHomePresenter(ExpertArticleCallback callback) {
        this.view = callback;
        initModel();
    }

    /**
     * Nothing is returned here; the loader reports the page through onExpertDetail, which passes
     * needEnt on to the view unchanged.
     */
    public void loadExpertArticles(boolean needEnt, int uid, int page, int pagesize) {
        articleModel.loadExpertDetail(needEnt, uid, page, pagesize);
    }

    private void initModel() {
        articleModel = new ExpertDetailLoader(this);
    }


    @Override
    public void onExpertDetail(boolean needEnt, ExpertPersonalHomeBean bean) {
        view.onGetExpertArticleListFinish(needEnt, bean);
    }


    public void openTopicDetail(Context context, String tid, String fid) {
        Intent intent = new Intent();
        // The fid argument is stored under post_id and tid under plate_id, so callers must pass
        // them in that order.
        intent.setClass(context, TopicDetailActivity.class);
        intent.putExtra("post_id", fid);
        intent.putExtra("plate_id", tid);
        context.startActivity(intent);
    }
}
