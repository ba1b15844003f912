/*
 * Renders the local smart-answer tip through NoticeItem unchanged, so it gets the notice layout,
 * its time and its text body.
 */
package com.ralvodor.module.chatting.liaoliao.item;

import com.easemob.chat.EMMessage;

/**
 * The local tip message (type 8081) added when smart answers are available in this chat, shown as
 * a centered notice line.
 */
public class SemanticTipItem extends NoticeItem {

    public SemanticTipItem(EMMessage data) {
        super(data);
    }
}
