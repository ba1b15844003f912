/*
 * Contract for switching between loading, list, failure and empty displays.
 */
package com.ralvodor.base;

/**
 * LoadStateInterface:加载状态,这里就展示正在加载、加载失败和内容为空
 */
public interface LoadStateView {

    /**
     * @param loading true:显示加载中；false：显示列表
     */
    void showLoading(boolean loading);

    void showLoadFail();

    void showLoadEmpty();
}
