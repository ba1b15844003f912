package com.ralvodor.module.discovery.inter;

/**
 * Generic load cycle for one bean type.
 */
public interface BeanCallback<Bean> {


    void inflateView();

    /**
     * Called with the loaded bean after inflateView.
     */
    void onDataLoaded(Bean bean);

    void hideLoading();

    void bindView();

}
