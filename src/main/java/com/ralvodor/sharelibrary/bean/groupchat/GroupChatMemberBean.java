/*
 * Holds a group's member list. MembersBean can be sorted with Collections.sort, which orders
 * members by sortKey.
 */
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

    /** Ordered by sortKey (the owner's is empty, so the owner comes first). */
    public static class MembersBean implements Serializable, Comparable<MembersBean> {
        private static final long serialVersionUID = 1L;
        public long memberid;
        public String imid;
        public String nick;
        public String photo;
        /**
         * Nothing in this class fills sortKey; until it is set, compareTo treats it as "".
         */
        public String sortKey;

        /**
         * A null key counts as "", so members without a key sort to the front together with empty
         * keys. String.compareTo is case-sensitive and compares UTF-16 codes, so "B" sorts before
         * "a".
         */
        @Override
        public int compareTo(MembersBean other) {
            String a = sortKey == null ? "" : sortKey;
            String b = other.sortKey == null ? "" : other.sortKey;
            return a.compareTo(b);
        }
    }
}
