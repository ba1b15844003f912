/*
 * Recognises one built-in service account by either of its two ids and supplies its ChatUser. The
 * stored user-database record is preferred; otherwise a user is built from fixed values.
 */
package com.ralvodor.chat.message;

import android.content.Context;

import com.ralvodor.bean.ChatUser;
import com.ralvodor.chat.db.UserDbHelper;
import com.ralvodor.sharelibrary.R;
import com.ralvodor.util.AppLog;

public class SecretaryAccount {

    public static boolean isSecretaryId(String imId) {
        return "85020".equals(imId) || "88ba51a240cf32596fec094fa9688262".equals(imId);
    }

    public static ChatUser getSecretaryUser(Context context) {
        // Looks the user up by member id. The fallback below fills in the same two ids that
        // isSecretaryId matches.
        ChatUser user = UserDbHelper.openUserDao(context).queryByUserId(String.valueOf(85020));
        if (user == null) {
            AppLog.logError("Can not get examplechat secretary info from user db");
            user = new ChatUser();
            user.setImid("88ba51a240cf32596fec094fa9688262");
            user.setMemberid("85020");
            user.setNick(context.getString(R.string.beiliao_secretary));
            user.setPhoto("http://avatar.example/avatar/85020/1434012195.6353.jpg");
        }
        return user;
    }

}
