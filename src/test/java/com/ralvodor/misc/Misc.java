package com.ralvodor.misc;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.ralvodor.R;
import com.ralvodor.backend.AccountApi;
import com.ralvodor.http.ApiClient;
import com.ralvodor.http.EmptyHttpCallback;
import com.ralvodor.http.RequestParam;

import org.json.JSONObject;

import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import prefs.LocalPrefs;

/** Test helpers: run the main looper until a condition holds; sign an account in as LoginActivity does. */
final class Misc {
    private Misc() {
    }

    static void await(BooleanSupplier done) {
        com.ralvodor.Await.until(done, "timed out waiting");
    }

    static AccountApi.Account login(String mobile, String name) {
        AccountApi.Account a = AccountApi.createAccount(mobile, "pass01", name);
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
        } catch (Exception e) {
            throw new AssertionError(reply.get());
        }
        return a;
    }

    /** A callback that keeps the last reply. */
    static final class Reply extends EmptyHttpCallback {
        volatile String json;
        volatile Throwable error;

        @Override
        public void onSuccess(int id, String json) {
            this.json = json;
        }

        @Override
        public void onFailure(int id, Throwable e) {
            this.error = e;
        }

        boolean done() {
            return json != null || error != null;
        }
    }
}
