/*
 * Fetches one page of a special topic's detail and reports it to a SpecialTopicListener.
 * loadSpecialTopic sends page, topicid, page_size and the cache flag through
 * ApiClient.getCommunity. The inner callback acts only on the topic endpoint's id: it parses a
 * success into SpecialTopicBean and reports a failure as false with null.
 */
package com.ralvodor.module.discovery.data;

import com.ralvodor.R;
import com.ralvodor.bean.SpecialTopicBean;
import com.ralvodor.http.ApiClient;
import com.ralvodor.http.EmptyHttpCallback;
import com.ralvodor.http.RequestParam;
import com.ralvodor.util.GsonUtil;

/**
 * description: 专题详情数据加载器。
 */
public class SpecialTopicLoader {

    private SpecialTopicListener listener;
    private EmptyHttpCallback callback;

    public SpecialTopicLoader(SpecialTopicListener listener) {
        callback = new SpecialTopicCallback();
        this.listener = listener;
    }

    /**
     * 获取专题详情数据
     *
     * @param loadCache 标记是否加载缓存
     * @param topicId   专题ID
     * @param page      页码
     * @param pageSize  页大小
     */
    public void loadSpecialTopic(boolean loadCache, int topicId, int page, int pageSize) {
        RequestParam param = new RequestParam();
        param.setLoadCache(loadCache);
        param.addParam("page", "" + page);
        // topicid is passed as an int, while the paging values are built as strings first.
        param.addParam("topicid", topicId);
        param.addParam("page_size", "" + pageSize);
        ApiClient.getInstance().getCommunity(R.string.api_parent_v1_topic, param, callback);
    }

    private class SpecialTopicCallback extends EmptyHttpCallback {

        @Override
        public void onSuccess(int requestId, String response) {
            if (requestId == R.string.api_parent_v1_topic) {
                SpecialTopicBean entity = GsonUtil.fromJson(response, SpecialTopicBean.class);
                // The listener is called without a null check, so it must be supplied when the
                // loader is constructed.
                listener.onSpecialTopic(true, entity);
            }
        }

        @Override
        public void onFailure(int requestId, Throwable throwable) {
            if (requestId == R.string.api_parent_v1_topic) {
                listener.onSpecialTopic(false, null);
            }
        }
    }
}
