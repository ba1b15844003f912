/*
 * Response bean whose msg field is a list of lists of MsgItem, each item carrying sender id, type,
 * data text, a long msgid and createtime, and sender name and photo. toString prints the whole
 * nested structure.
 */
package com.ralvodor.parseBean;

import com.ralvodor.sharelibrary.base.BaseBean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 离线消息列表数据格式json
 */
public class ImOfflineParseBean extends BaseBean {

    private static final long serialVersionUID = 1L;

    public ArrayList<ArrayList<MsgItem>> msg;

    @Override
    public String toString() {
        return "ImOfflineParseBean [msg=" + msg + "]";
    }

    public static class MsgItem implements Serializable {
        private static final long serialVersionUID = 1L;

        public int fromid;
        public int type;
        public String data;
        public long msgid;
        public long createtime;
        public String name;
        public String photo;

        @Override
        public String toString() {
            return "MsgItem [fromid=" + fromid + ", type=" + type + ", data=" + data + ", msgid=" + msgid + ", createtime=" + createtime + ", name=" + name + ", photo=" + photo + "]";
        }

    }
}
