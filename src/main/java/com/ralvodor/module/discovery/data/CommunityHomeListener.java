/*
 * Receives CommunityHomeLoader's result: the parsed bean on success, null on failure.
 */
package com.ralvodor.module.discovery.data;

import com.ralvodor.bean.CommunityHomeBean;

/**
 * description: 发现页社区首页数据加载监听器。
 */
public interface CommunityHomeListener {

    void onCommunityHome(boolean success, CommunityHomeBean data);

}
