/*
 * Generic base that keeps the view passed to its constructor; subclasses turn data of type T into
 * view calls and release their own resources.
 */
package com.ralvodor.module.habit.adapter;

import com.ralvodor.module.habit.view.HabitViewMarker;

/**
 *
 * @param <V> View
 * @param <T> Data
 */
public abstract class HabitPresenter<V extends HabitViewMarker, T> {

    private V view;

    public HabitPresenter(V view) {
        this.view = view;
    }

    public V getView() {
        return view;
    }

    public abstract void bindData(T data);

    public abstract void release();

}
