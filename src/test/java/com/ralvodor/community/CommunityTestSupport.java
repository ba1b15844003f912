package com.ralvodor.community;

import java.util.function.BooleanSupplier;

/** The community test helpers, for the tests in sub-packages. */
public final class CommunityTestSupport {
    private CommunityTestSupport() {
    }

    public static void await(BooleanSupplier done) {
        Community.await(done);
    }

    public static String signIn(String mobile, String password) throws Exception {
        return Community.signIn(mobile, password);
    }
}
