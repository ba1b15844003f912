/* Stand-in for the vivo ad SDK's build info: the SDK version the wrapper reads by reflection. */
package com.vivo.mobad;

public final class a_2 {
    public static final String VERSION_NAME = "5.8.9.1";

    private a_2() {
    }
}
