/*
 * Fetches one page of an expert's personal home and reports it to an ExpertDetailListener.
 * loadExpertDetail sends the request through ApiClient.getCommunity, tagged with the expert-detail
 * resource id. The inner callback reacts only to that id: it parses a success into
 * ExpertPersonalHomeBean and reports a failure as false with null.
 */
package com.ralvodor.module.discovery.data;

import com.ralvodor.R;
import com.ralvodor.bean.ExpertPersonalHomeBean;
import com.ralvodor.http.ApiClient;
import com.ralvodor.http.EmptyHttpCallback;
import com.ralvodor.http.RequestParam;
import com.ralvodor.util.GsonUtil;

/**
 * description: 专家个人主页数据加载器。
 */
public class ExpertDetailLoader {

    private ExpertDetailListener listener;
    /**
     * One instance handles every call, and the listener gets no expert id back, so replies for
     * different experts cannot be told apart.
     */
    private EmptyHttpCallback callback;

    public ExpertDetailLoader(ExpertDetailListener listener) {
        callback = new ExpertDetailCallback();
        this.listener = listener;
    }

    /**
     * 获取专家个人主页数据
     *
     * @param loadCache 标记是否读取缓存数据
     * @param expertId  专家ID
     * @param page      页码
     * @param pageSize  每页数量
     */
    public void loadExpertDetail(boolean loadCache, int expertId, int page, int pageSize) {
        RequestParam param = new RequestParam();
        param.setLoadCache(loadCache);
        param.addParam("page", "" + page);
        // expertid is passed as an int, while page and page_size are built as strings first.
        param.addParam("expertid", expertId);
        param.addParam("page_size", "" + pageSize);
        ApiClient.getInstance().getCommunity(R.string.api_parent_v1_expert_detail, param, callback);
    }

    private class ExpertDetailCallback extends EmptyHttpCallback {

        @Override
        public void onSuccess(int requestId, String response) {
            if (requestId == R.string.api_parent_v1_expert_detail) {
                ExpertPersonalHomeBean entity = GsonUtil.fromJson(response, ExpertPersonalHomeBean.class);
                listener.onExpertDetail(true, entity);
            }
        }

        @Override
        public void onFailure(int requestId, Throwable throwable) {
            if (requestId == R.string.api_parent_v1_expert_detail) {
                listener.onExpertDetail(false, null);
            }
        }
    }
}
