/*
 * Fetches the community home data and hands it to one CommunityHomeListener. loadCommunityHome
 * sends the request through ApiClient.getCommunity, tagged with the community endpoint's string
 * resource id. The inner callback checks that id, parses a success into CommunityHomeBean, and
 * reports a failure as false with null.
 */
package com.ralvodor.module.discovery.data;

import com.ralvodor.R;
import com.ralvodor.bean.CommunityHomeBean;
import com.ralvodor.http.ApiClient;
import com.ralvodor.http.EmptyHttpCallback;
import com.ralvodor.http.RequestParam;
import com.ralvodor.util.GsonUtil;

/**
 * description: 发现页社区首页数据加载器。
 */
public class CommunityHomeLoader {

    /**
     * Shared by every call to loadCommunityHome; replies are matched by request id, so replies
     * tagged with other ids are ignored.
     */
    private EmptyHttpCallback callback;
    private CommunityHomeListener listener;

    public CommunityHomeLoader(CommunityHomeListener listener) {
        callback = new CommunityHomeCallback();
        this.listener = listener;
    }

    /**
     * 加载社区首页数据
     *
     * @param loadCache 标记是否加载缓存数据
     */
    public void loadCommunityHome(boolean loadCache) {
        RequestParam param = new RequestParam();
        param.setLoadCache(loadCache);
        ApiClient.getInstance().getCommunity(R.string.api_parent_v1_community, param, callback);
    }

    private class CommunityHomeCallback extends EmptyHttpCallback {

        @Override
        public void onSuccess(int requestId, String response) {
            if (requestId == R.string.api_parent_v1_community) {
                CommunityHomeBean entity = GsonUtil.fromJson(response, CommunityHomeBean.class);
                // The listener is called without a null check, so it must be set before any reply
                // arrives.
                listener.onCommunityHome(true, entity);
            }
        }

        @Override
        public void onFailure(int requestId, Throwable throwable) {
            if (requestId == R.string.api_parent_v1_community) {
                listener.onCommunityHome(false, null);
            }
        }
    }

}
