package com.ralvodor.module.discovery.inter;

/**
 * Generic load cycle for one bean type.
 */
public interface BeanCallback<Bean> {


    void showLoading();

    /**
     * Called with the loaded bean between showLoading and hideLoading.
     */
    void onDataLoaded(Bean bean);

    void hideLoading();

    void showEmpty();

}
