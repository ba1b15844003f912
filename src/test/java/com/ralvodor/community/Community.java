package com.ralvodor.community;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.ralvodor.R;
import com.ralvodor.http.ApiClient;
import com.ralvodor.http.EmptyHttpCallback;
import com.ralvodor.http.RequestParam;

import org.json.JSONObject;
import org.robolectric.Robolectric;

import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import prefs.LocalPrefs;

/** Helpers of the community tests: waiting for the backend, signing in, hosting a fragment. */
final class Community {

    private Community() {
    }

    static void await(BooleanSupplier done) {
        com.ralvodor.Await.until(done, "timed out waiting for the backend");
    }

    /** Lets requests started by a click finish and their replies be delivered. */
    static void settle() {
        for (int i = 0; i < 15; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(40);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Signs in with the app's own call and keeps openid and token as LoginActivity does. */
    static String signIn(String mobile, String password) throws Exception {
        RequestParam p = new RequestParam();
        p.setHandleResult(false);
        p.addParam("mobile", mobile);
        p.addParam("password", password);
        AtomicReference<String> reply = new AtomicReference<>();
        ApiClient.getInstance().getApi3Https(R.string.parent_account_signin_v, p, new EmptyHttpCallback() {
            @Override
            public void onSuccess(int id, String json) {
                reply.set(json);
            }

            @Override
            public void onFailure(int id, Throwable e) {
                reply.set("{\"errcode\":-1}");
            }
        });
        await(() -> reply.get() != null);
        JSONObject o = new JSONObject(reply.get());
        if (o.getInt("errcode") != 0) throw new AssertionError("sign-in failed: " + reply.get());
        LocalPrefs.putString("openid", o.getString("openid"));
        LocalPrefs.putString("accesstoken", o.getString("accesstoken"));
        return o.getString("openid");
    }

    /** Records one reply of the app's HTTP layer. */
    static final class Reply extends EmptyHttpCallback {
        volatile int id;
        volatile String json;
        volatile Throwable error;
        volatile int calls;

        @Override
        public void onSuccess(int id, String json) {
            this.id = id;
            this.json = json;
            calls++;
        }

        @Override
        public void onFailure(int id, Throwable e) {
            this.id = id;
            this.error = e;
            calls++;
        }

        JSONObject await() throws Exception {
            Community.await(() -> calls > 0);
            if (json == null) throw new AssertionError("request failed: " + error);
            return new JSONObject(json);
        }
    }

    /** Shows the fragment in a plain FragmentActivity (the main screen's place for it). */
    static <T extends Fragment> T host(T fragment) {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        return fragment;
    }
}
