/*
 * Shows a type-12 public-account message exactly as NoticeItem does, with the layout, timestamp
 * and text line all inherited unchanged.
 */
package com.ralvodor.module.chatting.liaoliao.item;

import com.easemob.chat.EMMessage;

/**
 * A public-account message of type 12, shown like a notice: its text body as a centered line.
 */
public class MpErItem extends NoticeItem {

    public MpErItem(EMMessage data) {
        super(data);
    }
}
