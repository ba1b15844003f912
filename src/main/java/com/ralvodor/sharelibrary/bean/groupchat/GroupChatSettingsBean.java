/*
 * Holds the group-info reply. InfoBean carries the group's raw int flags, and isMute and
 * isVerified turn the documented 1 codes into booleans.
 */
package com.ralvodor.sharelibrary.bean.groupchat;

import com.ralvodor.sharelibrary.base.BaseBean;
import com.ralvodor.sharelibrary.bean.config.BeiliaoPluginsBean;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of the group info call: the group chat's settings.
 */
public class GroupChatSettingsBean extends BaseBean implements Serializable {
    private static final long serialVersionUID = 1L;

    public InfoBean info;

    public static class InfoBean implements Serializable {
        private static final long serialVersionUID = 1L;
        public String name;
        public String photo;
        /** current member count */
        public int count;
        /** most members allowed */
        public int capacity;
        /** my nick in this group */
        public String myNick;
        /** 1: verified (class/kindergarten) group */
        public int verified;
        /** IM id of the owner */
        public String owner;
        /** group type, 4: self-created */
        public int type;
        /** 1: everyone muted */
        public int muteStatus;
        /**
         * These kindergarten and class ids and names are raw reply values; nothing here checks
         * them against verified or type.
         */
        public int kindergartenid;
        public String kindergartenname;
        public int classid;
        public String classname;
        public int checkinid;
        /**
         * Never initialised here, so it is null unless the reply fills it.
         */
        public List<BeiliaoPluginsBean> plugins;

        /**
         * Only the value 1 means muted; 0 or any other value reads as not muted.
         */
        public boolean isMute() {
            return muteStatus == 1;
        }

        /**
         * Only the value 1 counts as verified.
         */
        public boolean isVerified() {
            return verified == 1;
        }
    }
}
