/*
 * Plain package-private record. The layout and the holder class are fixed at construction;
 * attachToParent is the only mutable flag and stays false unless it is set.
 */
package com.ralvodor.multiple;

/**
 * One view type of a RecyclerViewAdapter: the layout to inflate and the holder class built on it.
 */
class ViewTypeInfo {

    final int layoutRes;
    final Class<?> viewClass;
    boolean attachToParent;

    ViewTypeInfo(int layoutRes, Class<?> viewClass) {
        this.layoutRes = layoutRes;
        this.viewClass = viewClass;
    }
}
