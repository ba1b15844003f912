package com.ralvodor.chat;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.ralvodor.R;
import com.ralvodor.backend.AccountApi;
import com.ralvodor.http.ApiClient;
import com.ralvodor.http.EmptyHttpCallback;
import com.ralvodor.http.RequestParam;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import prefs.LocalPrefs;

/** Test helpers: wait for background work while running the main looper; log an account in to chat. */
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
     * The app's login (phone and password, keeping openid, token and nick as LoginActivity does), then the IM
     * login with the account's imid/impwd.
     */
    static void login(AccountApi.Account a) {
        LocalPrefs.putString("openid", "");
        LocalPrefs.putString("accesstoken", "");
        RequestParam p = new RequestParam();
        p.setHandleResult(false);
        p.addParam("mobile", a.mobile);
        p.addParam("password", a.password);
        AtomicReference<String> reply = new AtomicReference<>();
        ApiClient.getInstance().getApi3Https(R.string.parent_account_signin_v, p, new EmptyHttpCallback() {
            @Override
            public void onSuccess(int id, String json) {
                reply.set(json);
            }

            @Override
            public void onFailure(int id, Throwable e) {
                reply.set(String.valueOf(e));
            }
        });
        await(() -> reply.get() != null);
        try {
            JSONObject o = new JSONObject(reply.get());
            LocalPrefs.putString("openid", o.getString("openid"));
            LocalPrefs.putString("accesstoken", o.getString("accesstoken"));
        } catch (JSONException e) {
            throw new AssertionError(reply.get());
        }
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
