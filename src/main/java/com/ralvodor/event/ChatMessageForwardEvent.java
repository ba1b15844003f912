/*
 * Carries a message id and a forwarding user's id, plus optional forwarder details: nickname,
 * member id and photo.
 */
package com.ralvodor.event;

import java.io.Serializable;

public class ChatMessageForwardEvent implements Serializable {

    public String msgId;
    public String forwordUserId;
    // 转发人的信息
    public String nickName;
    public String memberId;
    public String photo;

    /**
     * Leaves nickName, memberId and photo null; use the five-argument constructor when those
     * details are known.
     */
    public ChatMessageForwardEvent(String msgId, String forwordUserId) {
        super();
        this.msgId = msgId;
        this.forwordUserId = forwordUserId;
    }

    public ChatMessageForwardEvent() {
        super();
    }

    public ChatMessageForwardEvent(String msgId, String forwordUserId, String nickName, String memberId, String photo) {
        super();
        this.msgId = msgId;
        this.forwordUserId = forwordUserId;
        this.nickName = nickName;
        this.memberId = memberId;
        this.photo = photo;
    }

}
