package com.ralvodor.home;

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

/** Signs in through the app's client and lets the okhttp/rx threads deliver to the paused main looper. */
final class Home {

    private Home() {
    }

    static void await(BooleanSupplier done) {
        com.ralvodor.Await.until(done, "timed out waiting for the backend");
    }

    /** Signs the account in on the app's login screen (as MainScreenTest does); returns the main-screen intent it starts. */
    static android.content.Intent signInOnLoginScreen(AccountApi.Account a) {
        com.ralvodor.activity.LoginActivity login =
                org.robolectric.Robolectric.buildActivity(com.ralvodor.activity.LoginActivity.class).setup().get();
        ((android.widget.EditText) login.findViewById(R.id.edit_username).findViewById(R.id.edit_content)).setText(a.mobile);
        ((android.widget.EditText) login.findViewById(R.id.edit_password).findViewById(R.id.edit_content)).setText(a.password);
        ((android.widget.CheckBox) login.findViewById(R.id.check_box)).setChecked(true);
        login.findViewById(R.id.btn_login).performClick();
        await(login::isFinishing);
        return shadowOf(login).getNextStartedActivity();
    }

    /** Signs the account in as the login screen does and keeps its openid/accesstoken. */
    static void login(AccountApi.Account a) throws Exception {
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
        JSONObject o = new JSONObject(reply.get());
        LocalPrefs.putString("openid", o.getString("openid"));
        LocalPrefs.putString("accesstoken", o.getString("accesstoken"));
    }
}
