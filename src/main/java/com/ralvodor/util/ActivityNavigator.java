/*
 * Static helpers that all lead to startIntent, which ignores null arguments and adds
 * FLAG_ACTIVITY_NEW_TASK for any context that is not an Activity. The for-result variants call
 * startActivityForResult on an Activity or Fragment. Any other context falls back to a plain
 * start, so no result comes back.
 */
package com.ralvodor.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

/**
 * Starts screens. A context that is not an activity (application, service) needs a new task to
 * start one; a result can only come back to an activity or a fragment.
 */
public final class ActivityNavigator {

    private ActivityNavigator() {
    }

    public static void startIntent(Context context, Intent intent) {
        if (context == null || intent == null) {
            return;
        }
        if (!(context instanceof Activity)) {
            // Without this flag, starting an activity from a context that is not an activity
            // throws an AndroidRuntimeException.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void startActivity(Context context, Intent intent) {
        startIntent(context, intent);
    }

    public static void startIntentFromActivity(Activity activity, Intent intent) {
        startIntent(activity, intent);
    }

    public static void startIntentForResult(Context context, Intent intent, int requestCode) {
        // A null context is not an Activity, so it goes to startIntent, which ignores it.
        if (context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, requestCode);
        } else {
            startIntent(context, intent);
        }
    }

    public static void startIntentForResult(Fragment fragment, Intent intent, int requestCode) {
        if (fragment != null && intent != null) {
            fragment.startActivityForResult(intent, requestCode);
        }
    }

    public static void startActivityForResult(Context context, Intent intent, int requestCode) {
        startIntentForResult(context, intent, requestCode);
    }
}
