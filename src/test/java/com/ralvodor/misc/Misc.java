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

    /**
     * The program's start as the launcher opens it (consent given, guide seen, signed out): WelcomeActivity inits the
     * SDKs and the database, then opens the login screen, whose intent is returned.
     */
    static android.content.Intent welcome() {
        android.content.Context app = org.robolectric.RuntimeEnvironment.getApplication();
        LocalPrefs.init(app);
        LocalPrefs.putBoolean(com.ralvodor.shared.AppKeys.PRIVACY_ENABLED_KEY, true);
        LocalPrefs.putBoolean("SHOW_APP_GUIDE_FLAG_1", true);
        org.robolectric.Robolectric.buildActivity(com.ralvodor.activity.WelcomeActivity.class).setup();
        await(() -> com.ralvodor.igexin.MessageCache.getInstance().isReady());
        return started(com.ralvodor.activity.LoginActivity.class);
    }

    /** Waits until the app starts a screen of this class (others started meanwhile are passed over) and returns its intent. */
    static android.content.Intent started(Class<?> screen) {
        return started(screen.getName());
    }

    static android.content.Intent started(String screen) {
        org.robolectric.shadows.ShadowApplication app = org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication());
        android.content.Intent[] found = new android.content.Intent[1];
        await(() -> {
            android.content.Intent next;
            while (found[0] == null && (next = app.getNextStartedActivity()) != null) {
                if (next.getComponent() != null && screen.equals(next.getComponent().getClassName())) found[0] = next;
            }
            return found[0] != null;
        });
        return found[0];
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

    /** The system web view X5's WebView draws with. */
    static android.webkit.WebView systemWebView(android.view.View v) {
        if (v instanceof android.webkit.WebView) return (android.webkit.WebView) v;
        for (int i = 0; v instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) v).getChildCount(); i++) {
            android.webkit.WebView w = systemWebView(((android.view.ViewGroup) v).getChildAt(i));
            if (w != null) return w;
        }
        return null;
    }
}
