/*
 * Wraps one EMMessage and can convert it into a FamilyMessageItemParseBean by copying the
 * message's attributes, time, id and text body into the bean's fields.
 */
package com.ralvodor.event;

import com.ralvodor.parseBean.FamilyMessageItemParseBean;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.easemob.util.DateUtils;

import java.util.Date;

public class EMMessageWrapperEvent {
    
    EMMessage message;
    
    public EMMessageWrapperEvent(EMMessage message) {
        this.message = message;
    }
    
    /**
     * Each attribute read gives a default, so a missing int attribute becomes 0 and a missing
     * string becomes an empty string instead of failing.
     */
    public FamilyMessageItemParseBean toFamilyMessageItem() {
        FamilyMessageItemParseBean item = new FamilyMessageItemParseBean();
        item.subType = message.getIntAttribute("subType", 0);
        item.applyId = message.getIntAttribute("applyId", 0);
        item.babyName = message.getStringAttribute("babyName", "");
        item.hx_openid = message.getStringAttribute("hx_openid", "");
        item.inviteId = message.getIntAttribute("inviteId", 0);
        // getMsgTime is epoch milliseconds; it is wrapped in a Date and formatted by DateUtils
        // into a timestamp string.
        item.time = DateUtils.getTimestampString(new Date(message.getMsgTime()));
        // Requires a text message: any other body type makes this cast throw ClassCastException.
        item.content = ((TextMessageBody) message.getBody()).getMessage();
        item.hx_nick = message.getStringAttribute("hx_nick", "");
        item.msgId = message.getMsgId();
        item.memberId = message.getIntAttribute("memberId", 0);
        item.babyId = message.getIntAttribute("babyId", 0);
        item.memberName = message.getStringAttribute("memberName", "");
        
        return item;
    }
    
    public EMMessage getMessage() {
        return message;
    }
    
}
