/*
 * Loads the teacher, parent and Dudao contact lists, either from response bodies held in memory or
 * from a network request. The get methods look in the cache under a key built from the list type
 * and ids and fall back to the matching request method on a miss. The request methods parse each
 * body and store it only when parsing succeeds. Both paths hand the parsed members to
 * loadUsersAsync, which writes them into the user database and returns the sorted ChatUser list to
 * the callback. The cache belongs to each repository instance, and no code here removes entries
 * from it.
 */
package com.ralvodor.module.contact.contacts;

import android.content.Context;
import android.text.TextUtils;

import com.ralvodor.bean.ChatUser;
import com.ralvodor.chat.db.ChatUserDao;
import com.ralvodor.chat.db.UserDbHelper;
import com.ralvodor.http.ApiClient;
import com.ralvodor.http.EmptyHttpCallback;
import com.ralvodor.http.RequestParam;
import com.ralvodor.module.contact.R;
import com.ralvodor.sharelibrary.base.BaseBean;
import com.ralvodor.sharelibrary.base.ResultCallback;
import com.ralvodor.sharelibrary.bean.contacts.ContactsMemberListBean;
import com.ralvodor.util.AppLog;
import com.ralvodor.util.GsonUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.Observable;
import rx.functions.Func1;
import rx.Subscriber;

public class ContactsRepository {

    /**
     * Joins the list type, kindergarten id and class id into a cache key: kindergarten "12" and
     * class "3" give "TEACHER_12_3". A null id is written into the key as "null".
     */
    private static final String SEPARATOR = "_";
    // Raw responses, keyed by list type and ids
    private
    Map<String, String> cache = new HashMap<>();

    /**
     * Reads from the cache first. A hit parses the stored body again, so the database sync and the
     * callback run on every call. A miss, including a stored empty string, goes to
     * requestTeacherList, which fills the cache when the request succeeds.
     */
    public void getTeacherList(final Context context, String kindergartenId, String classId, final ResultCallback<List<ChatUser>> callback) {
        String key = "TEACHER" + SEPARATOR + kindergartenId + SEPARATOR + classId;
        String cacheValue = cache.get(key);
        if (!TextUtils.isEmpty(cacheValue)) {
            parseMemberList(context, cacheValue, callback);
        } else {
            requestTeacherList(context, kindergartenId, classId, callback);
            // The miss is logged as an error after the request has been started.
            AppLog.logError("无法命中缓存，异常!!!");
        }
    }

    /**
     * Always sends a request with the kid and classid parameters. The success handler rebuilds the
     * same key that getTeacherList uses, so a later cache read finds this body.
     */
    public void requestTeacherList(final Context context, final String kindergartenId, final String classId, final ResultCallback<List<ChatUser>> callback) {
        RequestParam param = new RequestParam();
        param.setLoadCache(true);
        param.addParam("kid", kindergartenId);
        param.addParam("classid", classId);
        ApiClient.getInstance().getApi3(R.string.contacts_teacher_list, param, new EmptyHttpCallback() {
            @Override
            public void onSuccess(int i, String response) {
                String key = "TEACHER" + SEPARATOR + kindergartenId + SEPARATOR + classId;
                // The response is stored only when it holds a successful member list, so a failed
                // or unsuccessful body is fetched again on the next load.
                if (parseMemberList(context, response, callback)) {
                    cache.put(key, response);
                }
            }

            @Override
            public void onFailure(int code, Throwable throwable) {
                if (callback != null) {
                    // The throwable is passed on in string form; String.valueOf turns a null
                    // throwable into "null".
                    callback.onFailure(code, String.valueOf(throwable));
                }
            }
        });
    }

    /**
     * Works like getTeacherList but uses the PARENT prefix, so the teacher and parent lists of the
     * same class are cached apart.
     */
    public void getParentList(final Context context, String kindergartenId, String classId, final ResultCallback<List<ChatUser>> callback) {
        String key = "PARENT" + SEPARATOR + kindergartenId + SEPARATOR + classId;
        String cacheValue = cache.get(key);

        if (!TextUtils.isEmpty(cacheValue)) {
            parseMemberList(context, cacheValue, callback);
        } else {
            requestParentList(context, kindergartenId, classId, callback);
            AppLog.logError("无法命中缓存，异常!!!");
        }
    }

