/*
 * Stores the applicant of a new-friend entry in the local chat user table so they appear as a
 * contact. The record for the applicant id is reused if one exists, or a new one is made. Either
 * way its fields are overwritten and then saved.
 */
package com.ralvodor.module.friend;

import com.ralvodor.bean.ChatUser;
import com.ralvodor.bean.NewFriendListBean;
import com.ralvodor.chat.db.ChatUserDao;
import com.ralvodor.chat2.ChatHelper;
import com.ralvodor.module.newfriend.NewFriendListBaseActivity;
import com.ralvodor.util.StringUtils;

public class NewFriendListParentActivity extends NewFriendListBaseActivity {

    @Override
    public void saveUserLocal(NewFriendListBean.NewFriendBean item) {
        if (item == null) return;
        ChatUserDao chatUserDao = ChatHelper.createUserDb(this);
        if (chatUserDao != null && item != null) {
            String nick = item.applicantNick;
            // Users are keyed by string ids, so the numeric applicant id is turned into text
            // before the lookup and when it is set on a new record.
            ChatUser user = chatUserDao.queryByUserId("" + item.applicantId);
            if (user == null) {
                user = new ChatUser();
                user.setUserId("" + item.applicantId);
            }
            user.setHuanxinId(item.imid);
            user.setNick(nick);
            // The remark name is reset to the nickname, replacing any remark saved before.
            user.setRemarkname(nick);
            user.setHeadIcon(item.applicantPhoto);
            user.setPhoneNum("");
            user.setIsConttacts(StringUtils.parseIntOrZero("1"));
            chatUserDao.save(user);
        }
    }

}
