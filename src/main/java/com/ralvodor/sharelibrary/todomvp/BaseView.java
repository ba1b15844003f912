/*
 * T is the presenter type, so each view is tied to its own presenter contract.
 */
package com.ralvodor.sharelibrary.todomvp;

/** A screen's view, driven by the presenter it is given. */
public interface BaseView<T> {
    void setPresenter(T presenter);
}
