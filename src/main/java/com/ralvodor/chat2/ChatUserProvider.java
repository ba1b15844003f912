/*
 * Resolves an Easemob id to a ChatUser, from the local user table when the stored row has a photo.
 * Otherwise, when allowed, it fetches the user from the server with a blocking request and saves
 * it. Any failure gives null.
 */
package com.ralvodor.chat2;

import android.content.Context;
import android.text.TextUtils;

import com.ralvodor.R;
import com.ralvodor.bean.ChatUser;
import com.ralvodor.chat.db.ChatUserDao;
import com.ralvodor.http.ApiClient;
import com.ralvodor.parseBean.MemberImidParseBean;
import com.ralvodor.util.GsonUtil;
import com.zhy.http.okhttp.OkHttpUtils;
import prefs.LocalPrefs;

public class ChatUserProvider {

    /**
     * Created lazily by getInstance with double-checked locking.
     */
    private static ChatUserProvider instance;

    private ChatUserProvider() {
    }

    /**
     * 获取单例
     *
     * @return 返回聊天用户提供实例
     */
    public static ChatUserProvider getInstance() {
        if (instance == null) {
            synchronized (ChatUserProvider.class) {
                if (instance == null) {
                    instance = new ChatUserProvider();
                }
            }
        }
        return instance;
    }

    /**
     * Always returns an empty string, whatever the arguments.
     */
    public String getEmptyText(Context context, String openId) {
        return "";
    }

    public ChatUser getChatUser(Context context, String openId,boolean getUserInfoByApi) {
        try {
            ChatUserDao db = new ChatUserDao(context, LocalPrefs.getString("openid", ""));

            ChatUser user = db.queryByHuanxinId(openId);

            // A stored row without a photo counts as a miss and leads to the server lookup.
            if (user != null && !TextUtils.isEmpty(user.getPhoto())) {
                return user;
            }

            // When lookups are not allowed a miss returns null, even if a row without a photo
            // exists.
            if (!getUserInfoByApi){
                return null;
            }

            // The request runs synchronously on the calling thread and sends the stored openid and
            // access token; on Android a call from the main thread throws, which is caught and
            // returns null.
            String serverResp = OkHttpUtils.post().url(ApiClient.getInstance().getApi3Url(R.string.parent_member_imid))
                    .addParams("openid", LocalPrefs.getString("openid", ""))
                    .addParams("accesstoken", LocalPrefs.getString("accesstoken", ""))
                    .addParams("clientid", "1")
                    .addParams("imid", openId).build().execute().body().string();
            MemberImidParseBean memberImidParseBean = GsonUtil.fromJson(serverResp,MemberImidParseBean.class);
            user = memberImidParseBean.getUserBean();
            // The fetched user is saved so later calls can be answered from the table.
            db.save(user);
            return user;
        }catch (Exception e){
            e.printStackTrace();
        }


        return null;
    }

}
