/*
 * Loads pages of experts through ExpertListLoader and hands each result to an ExpertListCallback
 * view, and starts ExpertPersonalHomeActivity for a chosen expert. The loader is created with this
 * presenter as its listener, so loadExpertList only starts the request and onExpertList forwards
 * the bean together with its needEnt flag.
 */
package com.ralvodor.module.discovery.presenter;

import android.content.Context;
import android.content.Intent;

import com.ralvodor.bean.ExpertListBean;
import com.ralvodor.module.discovery.activity.ExpertPersonalHomeActivity;
import com.ralvodor.module.discovery.data.ExpertListListener;
import com.ralvodor.module.discovery.data.ExpertListLoader;
import com.ralvodor.module.discovery.inter.ExpertListCallback;

/**
 * 专家列表presenter
 */

public class ExpertListPresenter implements ExpertListListener {

    private ExpertListCallback view;

    private ExpertListLoader expertModel;

    public ExpertListPresenter(ExpertListCallback callback) {
        this.view = callback;
        initModel();
    }

    public void loadExpertList(boolean needEnt, int page, int pagesize) {
        expertModel.loadExperts(needEnt, page, pagesize);
    }

    private void initModel() {
        expertModel = new ExpertListLoader(this);
    }

    public void openExpertHome(Context context, int uid, String uname, String avatar) {
        Intent intent = new Intent(context, ExpertPersonalHomeActivity.class);
        // The expert id goes in as an int extra and the avatar under expert_cover, so the
        // receiving screen must read these keys with matching types.
        intent.putExtra("expertid", uid);
        intent.putExtra("expert_cover", avatar);
        intent.putExtra("expert_name", uname);
        context.startActivity(intent);
    }

    @Override
    public void onExpertList(boolean needEnt, ExpertListBean bean) {
        view.onGetExpertListFinish(needEnt, bean);
    }
}