    /**
     * Same request shape as requestTeacherList, but sent to the parent-list endpoint and cached
     * under the PARENT key.
     */
    public void requestParentList(final Context context, final String kindergartenId, final String classId, final ResultCallback<List<ChatUser>> callback) {
        RequestParam param = new RequestParam();
        param.setLoadCache(true);
        param.addParam("kid", kindergartenId);
        param.addParam("classid", classId);
        ApiClient.getInstance().getApi3(R.string.contacts_parent_list, param, new EmptyHttpCallback() {
            @Override
            public void onSuccess(int i, String response) {
                String key = "PARENT" + SEPARATOR + kindergartenId + SEPARATOR + classId;
                if (parseMemberList(context, response, callback)) {
                    cache.put(key, response);
                }
            }

            @Override
            public void onFailure(int code, Throwable throwable) {
                if (callback != null) {
                    callback.onFailure(code, String.valueOf(throwable));
                }
            }
        });
    }

    /**
     * Uses one fixed key with no ids, so a repository holds only one Dudao body. It parses with
     * parseTeacherGltList because this body carries glt_list rather than a member list.
     */
    public void getDudaoList(final Context context, final ResultCallback<List<ChatUser>> callback) {
        String key = "DUDAO";
        String cacheValue = cache.get(key);
        if (!TextUtils.isEmpty(cacheValue)) {
            parseTeacherGltList(context, cacheValue, callback);
        } else {
            requestDudaoList(context, callback);
            AppLog.logError("无法命中缓存，异常!!!");
        }
    }

    public void requestDudaoList(final Context context, final ResultCallback<List<ChatUser>> callback) {
        RequestParam param = new RequestParam(true);
        ApiClient.getInstance().getApi3(R.string.contacts_teacher_user_glt_list, param, new EmptyHttpCallback() {
            @Override
            public void onSuccess(int i, String response) {
                String key = "DUDAO";
                if (parseTeacherGltList(context, response, callback)) {
                    cache.put(key, response);
                }
            }

            @Override
            public void onFailure(int code, Throwable throwable) {
                if (callback != null) {
                    callback.onFailure(code, String.valueOf(throwable));
                }
            }
        });
    }

    /**
     * A response that is missing, unsuccessful or has no member list reports failure with code -1
     * and an empty message. Returns whether the body held a successful member list.
     */
    private boolean parseMemberList(final Context context, String content, final ResultCallback<List<ChatUser>> callback) {
        ContactsMemberListBean bean = (ContactsMemberListBean) GsonUtil.fromJsonSafe(content, ContactsMemberListBean.class);
        // All three checks must pass, so a successful body with a null member list still fails. An
        // empty list passes and ends in an empty result.
        if (bean != null && bean.isSuccess() && bean.memberList != null) {
            loadUsersAsync(context, bean.memberList, callback);
            return true;
        } else {
            if (callback != null) {
                callback.onFailure(-1, "");
            }
        }
        return false;
    }

    /**
     * Turns Glt entries into MemberBean so they can share the same database sync path as the
     * member lists. Returns whether the body held a successful list.
     */
    private boolean parseTeacherGltList(final Context context, String content, final ResultCallback<List<ChatUser>> callback) {
        TeacherGltListParseBean bean = GsonUtil.fromJson(content, TeacherGltListParseBean.class);
        if (bean != null && bean.isSuccess() && bean.glt_list != null) {
            List<TeacherGltListParseBean.GltListBean> glt_list = bean.glt_list;

            List<ContactsMemberListBean.MemberBean> memberList = new ArrayList<>();
            // Each Glt entry becomes one MemberBean. The mobile field is never set here, so these
            // users get whatever phone number MemberBean holds by default.
            for (TeacherGltListParseBean.GltListBean gltListBean : glt_list) {
                ContactsMemberListBean.MemberBean memberBean = new ContactsMemberListBean.MemberBean();
                memberBean.nick = gltListBean.getName();
                memberBean.imid = gltListBean.getImid();
                memberBean.photo = gltListBean.getPhoto();
                memberBean.memberid = gltListBean.getId();
                memberList.add(memberBean);
            }
            loadUsersAsync(context, memberList, callback);
            return true;
        } else {
            if (callback != null) {
                callback.onFailure(-1, "");
            }
        }
        return false;
    }

