/*
 * A Serializable question card whose QrData carries the question text, the event ids sent back and
 * the answer buttons.
 */
package com.ralvodor.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Public-account question card ("qr" attribute of a chat message): a header like MpMbBean's and a
 * question with answer buttons.
 */
public class MpQrBean implements Serializable {

    public String head_image;
    public String head_text;
    /**
     * Uses the same HeadCard type as MpMbBean, so both cards' headers have the same fields.
     */
    public MpMbBean.HeadCard head_card;
    public QrData data;

    public static class QrData implements Serializable {
        public String content;
        /** Event type and id sent back with the chosen answer. */
        public String etype;
        public String eid;
        /** Each entry is [event code, button label]. */
        public ArrayList<String[]> events;
    }
}
