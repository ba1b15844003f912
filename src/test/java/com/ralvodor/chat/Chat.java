package com.ralvodor.chat;

import android.content.Intent;

import com.easemob.chat.EMChatManager;
import com.ralvodor.backend.AccountApi;

import java.util.function.BooleanSupplier;

import prefs.LocalPrefs;

/** Test helpers: wait for background work while running the main looper; sign an account in as the app does. */
final class Chat {
    private Chat() {
    }

    static void await(BooleanSupplier done) {
        com.ralvodor.Await.until(done, "timed out");
    }

    /** Runs the main looper for about ms milliseconds while replies come in. */
    static void settle(long ms) {
        long end = System.currentTimeMillis() + ms;
        await(() -> System.currentTimeMillis() > end);
    }

    /**
     * Signs the account in on the app's login screen (AppStart), which logs it in to chat through
     * ChatHelper.loginHuanxin with the account's imid/impwd; waits until the chat login is done and
     * returns the main-screen intent the login screen started.
     */
    static Intent login(AccountApi.Account a) {
        Intent main = com.ralvodor.AppStart.signIn(a.mobile, a.password);
        await(() -> a.imid.equals(EMChatManager.getInstance().getCurrentUser()) && EMChatManager.getInstance().isConnected()
                && LocalPrefs.getBoolean("HUANXIN_LOGIN_SUCCESS", false));
        return main;
    }
}
