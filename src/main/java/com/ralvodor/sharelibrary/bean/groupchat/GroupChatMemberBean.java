package com.ralvodor.sharelibrary.bean.groupchat;

import com.ralvodor.sharelibrary.base.BaseBean;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of the group member list: the members of one group chat, each with member id, IM id, nick
 * and photo (sortKey is filled on the client for alphabetical order).
 */
public class GroupChatMemberBean extends BaseBean implements Serializable {
    private static final long serialVersionUID = 1L;

    public List<MembersBean> members;

    public static class MembersBean implements Serializable {
        private static final long serialVersionUID = 1L;
        public String memberid;
        public String imid;
        public String nick;
        public String photo;
        public String sortKey;
    }
}
