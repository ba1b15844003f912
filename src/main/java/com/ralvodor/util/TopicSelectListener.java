/*
 * Single-method callback, generic in the topic type it hands back.
 */
package com.ralvodor.util;

/** Told which topic was picked in a topic list (the publish screen's hot topics). */
public interface TopicSelectListener<T> {
    void onSelected(T topic);
}
