package com.ralvodor.family;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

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

/** Test helpers: wait for replies while running the main looper; log an account in as LoginActivity does. */
final class Fam {
    private Fam() {
    }

    static void await(BooleanSupplier done) {
        com.ralvodor.Await.until(done, "timed out waiting for the backend");
    }

    /** Signs in with mobile and password and keeps openid and token where the app keeps them. */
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
            LocalPrefs.putString("mobile", a.mobile);
        } catch (JSONException e) {
            throw new AssertionError(reply.get());
        }
    }

    /** A callback that keeps the last reply. */
    static final class Reply extends EmptyHttpCallback {
        volatile int id;
        volatile String json;
        volatile Throwable error;

        @Override
        public void onSuccess(int id, String json) {
            this.id = id;
            this.json = json;
        }

        @Override
        public void onFailure(int id, Throwable e) {
            this.id = id;
            this.error = e;
        }

        boolean done() {
            return json != null || error != null;
        }

        /** Done with a reply from the server itself (a cached copy may come first). */
        boolean fresh() {
            return error != null || (json != null && !json.contains("\"isFromCache\":true"));
        }
    }
}
