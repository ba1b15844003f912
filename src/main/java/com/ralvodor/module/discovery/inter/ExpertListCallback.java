/*
 * Callback that receives the expert list along with an isRefresh flag.
 */
package com.ralvodor.module.discovery.inter;

import com.ralvodor.bean.ExpertListBean;

public interface ExpertListCallback {

    void onGetExpertListFinish(boolean isRefresh,ExpertListBean data);

}
