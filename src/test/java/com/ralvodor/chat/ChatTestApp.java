package com.ralvodor.chat;

import android.app.Application;

import com.ralvodor.http.ApiClient;

import prefs.LocalPrefs;

/**
 * Test application for the chat tests while MyApplication is not in the build: sets up prefs and
 * ApiClient the way MyApplication does, and starts the chat SDK the way ChatHelper.initChatSdk does
 * (SDK init, then the session manager that listens for messages).
 */
public class ChatTestApp extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        LocalPrefs.init(this);
        com.ralvodor.util.AppContextHolder.setAppContext(this);
        ApiClient apiClient = ApiClient.getInstance();
        apiClient.init(this, false);
        apiClient.putParam("clientid", "1");
        apiClient.putParam("platform", "2");
        apiClient.putParam("version", "1.0.0");
        com.easemob.chat.EMChat.getInstance().init(this);
        ChatSessionManager.getInstance().init(this);
    }
}
