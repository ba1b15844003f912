/*
 * Static wrappers around the push SDK's PushManager. init registers GexinPushService and
 * GexinIntentService using the application context, and turnOnPush/turnOffPush toggle delivery.
 * Each call catches any Exception and only logs it, so callers never see a failure.
 */
package com.ralvodor.igexin;

import android.content.Context;

import com.ralvodor.util.AppLog;
import com.igexin.sdk.PushManager;

public class PushHelper {
    public static void init(Context context) {
        try {
            PushManager.getInstance().initialize(context.getApplicationContext(), GexinPushService.class);
            PushManager.getInstance().registerPushIntentService(context.getApplicationContext(), GexinIntentService.class);
        } catch (Exception e) {
            AppLog.logError(e);
        }
    }

    public static void turnOnPush(Context context) {
        try {
            PushManager.getInstance().turnOnPush(context);
        } catch (Exception e) {
            AppLog.logError(e);
        }
    }

    public static void turnOffPush(Context context) {
        try {
            PushManager.getInstance().turnOffPush(context);
        } catch (Exception e) {
            AppLog.logError(e);
        }
    }

}
