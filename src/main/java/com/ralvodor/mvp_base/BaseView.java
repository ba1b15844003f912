/*
 * Three callbacks without arguments; each implementing screen decides how each state looks.
 */
package com.ralvodor.mvp_base;

/**
 * What every screen of the presenter/view pattern shows while it loads: the loading state, its end,
 * and a retry state after a failure.
 */
public interface BaseView {
    void showLoadingView();

    void stopLoadingView();

    void setReTryView();
}
