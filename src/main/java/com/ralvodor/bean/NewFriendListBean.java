/*
 * Response body extending BaseBean whose data lists friend requests: record ids, the applicant's
 * id, nick and photo, a creation time and a status code.
 */
package com.ralvodor.bean;

import com.ralvodor.sharelibrary.base.BaseBean;

import java.io.Serializable;
import java.util.List;

public class NewFriendListBean extends BaseBean {
    public List<NewFriendBean> data;

    public static class NewFriendBean implements Serializable {
        public int id;

        public String imid;

        public int memberId;

        public int applicantId;//申请用户ID

        public String applicantNick;

        public String applicantPhoto;

        public long createTime;

        public int status;
    }
}
