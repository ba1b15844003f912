/*
 * Reads a chat message's control type from the "ctrlType" key of its "weichat" JSON attribute; any
 * exception, such as a missing attribute or key, leaves the empty string, and isEnquiry then
 * returns false.
 */
package com.ralvodor.module.chatting.util;

import com.easemob.chat.EMMessage;

import org.json.JSONObject;

public class ChatMessageCtrl {

    public static String getCtrlType(EMMessage message) {
        String ctrlType = "";
        try {
            JSONObject jsonObject = message.getJSONObjectAttribute("weichat");
            ctrlType = jsonObject.getString("ctrlType");

        } catch (Exception e) {
        }

        return ctrlType;
    }

    /**
     * 是否为满意度评价命令
     */
    public static boolean isEnquiry(EMMessage message) {
        String ctrlType = getCtrlType(message);
        return ctrlType.equals("enquiry") || ctrlType.equals("inviteEnquiry");
    }

}
