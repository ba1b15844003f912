/*
 * Declares the view and presenter interfaces of the group member screen: the presenter loads
 * members for a group id and hands them to the view's showGroupMembers.
 */
package com.ralvodor.module.chatting.groupmemberlist;

import com.ralvodor.sharelibrary.bean.groupchat.GroupChatMemberBean;

import java.util.List;

/**
 * 群组成员契约类
 */
public class GroupMemberContract{


    interface GroupMemberBaseView {

    }

    interface GroupMemberView {

        /**
         * 显示群成员
         *
         * @param beanList 群成员
         */
        void showGroupMembers(List<GroupChatMemberBean.MembersBean> beanList);

    }

    interface GroupMemberPresenter {

        /**
         * 加载群成员
         *
         * @param groupId 群ID
         */
        public void loadGroupMembers(String groupId);

    }

}
