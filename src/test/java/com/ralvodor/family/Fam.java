/*
 * Shared helpers for the family tests: await delegates to Await.until with a single timeout
 * message, and login signs an account in through AppStart.signInByApi.
 */
package com.ralvodor.family;

import com.ralvodor.backend.AccountApi;

import java.util.function.BooleanSupplier;

/** Test helpers: wait for replies while running the main looper; log an account in as LoginActivity does. */
final class Fam {
    /**
     * Only static helpers; no instances.
     */
    private Fam() {
    }

    static void await(BooleanSupplier done) {
        com.ralvodor.Await.until(done, "timed out waiting for the backend");
    }

    /** Signs in with mobile and password and keeps openid and token where the app keeps them. */
    static void login(AccountApi.Account a) {
        com.ralvodor.AppStart.signInByApi(a);
    }
}
