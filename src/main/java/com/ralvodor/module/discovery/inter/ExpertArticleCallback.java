/*
 * Callback that receives an expert's article list along with an isRefresh flag.
 */
package com.ralvodor.module.discovery.inter;

import com.ralvodor.bean.ExpertPersonalHomeBean;

public interface ExpertArticleCallback {

    void onGetExpertArticleListFinish(boolean isRefresh, ExpertPersonalHomeBean data);

}
