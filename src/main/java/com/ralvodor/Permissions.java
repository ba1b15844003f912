/*
 * Builds permission name strings by joining AppConfig.APPLICATION_ID with fixed suffixes, so each
 * name is tied to the application package. For example, MIPUSH_RECEIVE_PERMISSION becomes
 * "com.ralvodor.permission.MIPUSH_RECEIVE". GETUI_PERMISSION is the only one that puts the package
 * id last instead of first.
 */
package com.ralvodor;

public final class Permissions {

    /**
     * Each field joins a constant with a string literal, so it is a compile-time constant. Code
     * compiled against these fields keeps its own inlined copy, and changing APPLICATION_ID means
     * recompiling those users too.
     */
    public static final class PushPermissions {
        public static final String GETUI_PERMISSION = "getui.permission.GetuiService." + AppConfig.APPLICATION_ID;
        public static final String MIPUSH_RECEIVE_PERMISSION = AppConfig.APPLICATION_ID + ".permission.MIPUSH_RECEIVE";
        public static final String PROCESS_PUSH_MSG_PERMISSION = AppConfig.APPLICATION_ID + ".permission.PROCESS_PUSH_MSG";
        public static final String TT_PANGOLIN_PERMISSION = AppConfig.APPLICATION_ID + ".openadsdk.permission.TT_PANGOLIN";
        public static final String READ_DATA_PERMISSION = AppConfig.APPLICATION_ID + ".reaper.permission.READ_DATA";
        public static final String WRITE_DATA_PERMISSION = AppConfig.APPLICATION_ID + ".reaper.permission.WRITE_DATA";
        public static final String QDAS_MESSAGE_PERMISSION = AppConfig.APPLICATION_ID + ".permission.QDAS_MESSAGE";
        public static final String LDSDK_MESSAGE_PERMISSION = AppConfig.APPLICATION_ID + ".permission.LDSDK_MESSAGE";
        public static final String HEYTAP_BROADCAST_PERMISSION = AppConfig.APPLICATION_ID + ".heytap.msp.mobad.BROADCAST_PERMISSION";
        public static final String PUSH_PROVIDER_PERMISSION = AppConfig.APPLICATION_ID + ".permission.PUSH_PROVIDER";
        public static final String PUSH_WRITE_PROVIDER_PERMISSION = AppConfig.APPLICATION_ID + ".permission.PUSH_WRITE_PROVIDER";
    }

}
