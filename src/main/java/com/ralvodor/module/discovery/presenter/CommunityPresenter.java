/*
 * Connects a CommunityHomeCallback view to a CommunityHomeLoader and handles navigation from the
 * community home. The constructor builds the loader with this presenter as its listener.
 * requestCommunityHome passes the empty flag to the loader, and onCommunityHome relays that flag
 * and the bean back to the view unchanged. Clicks on posts and plates start activities directly
 * from the Context that is passed in.
 */
package com.ralvodor.module.discovery.presenter;

import android.content.Context;
import android.content.Intent;

import com.ralvodor.R;
import com.ralvodor.activity.HuatiListActivity;
import com.ralvodor.bean.CommunityHomeBean;
import com.ralvodor.module.discovery.activity.TopicDetailActivity;
import com.ralvodor.module.discovery.adapter.PlatesAdapter;
import com.ralvodor.module.discovery.data.CommunityHomeListener;
import com.ralvodor.module.discovery.data.CommunityHomeLoader;
import com.ralvodor.module.discovery.inter.CommunityHomeCallback;
import com.ralvodor.util.AppLog;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

public class CommunityPresenter implements PlatesAdapter.OnPlateClickListener,CommunityHomeListener {
    private CommunityHomeCallback view;
    private CommunityHomeLoader communityModel;

    public CommunityPresenter(CommunityHomeCallback view) {
        this.view=view;
        initModel();
    }

    private void initModel() {
        communityModel=new CommunityHomeLoader(this);
    }

    public void requestCommunityHome(boolean empty){
        communityModel.loadCommunityHome(empty);
    }

    public void openTopicDetail(Context context,String plateId, String postId) {
        Intent intent = new Intent();
        intent.setClass(context, TopicDetailActivity.class);
        // Marked post_source_9, while the hot-topic clicks in DiscoverPresenter and
        // TopicListPresenter send post_source_4.
        intent.putExtra("COMMUNITY_POST_SOURCE", "post_source_9");
        intent.putExtra("post_id", postId);
        intent.putExtra("plate_id",plateId);
        context.startActivity(intent);
    }

    @Override
    public void onCommunityHome(boolean empty,CommunityHomeBean bean) {
        view.onGetCommunityHomeDataFinish(empty,bean);
    }

    @Override
    public void onPlateClick(Context context, CommunityHomeBean.PlatesBean bean) {
        // A null plate is ignored: no activity starts and no analytics event is sent.
        if (bean != null) {
            Intent intent = new Intent(context, HuatiListActivity.class);
            intent.putExtra("COMMUNITY_PLATE", bean);
            intent.putExtra("backString",
                    context.getString(R.string.title_section_community_entrance));
            context.startActivity(intent);
            AppLog.logInfo("进入话题列表: plate = " + bean);
            // The analytics event carries the plate's id and name, while the whole plate travels
            // to the list screen as the COMMUNITY_PLATE extra.
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("plate_id", bean.plate_id);
            map.put("name", bean.name);
            MobclickAgent.onEvent(context, "EVENT_DISCOVER_PLATE", map);
        }
    }
}
