/*
 * Receives ExpertListLoader's result: the parsed list, or null on failure.
 */
package com.ralvodor.module.discovery.data;

import com.ralvodor.bean.ExpertListBean;

/**
 * description: 发现页专家列表数据加载监听器。
 */
public interface ExpertListListener {

    void onExpertList(boolean success, ExpertListBean data);
}
