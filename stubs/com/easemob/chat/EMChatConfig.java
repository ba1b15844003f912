/* Stand-in for the Easemob chat SDK 2.x (not served): the SDK's configuration; loadConfig takes the app key from the manifest's EASEMOB_APPKEY meta-data unless one was set. */
package com.easemob.chat;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class EMChatConfig {
    private static final EMChatConfig INSTANCE = new EMChatConfig();

    public String APPKEY;

    public static EMChatConfig getInstance() {
        return INSTANCE;
    }

    private void loadConfig(Context context) {
        if (APPKEY != null) {
            return;
        }
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null) {
                APPKEY = info.metaData.getString("EASEMOB_APPKEY");
            }
        } catch (PackageManager.NameNotFoundException e) {
            APPKEY = null;
        }
    }
}
