/*
 * Receives ExpertDetailLoader's result: the parsed expert home bean, or null on failure.
 */
package com.ralvodor.module.discovery.data;

import com.ralvodor.bean.ExpertPersonalHomeBean;

/**
 * description: 发现页专家个人主页数据加载监听器。
 */
public interface ExpertDetailListener {

    void onExpertDetail(boolean success, ExpertPersonalHomeBean data);
}
