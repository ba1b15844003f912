package com.ralvodor.chat;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.ralvodor.backend.AccountApi;

import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import prefs.LocalPrefs;

/** Test helpers: wait for background work while running the main looper; log an account in to chat. */
final class Chat {
    private Chat() {
    }

    static void await(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** What the app keeps after its login (openid, nick), then the IM login with the account's imid/impwd. */
    static void login(AccountApi.Account a) {
        LocalPrefs.putString("openid", a.openid);
        LocalPrefs.putString("accesstoken", "token-" + a.openid);
        LocalPrefs.putString("userName", a.name);
        AtomicReference<String> result = new AtomicReference<>();
        EMChatManager.getInstance().login(a.imid, a.impwd, new EMCallBack() {
            @Override
            public void onSuccess() {
                result.set("ok");
            }

            @Override
            public void onError(int code, String message) {
                result.set("error " + code + " " + message);
            }

            @Override
            public void onProgress(int progress, String status) {
            }
        });
        await(() -> result.get() != null);
        if (!"ok".equals(result.get())) {
            throw new AssertionError(result.get());
        }
    }
}
