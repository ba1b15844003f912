/*
 * Keeps a static stack of activities in push order, where pushing one again moves it to the top.
 * Exiting the app or closing an activity is done by posting an ActivityEvent through
 * EventBusHelper, not by changing the stack.
 */
package com.ralvodor.util;

import android.app.Activity;

import com.ralvodor.event.ActivityEvent;
import com.ralvodor.event.EventBusHelper;

import java.util.Stack;

public class ActivityStack {

    private static Stack<Activity> activityStack = new Stack<Activity>();

    public static synchronized void exitApp() {
        EventBusHelper.post(new ActivityEvent());
    }

    public static synchronized void closeActivity(Activity cls) {
        EventBusHelper.post(new ActivityEvent(cls));
    }

    public static synchronized void push(Activity activity) {
        // 防止重复添加
        if (activityStack.contains(activity)) {
            activityStack.remove(activity);
        }

        activityStack.add(activity);
    }

    public static synchronized void remove(Activity activity) {
        activityStack.remove(activity);
    }

    public static Activity getTopActivity() {
        // Expects at least one pushed activity; on an empty stack the index is -1 and get throws.
        return activityStack.get(activityStack.size() - 1);
    }

}
