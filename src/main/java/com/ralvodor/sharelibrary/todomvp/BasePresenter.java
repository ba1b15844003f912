/*
 * A single start method for the screen's presenter.
 */
package com.ralvodor.sharelibrary.todomvp;

/** A screen's presenter: start begins its work (first load) once the view is attached. */
public interface BasePresenter {
    void start();
}
