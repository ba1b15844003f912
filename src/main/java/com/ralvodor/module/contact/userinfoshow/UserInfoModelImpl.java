/*
 * Builds the network requests for the user-info screen and writes a fetched user into the local
 * chat-user table. loadUserInfo and addToContacts each fill a RequestParam and pass it, with the
 * caller's callback, to ApiClient.getApi3, so the presenter does the parsing. saveUserToDb upserts
 * one ChatUser keyed by the member id.
 */
package com.ralvodor.module.contact.userinfoshow;

import android.content.Context;
import android.text.TextUtils;

import com.ralvodor.bean.ChatUser;
import com.ralvodor.chat.db.ChatUserDao;
import com.ralvodor.chat.db.UserDbHelper;
import com.ralvodor.http.ApiClient;
import com.ralvodor.http.EmptyHttpCallback;
import com.ralvodor.http.RequestParam;
import com.ralvodor.module.contact.R;
import com.ralvodor.sharelibrary.bean.UserInfoParseBean;

public class UserInfoModelImpl implements UserInfoShowContract.UserInfoModel {
    @Override
    public void loadUserInfo(long targetid, EmptyHttpCallback callback) {
        RequestParam params = new RequestParam();
        // Cached responses are allowed for the profile fetch; the add request below sets this to
        // false.
        params.setLoadCache(true);
        params.addParam("targetid", targetid);
        ApiClient.getInstance().getApi3(R.string.bm_contact_teacher_contacts_info,
                params, callback);
    }

    @Override
    public void addToContacts(String targetid, EmptyHttpCallback callback) {
        RequestParam params = new RequestParam();
        params.setLoadCache(false);
        params.addParam("targetid", targetid);
        // type is sent as the fixed value 1 with every add request.
        params.addParam("type", 1);
        ApiClient.getInstance().getApi3(R.string.bm_contact_teacher_user_add,
                params, callback);
    }

    @Override
    public void saveUserToDb(Context context, UserInfoParseBean.InfoBean info) {
        //保证参数的不为空
        if(null == info) {
            return;
        }
        ChatUserDao dao = UserDbHelper.openUserDao(context);
        if(dao != null && info != null) {
            // The remark wins when present: with note "" and name "X" the nick becomes "X"; with
            // note "Y" it becomes "Y".
            String nickname = TextUtils.isEmpty(info.note) ? info.name : info.note;
            // User ids are stored as strings, so memberid is concatenated to match the key. An
            // existing row is updated in place; otherwise a new ChatUser gets the id before the
            // fields below are copied.
            ChatUser user = dao.queryByUserId(""+info.memberid);
            if(user == null) {
                user = new ChatUser();
                user.setUserId(""+info.memberid);
            }
            user.setHuanxinId(info.imid);
            user.setNick(nickname);
            user.setHeadIcon(info.photo);
            user.setPhoneNum(info.mobile);
            user.setIsConttacts(info.relation);
            dao.save(user);
        }
    }
}
