/*
 * View contract for the recommend screen, covering toasts, progress and count updates, refresh and
 * retry, and delivery of the list, with a reset flag, or of a single item.
 */
package com.ralvodor.module.discovery.inter;

import com.ralvodor.module.discovery.bean.RecommendBean;

import java.util.List;

public interface RecommendCallback {

    void showToast(String msg);

    void onProgressUpdated(int progress);

    void onCountUpdated(int count);

    void stopRefresh();

    void onRetry();

    void notifyDataChanged();

    void onRecommendListLoaded(List<RecommendBean> recommendBeanList, boolean reset);

    void onRecommendLoaded(RecommendBean recommendBean);

}
