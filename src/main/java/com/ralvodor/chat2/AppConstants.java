/*
 * Holds shared constants and has no behavior: numeric code strings, key names, broadcast action
 * and intent extra names, new-message setting keys, and route and event names for the chat
 * connection. Values only take effect where other code compares or sends them, so each string must
 * stay character for character as written.
 */
package com.ralvodor.chat2;

public class AppConstants {
    /**
     * Codes are stored as strings, so matching uses string equality, never numeric comparison.
     */
    public static final String CODE_4000 = "4000";
    public static final String CODE_4001 = "4001";
    public static final String CODE_4002 = "4002";
    public static final String CODE_4003 = "4003";
    public static final String CODE_4004 = "4004";
    public static final String CODE_4005 = "4005";
    public static final String CODE_4006 = "4006";
    public static final String CODE_4007 = "4007";
    public static final String CODE_4008 = "4008";
    public static final String CODE_4009 = "4009";
    public static final String CODE_4010 = "4010";
    public static final String CODE_4011 = "4011";
    public static final String CODE_4030 = "4030";
    public static final String TYPE_KEY = "type";
    public static final String HX_TYPE_KEY = "hx_type";
    public static final String DP_KEY = "dp";
    public static final String MB_KEY = "mb";
    public static final String QR_KEY = "qr";

    public static final String ACTION_REFRESH_NEW_MSG_COUNT = "broadcast_refresh_newmsgcount";
    public static final String EXTRA_MTYPE = "intent_mtype";
    public static final String EXTRA_IM_ID = "intent_imid";
    public static final String EXTRA_IM_SUPPORT = "intent_imsupport";
    public static final String ACTION_CHATTING_DISCONNECT = "chatting_disconnect";
    //"强制下线广播"
    public static final String ACTION_ON_KICK = "BROADCAST_ONKICK";

    /**
     * 最新一条消息id
     */
    public static final String CHAT_ID_NEWEST_KEY = "CHAT_ID_NEWEST";
    public static final String NEW_MSG_RENAMING = "NEW_MSG_RENMING";
    /**
     * Several of these key strings end in one or more spaces, and those spaces are part of the
     * key, so removing them changes which value is matched.
     */
    public static final String NEW_MSG_SOUND_KEY = "NEWMSG_SOUND ";
    public static final String NEW_MSG_VIBRATE_KEY = "NEWMSG_VIBAATE ";
    public static final String NEW_MSG_DND_KEY = "NEWMSG_DND ";
    public static final String NEW_MSG_DND_START_KEY = "NEWMSG_DND_START  ";
    public static final String NEW_MSG_DND_END_KEY = "NEWMSG_DND_END ";
    /**
     * 用户黑名单
     */
    public static final String ACTION_USER_BLACK = "com.ibeiliao.BROADCAST_USER_BLACK";
    public static final String ACTION_RECEIVE_MSG = "com.ibeiliao.RECEIVEMSG";
    /**
     * Named aliases for true and false.
     */
    public static final boolean FLAG_ON = true;
    public static final boolean FLAG_OFF = false;

    // gate
    public static final String ROUTE_GATE_DISPATCH = "gate.gateHandler.dispatch";
    public static final String ROUTE_ENTRY_ENTER = "connector.entryHandler.enter";
    // chat
    public static final String ROUTE_CHAT_SEND = "chat.chatHandler.send";
    /**
     * Event names are case-sensitive strings.
     */
    public static final String EVENT_ON_CHAT = "onChat";
    public static final String EVENT_ON_KICK = "onKick";
}