    // Syncs the members into the user database off the main thread, then delivers the sorted users
    private void loadUsersAsync(final Context context, final List<ContactsMemberListBean.MemberBean> members, final ResultCallback<List<ChatUser>> callback) {
        // The map step does the database sync and the sort together, so the callback only ever
        // receives the finished, ordered list.
        Observable.<List<ContactsMemberListBean.MemberBean>>just(members).map(new Func1<List<ContactsMemberListBean.MemberBean>, List<ChatUser>>() {
            @Override
            public List<ChatUser> call(List<ContactsMemberListBean.MemberBean> ids) {
                List<ChatUser> users = syncChatUsers(context, members);
                // The order comes from ChatUser's own compareTo.
                Collections.sort(users);
                return users;
            }
        }).subscribeOn(Schedulers.computation()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<List<ChatUser>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(List<ChatUser> users) {
                showResult(users);
            }

            private void showResult(List<ChatUser> users) {
                if (callback != null) {
                    callback.onSuccess(users);
                }
            }
        });
    }

    /**
     * Upserts each member by user id. An unknown id gets a new ChatUser with every field set,
     * saved through dao.save. A known user has its nick, photo, phone number and imid overwritten
     * and is written with updateContactFlag. Users are returned in member order. If the DAO cannot
     * be opened, the list is empty, and the fragment then shows its empty text.
     */
    private List<ChatUser> syncChatUsers(Context context, List<ContactsMemberListBean.MemberBean> members) {
        List<ChatUser> users = new ArrayList<>();
        ChatUserDao dao = UserDbHelper.openUserDao(context);
        if (dao == null) {
            return users;
        }
        for (ContactsMemberListBean.MemberBean bean : members) {
            // The member id becomes the text user id that the DAO looks users up by, for example
            // 1024 becomes "1024".
            String userId = String.valueOf(bean.memberid);
            ChatUser chatUser = dao.queryByUserId(userId);
            if (chatUser == null) {
                chatUser = new ChatUser();
                chatUser.setNick(bean.nick);
                chatUser.setPhoto(bean.photo);
                chatUser.setPhoneNum(bean.mobile);
                chatUser.setUserId(userId);
                chatUser.setHuanxinId(bean.imid);
                dao.save(chatUser);
            } else {
                chatUser.setNick(bean.nick);
                chatUser.setPhoto(bean.photo);
                chatUser.setPhoneNum(bean.mobile);
                // The user id is left as is because the lookup already matched it.
                chatUser.setHuanxinId(bean.imid);

                dao.updateContactFlag(chatUser);
            }
            users.add(chatUser);
        }
        return users;
    }

    /**
     * Gson target for the Dudao body. The success flag comes from BaseBean, and glt_list holds the
     * entries that parseTeacherGltList converts.
     */
    public class TeacherGltListParseBean extends BaseBean {
        private List<GltListBean> glt_list;

        public List<GltListBean> getGlt_list() {
            return glt_list;
        }

        public void setGlt_list(List<GltListBean> glt_list) {
            this.glt_list = glt_list;
        }

        /**
         * One Dudao entry. Its name, imid, photo and id are copied into a MemberBean's nick, imid,
         * photo and memberid.
         */
        public class GltListBean implements Serializable {
            private String name;
            private String photo;
            private int id;
            private String imid;

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getPhoto() {
                return photo;
            }

            public void setPhoto(String photo) {
                this.photo = photo;
            }

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            public String getImid() {
                return imid;
            }

            public void setImid(String imid) {
                this.imid = imid;
            }
        }
    }
}
