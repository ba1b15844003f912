/* The Reaper ad aggregator's build version: the sdk_version its own http requests carry. */
package com.norrinix.reaper;

public final class BumpVersion {
    /** The version of this aggregator build, bumped with each release. */
    private static final String VERSION = "1.41";

    private BumpVersion() {
    }

    public static String value() {
        return VERSION;
    }
}
