/*
 * Builds the model that the settings screen gets from createModel. It is an anonymous object whose
 * remark, report and blacklist methods each pack their arguments into a fresh RequestParam and
 * send it through ApiClient.getApi3. The endpoint comes from a string resource, and the caller's
 * callback goes straight to the client. Its last method copies a member's profile into the local
 * chat-user table. The model keeps no fields, so its calls may come in any order.
 */
package com.ralvodor.parent.newparent.usermoresetting;

import android.content.Context;
import android.text.TextUtils;

import com.ralvodor.R;
import com.ralvodor.bean.ChatUser;
import com.ralvodor.chat.db.ChatUserDao;
import com.ralvodor.chat.db.UserDbHelper;
import com.ralvodor.http.ApiClient;
import com.ralvodor.http.EmptyHttpCallback;
import com.ralvodor.http.HttpCallback;
import com.ralvodor.http.RequestParam;
import com.ralvodor.module.contact.usermoresetting.UserMoreSettingBaseActivity;
import com.ralvodor.module.contact.usermoresetting.UserMoreSettingContract;
import com.ralvodor.sharelibrary.bean.UserInfoParseBean;
import com.ralvodor.util.AppLog;

public class UserMoreSettingActivity extends UserMoreSettingBaseActivity {

    @Override
    protected UserMoreSettingContract.UserMoreSettingModel createModel() {
        AppLog.logDebug("UserMoreSettingActivity-->injectModel()");
        return new UserMoreSettingContract.UserMoreSettingModel() {
            @Override
            public void updateRemarkName(String userId, String noteName, HttpCallback callback) {
                RequestParam params = new RequestParam();
                params.addParam("note", noteName);
                params.addParam("targetid", userId);
                ApiClient.getInstance().getApi3(R.string.parent_member_note, params, callback);
            }

            @Override
            public void reportUser(String mUserId, int reasons, HttpCallback callback) {
                RequestParam params = new RequestParam();
                params.addParam("targetid", mUserId);
                params.addParam("reason", reasons);
                ApiClient.getInstance().getApi3(R.string.parent_member_report, params, callback);
            }

            @Override
            public void addToBlackList(String userId, EmptyHttpCallback callback) {
                RequestParam params = new RequestParam();
                // Blacklist changes turn off cache loading for the request; the remark and report
                // calls leave that setting as it is.
                params.setLoadCache(false);
                params.addParam("targetid", userId);
                // The add request carries a fixed type of 2 beside the target id; the remove
                // request sends the id alone.
                params.addParam("type", 2);
                ApiClient.getInstance().getApi3(R.string.parent_member_add, params, callback);
            }

            @Override
            public void removeFromBlackList(String userId, EmptyHttpCallback callback) {
                RequestParam params = new RequestParam();
                params.setLoadCache(false);
                params.addParam("targetid", userId);
                ApiClient.getInstance().getApi3(R.string.parent_member_del, params, callback);
            }

            @Override
            public void saveUserToDb(Context context, UserInfoParseBean.InfoBean info) {
                // A null profile returns before any DAO is opened.
                if (info == null) {
                    return;
                }
                // If the DAO cannot be opened and comes back null, the method writes nothing and
                // reports no error.
                ChatUserDao userDao = UserDbHelper.openUserDao(context);
                if (userDao != null && info != null) {
                    // The remark note wins over the name: note "" and name "Amy" gives "Amy",
                    // while note "Mom" gives "Mom".
                    String nick = TextUtils.isEmpty(info.note) ? info.name : info.note;
                    // The numeric member id becomes a string by concatenation and keys the lookup,
                    // so an existing record is updated in place and only an unknown id gets a new
                    // ChatUser.
                    ChatUser user = userDao.queryByUserId(info.memberid + "");
                    if (user == null) {
                        user = new ChatUser();
                        user.setUserId(info.memberid + "");
                    }
                    user.setHuanxinId(info.imid);
                    user.setNick(nick);
                    user.setHeadIcon(info.photo);
                    user.setPhoneNum(info.mobile);
                    user.setIsConttacts(info.relation);
                    userDao.save(user);
                }
            }
        };
    }

}
