/* Stand-in for the Easemob chat SDK 2.x (not served): SDK entry point; init() remembers the application context and the server address. */
package com.easemob.chat;

import android.content.Context;

public class EMChat {
    private static final EMChat INSTANCE = new EMChat();
    private Context context;
    private boolean debugMode;
    private boolean appInited;

    public static EMChat getInstance() {
        return INSTANCE;
    }

    public synchronized void init(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        ChatTransport.init(this.context);
    }

    Context context() {
        return context;
    }

    String packageName() {
        return context == null ? "" : context.getPackageName();
    }

    public void setDebugMode(boolean debugMode) {
        this.debugMode = debugMode;
    }

    public void setAppInited() {
        appInited = true;
    }

    public boolean isLoggedIn() {
        return EMChatManager.getInstance().getCurrentUser() != null;
    }
}
