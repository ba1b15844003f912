/*
 * Shared helpers for the tests in this package. await, started and welcome wrap Await and AppStart
 * so that the tests can wait on conditions and on started screens. login creates an account and
 * signs it in through the API instead of through the login screen. find searches a view tree for a
 * matching view, and systemWebView and textView are built on it.
 */
package com.ralvodor.misc;

import com.ralvodor.backend.AccountApi;

import java.util.function.BooleanSupplier;

import prefs.LocalPrefs;

/** Test helpers: run the main looper until a condition holds; sign an account in as LoginActivity does. */
final class Misc {
    private Misc() {
    }

    /**
     * All waits here share Await.until's timeout and report the same message.
     */
    static void await(BooleanSupplier done) {
        com.ralvodor.Await.until(done, "timed out waiting");
    }

    /**
     * The program's start as the launcher opens it (consent given, guide seen, signed out): WelcomeActivity inits the
     * SDKs and the database, then opens the login screen, whose intent is returned.
     */
    static android.content.Intent welcome() {
        android.content.Context app = org.robolectric.RuntimeEnvironment.getApplication();
        // LocalPrefs has to be set up before the two flags below are written to it.
        LocalPrefs.init(app);
        LocalPrefs.putBoolean(com.ralvodor.shared.AppKeys.PRIVACY_ENABLED_KEY, true);
        LocalPrefs.putBoolean("SHOW_APP_GUIDE_FLAG_1", true);
        org.robolectric.Robolectric.buildActivity(com.ralvodor.activity.WelcomeActivity.class).setup();
        // The wait ensures MessageCache has reported ready before the login screen's intent is
        // taken, so tests that read the cache right after welcome find it usable.
        await(() -> com.ralvodor.igexin.MessageCache.getInstance().isReady());
        return started(com.ralvodor.activity.LoginActivity.class);
    }

    /** Waits until the app starts a screen of this class (others started meanwhile are passed over) and returns its intent. */
    static android.content.Intent started(Class<?> screen) {
        // Screens are matched by fully qualified class name.
        return started(screen.getName());
    }

    static android.content.Intent started(String screen) {
        return com.ralvodor.AppStart.started(screen);
    }

    static AccountApi.Account login(String mobile, String name) {
        // Every account made here gets the same password, since callers need only the account
        // itself.
        AccountApi.Account a = AccountApi.createAccount(mobile, "pass01", name);
        com.ralvodor.AppStart.signInByApi(a);
        return a;
    }

    /** The system web view X5's WebView draws with. */
    static android.webkit.WebView systemWebView(android.view.View v) {
        // The predicate accepts any WebView, so the first one found depth-first is returned.
        return find(v, android.webkit.WebView.class, w -> true);
    }

    /** The text view with this id and text under v, or null. */
    static android.widget.TextView textView(android.view.View v, int id, String text) {
        return find(v, android.widget.TextView.class, t -> t.getId() == id && text.contentEquals(t.getText()));
    }

    /** The first view of this type under v (v itself included) that passes the test, or null. */
    static <T extends android.view.View> T find(android.view.View v, Class<T> type, java.util.function.Predicate<T> test) {
        // v itself is tested before its children, so the search is depth-first pre-order, the
        // first match wins, and the result is null when nothing matches.
        if (type.isInstance(v) && test.test(type.cast(v))) return type.cast(v);
        for (int i = 0; v instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) v).getChildCount(); i++) {
            T found = find(((android.view.ViewGroup) v).getChildAt(i), type, test);
            if (found != null) return found;
        }
        return null;
    }
}
