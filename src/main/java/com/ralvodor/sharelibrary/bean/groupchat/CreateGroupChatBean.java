/*
 * Holds only the group id sent back after creation.
 */
package com.ralvodor.sharelibrary.bean.groupchat;

import com.ralvodor.sharelibrary.base.BaseBean;

/**
 * Response of creating a group chat: the new group's IM id.
 */
public class CreateGroupChatBean extends BaseBean {
    public String groupid;
}
