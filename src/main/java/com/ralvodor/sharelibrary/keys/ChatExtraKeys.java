/*
 * Keys and codes shared by chat screens: string extra names, small integer codes, port numbers and
 * short chat-type values. Each string value must match its readers exactly.
 */
package com.ralvodor.sharelibrary.keys;

public class ChatExtraKeys {
    /**
     * extras
     */
    public static final String EXTRA_TYPE = "type";
    public static final String EXTRA_REVOKE_TYPE = "hx_revoke_type";
    public static final String EXTRA_INFO_MONITOR = "hx_info_monitor_string";
    public static final String EXTRA_IGNORE_NOTIFICATION = "em_ignore_notification";
    /**
     * special codes
     */
    public static final int CODE_14 = 14;
    public static final int CODE_15 = 15;
    public static final int CODE_16 = 16;
    public static final int CODE_17 = 17;
    public static final int CODE_300 = 300;
    public static final int CODE_302 = 302;
    /**
     * Numbers named by their values and grouped with the ports.
     */
    public static final int PORT_8080 = 8080;
    public static final int PORT_8081 = 8081;
    public static final int PORT_8000 = 8000;
    /**
     * Not final, unlike its neighbours, so any code can reassign it at runtime and change the key
     * later readers use.
     */
    public static String CHAT_TYPE_INT_KEY = "chatTypeInt";
    public static final String EXTRA_MTYPE = "intent_mtype";
    public static final String EXTRA_MESSAGE_ID = "INTENT_MESSAGE_ID";
    public static final String EXTRA_MESSAGE_ANSWER = "INTENT_MESSAGE_ANSWER";
    public static final String EXTRA_OPENID = "hx_openid";
    public static final String EXTRA_NICK = "hx_nick";
    public static final String EXTRA_AVATAR = "hx_avtar";
    public static final String EXTRA_ADD_FRIEND_NICK = "hx_add_friend_nick";
    public static final String EXTRA_GROUP_NAME = "hx_group_name";
    public static final String EXTRA_GROUP_AVATAR = "hx_group_avtar";
    public static final String EXTRA_GROUP_VERIFY = "hx_group_verify";
    public static final String EXTRA_SEMANTIC = "hx_semantic";
    public static final String EXTRA_HAS_SEMANTIC = "hx_has_semantic";
    /**
     * Two-letter type values; callers compare them as exact strings.
     */
    public static final String CHAT_TYPE_DP = "dp";
    public static final String CHAT_TYPE_MB = "mb";
    public static final String CHAT_TYPE_QR = "qr";
    public static final String CHAT_TYPE_LN = "ln";
}
