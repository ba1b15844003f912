/*
 * A database row with an @Id key, the replied message's id and the answer text, reached through
 * getters and setters.
 */
package com.ralvodor.bean;

import com.lidroid.xutils.db.annotation.Id;

import java.io.Serializable;

/**
 * The quick-reply button a user tapped under a service account's message, stored in the local
 * database so the message keeps showing the chosen answer (msgId: the message, myMsg: the answer).
 */
public class MpQrBtnBean implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * The primary key, annotated for the xUtils database layer.
     */
    @Id
    public int id;

    private String msgId;
    private String myMsg;

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public String getMyMsg() {
        return myMsg;
    }

    public void setMyMsg(String myMsg) {
        this.myMsg = myMsg;
    }
}
