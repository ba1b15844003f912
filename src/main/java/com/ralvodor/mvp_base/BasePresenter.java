/*
 * Holds the attached view, which is null before attachView and after detachView.
 */
package com.ralvodor.mvp_base;

public abstract class BasePresenter<T> {
    public T view;

    public void attachView(T view) {
        this.view = view;
    }

    public void detachView() {
        this.view = null;
    }

}
