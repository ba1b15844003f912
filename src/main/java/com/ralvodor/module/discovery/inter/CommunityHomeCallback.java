/*
 * Callback that receives community home data along with an isRefresh flag.
 */
package com.ralvodor.module.discovery.inter;

import com.ralvodor.bean.CommunityHomeBean;

public interface CommunityHomeCallback {

    void onGetCommunityHomeDataFinish(boolean isRefresh, CommunityHomeBean data);

}
