/*
 * A single call with no return value, so the implementer alone decides how the topic screen is
 * started from the given context.
 */
package com.ralvodor.module.discovery.helper;

import android.content.Context;

/**
 * Opens a special topic from a list of them (SpecialTopicListAdapter): its id, title and cover go
 * to the topic screen so it can show them at once.
 */
public interface TopicNavigator {

    void openTopic(Context context, int topicId, String title, String cover);
}
