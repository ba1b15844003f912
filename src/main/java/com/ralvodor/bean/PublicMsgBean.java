/*
 * Serializable nested beans for one push's custom payload. The top level carries url and type;
 * DataBean carries the account's message with its optional dp, mb and nt parts, reusing the
 * MpDpBean and MpMbBean card types. Everything is public fields with no logic.
 */
package com.ralvodor.bean;

import java.io.Serializable;

/**
 * The custom part of a "public" or "notify" push, as PushMessageHandler reads it: the link and
 * type, and the public account's message (account id, name and photo, time, text, and its
 * card/menu/notification parts).
 */
public class PublicMsgBean implements Serializable {

    public String url;
    public String type;
    public DataBean data;

    public static class DataBean implements Serializable {
        public int cid;
        /** 0: plain text in text; otherwise the push's alert is shown. */
        public int type;
        public String name;
        public String photo;
        public int createdatetime;
        public String text;
        public MpDpBean dp;
        public MpMbBean mb;
        public NtBean nt;
    }

    /** A notification part; MessageCache keeps it instead of a message row. */
    public static class NtBean implements Serializable {
        /** The notification's id, by which it is acknowledged. */
        public int notifyid;
    }
}
