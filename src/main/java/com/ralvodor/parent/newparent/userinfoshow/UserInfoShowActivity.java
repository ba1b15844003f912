/*
 * Supplies the parent-side data source for the user profile screen by returning an anonymous
 * UserInfoModel from createModel. Two methods send requests through ApiClient and pass the
 * caller's callback straight on: one fetches a profile by target id, and the other adds a user as
 * a contact. The third writes a profile into the local chat user table, updating the row for that
 * member or creating it.
 */
package com.ralvodor.parent.newparent.userinfoshow;

import android.content.Context;

import com.ralvodor.R;
import com.ralvodor.bean.ChatUser;
import com.ralvodor.chat.db.ChatUserDao;
import com.ralvodor.chat.db.UserDbHelper;
import com.ralvodor.http.ApiClient;
import com.ralvodor.http.EmptyHttpCallback;
import com.ralvodor.http.RequestParam;
import com.ralvodor.module.contact.userinfoshow.UserInfoShowBaseActivity;
import com.ralvodor.module.contact.userinfoshow.UserInfoShowContract;
import com.ralvodor.sharelibrary.bean.UserInfoParseBean;
import com.ralvodor.util.AppLog;

/**
 * 查看用户资料页面
 */
public class UserInfoShowActivity extends UserInfoShowBaseActivity {

    /**
     * 获取model
     */
    @Override
    protected UserInfoShowContract.UserInfoModel createModel() {
        AppLog.logDebug("UserInfoShowActivity-->injectModel()");
        UserInfoShowContract.UserInfoModel userInfoModel = new UserInfoShowContract.UserInfoModel() {
            @Override
            public void loadUserInfo(long target_id, EmptyHttpCallback httpCallback) {
                RequestParam params = new RequestParam();
                // Profiles may be served from cache, while the add-contact request below turns
                // caching off.
                params.setLoadCache(true);
                params.addParam("targetid", (target_id));
                ApiClient.getInstance().getApi3(R.string.api_parent_contacts_info, params, httpCallback);
            }

            @Override
            public void addToContacts(String imID, EmptyHttpCallback httpCallback) {
                RequestParam params = new RequestParam();
                params.setLoadCache(false);
                params.addParam("targetid", (imID));
                params.addParam("type", 1);
                ApiClient.getInstance().getApi3(R.string.parent_member_add, params, httpCallback);
            }

            @Override
            public void saveUserToDb(Context context, UserInfoParseBean.InfoBean infoBean) {
                if (infoBean == null) {
                    return;
                }
                // If the DAO cannot be opened, nothing is saved and the method returns quietly.
                ChatUserDao chatUserDao = UserDbHelper.openUserDao(context);
                if (null != chatUserDao && infoBean != null) {
                    // Rows are keyed by the member id as a string, so memberid 42 looks up "42".
                    // An existing row is updated in place rather than added again.
                    ChatUser user = chatUserDao.queryByUserId(infoBean.memberid + "");
                    if (user == null) {
                        user = new ChatUser();
                        user.setUserId(infoBean.memberid + "");
                    }
                    // Each profile field below overwrites the value on the user object before save
                    // writes it back.
                    user.setHuanxinId(infoBean.imid);
                    user.setNick(infoBean.name); // 用户网名
                    user.setRemarkname(infoBean.note); // 用户备注名
                    user.setHeadIcon(infoBean.photo);
                    user.setPhoneNum(infoBean.mobile);
                    user.setIsConttacts(infoBean.relation);
                    chatUserDao.save(user);
                }
            }
        };
        return userInfoModel;
    }

}
