/*
 * Holds the list of groups the user is in, one GroupsBean per group with its id, name, photo and
 * kindergarten.
 */
package com.ralvodor.sharelibrary.bean.groupchat;

import com.ralvodor.sharelibrary.base.BaseBean;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of the group chat list: the groups the user is in.
 */
public class GroupsInfoBean extends BaseBean implements Serializable {
    private static final long serialVersionUID = 1L;

    public List<GroupsBean> groups;

    public static class GroupsBean implements Serializable {
        private static final long serialVersionUID = 1L;
        public String groupid;
        public String name;
        public String photo;
        /**
         * verified and type are raw ints with no helper methods here, unlike
         * GroupChatSettingsBean.InfoBean, so callers compare the codes themselves.
         */
        public int verified;
        public int type;
        public int kindergartenid;
        public String kindergartenname;
    }
}
