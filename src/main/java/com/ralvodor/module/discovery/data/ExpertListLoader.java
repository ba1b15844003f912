/*
 * Fetches a page of the expert list and reports it to an ExpertListListener. loadExperts sends
 * page, page_size and the cache flag through ApiClient.getCommunity. The inner callback acts only
 * on the expert endpoint's id: it parses a success into ExpertListBean and reports a failure as
 * false with null.
 */
package com.ralvodor.module.discovery.data;

import com.ralvodor.R;
import com.ralvodor.bean.ExpertListBean;
import com.ralvodor.http.ApiClient;
import com.ralvodor.http.EmptyHttpCallback;
import com.ralvodor.http.RequestParam;
import com.ralvodor.util.GsonUtil;

/**
 * description: 专家列表数据加载器。
 */
public class ExpertListLoader {

    private ExpertListListener listener;
    private EmptyHttpCallback callback;

    public ExpertListLoader(ExpertListListener listener) {
        callback = new ExpertListCallback();
        this.listener = listener;
    }


    /**
     * 获取专家列表数据
     *
     * @param loadCache 标记是否加载缓存数据
     * @param page      页码
     * @param pageSize  数量
     */
    public void loadExperts(boolean loadCache, int page, int pageSize) {
        RequestParam param = new RequestParam();
        param.setLoadCache(loadCache);
        // Paging goes as decimal strings: page 1 with size 10 gives "1" and "10".
        param.addParam("page", "" + page);
        param.addParam("page_size", "" + pageSize);
        ApiClient.getInstance().getCommunity(R.string.api_parent_v1_expert, param, callback);
    }

    private class ExpertListCallback extends EmptyHttpCallback {

        @Override
        public void onSuccess(int requestId, String response) {
            if (requestId == R.string.api_parent_v1_expert) {
                ExpertListBean entity = GsonUtil.fromJson(response, ExpertListBean.class);
                listener.onExpertList(true, entity);
            }
        }

        @Override
        public void onFailure(int requestId, Throwable throwable) {
            if (requestId == R.string.api_parent_v1_expert) {
                // The throwable is dropped, so listeners only learn that the load failed.
                listener.onExpertList(false, null);
            }
        }
    }

}
