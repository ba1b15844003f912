/*
 * info is null when the reply has no info object. InfoBean is Serializable so it can travel on its
 * own in an intent.
 */
package com.ralvodor.sharelibrary.bean;

import com.ralvodor.sharelibrary.base.BaseBean;

import java.io.Serializable;

/**
 * Reply with one user's profile (info), also handed between screens as the "USER_INFO" extra.
 */
public class UserInfoParseBean extends BaseBean {

    public InfoBean info;

    public static class InfoBean implements Serializable {
        /**
         * Fixed, so a profile passed between screens stays readable as long as the fields do not
         * change.
         */
        private static final long serialVersionUID = 1L;
        public String imid;
        public String name;
        public String photo;
        public String mobile;
        public long memberid;
        /** The remark the viewer gave this user. */
        public String note;
        /** The user's relation to the viewer: 0 none, 1 in the contacts, 2 blocked. */
        public int relation;
    }
}
