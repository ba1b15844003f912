/*
 * Loads teacher, parent and glt member lists, turns each into sorted ChatUser objects backed by
 * the local user database, and hands them to a ResultCallback. Each load method first looks for a
 * raw JSON response in an in-memory map keyed by list kind and, for class lists, kid and class id.
 * On a hit it parses that string again; on a miss it calls the matching fetch method. Fetch
 * methods call the API and store the raw response only when parsing succeeds. Parsing leads to
 * dispatchUsers, which runs the database work on a computation thread and delivers the result on
 * the main thread.
 */
package com.ralvodor.module.share.contacts;

import android.content.Context;
import android.text.TextUtils;

import com.ralvodor.R;
import com.ralvodor.bean.ChatUser;
import com.ralvodor.chat.db.ChatUserDao;
import com.ralvodor.chat.db.UserDbHelper;
import com.ralvodor.http.ApiClient;
import com.ralvodor.http.EmptyHttpCallback;
import com.ralvodor.http.RequestParam;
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

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class ContactsRepository {

    /**
     * Joins the parts of a cache key; for example kid 12 and class 5 give TEACHER_12_5.
     */
    private static final String SEPARATOR = "_";
    /**
     * Maps cache keys to raw JSON bodies, so a hit still goes through parsing and the database
     * pass. Entries live as long as this repository instance, and nothing here removes them.
     */
    private Map<String, String> cache = new HashMap<>();

    /**
     * Serves one class's teachers from the cache when possible; a miss falls through to
     * fetchTeachers and logs an error.
     */
    public void loadTeachers(final Context context, final String kid, final String classId,
                             final ResultCallback<List<ChatUser>> callback) {
        String key = "TEACHER" + SEPARATOR + kid + SEPARATOR + classId;
        String memberListStr = cache.get(key);
        if (!TextUtils.isEmpty(memberListStr)) {
            parseMemberList(context, memberListStr, callback);
        } else {
            fetchTeachers(context, kid, classId, callback);
            AppLog.logError("无法命中缓存，异常!!!");
        }
    }

    /**
     * Requests the class's teachers with kid and classid params and with the request layer's cache
     * flag on.
     */
    public void fetchTeachers(final Context context, final String kid, final String classId,
                              final ResultCallback<List<ChatUser>> callback) {
        RequestParam param = new RequestParam();
        // 使用缓存
        param.setLoadCache(true);
        param.addParam("kid", kid);
        param.addParam("classid", classId);
        ApiClient.getInstance().getApi3(R.string.contacts_teacher_list, param, new EmptyHttpCallback() {
            @Override
            public void onSuccess(int code, String response) {
                String key = "TEACHER" + SEPARATOR + kid + SEPARATOR + classId;
                // The raw response is cached only when it holds a successful member list, so a
                // failed or unsuccessful response is fetched again on the next load.
                if (parseMemberList(context, response, callback)) {
                    cache.put(key, response);
                }
            }

            @Override
            public void onFailure(int code, Throwable error) {
                // Failures reach the callback with the HTTP code and the error's string form; with
                // a null callback they are dropped.
                if (callback != null) {
                    callback.onFailure(code, String.valueOf(error));
                }
            }
        });
    }


    /**
     * Works like loadTeachers but under a PARENT key, so a class's teacher and parent lists are
     * cached separately.
     */
    public void loadParents(final Context context, final String kid, final String classId,
                            final ResultCallback<List<ChatUser>> callback) {
        String key = "PARENT" + SEPARATOR + kid + SEPARATOR + classId;
        String memberListStr = cache.get(key);
        if (!TextUtils.isEmpty(memberListStr)) {
            parseMemberList(context, memberListStr, callback);
        } else {
            fetchParents(context, kid, classId, callback);
            AppLog.logError("无法命中缓存，异常!!!");
        }
    }

    public void fetchParents(final Context context, final String kid, final String classId,
                             final ResultCallback<List<ChatUser>> callback) {
        RequestParam param = new RequestParam();
        // 使用缓存
        param.setLoadCache(true);
        param.addParam("kid", kid);
        param.addParam("classid", classId);
        ApiClient.getInstance().getApi3(R.string.contacts_parent_list, param, new EmptyHttpCallback() {
            @Override
            public void onSuccess(int code, String response) {
                String key = "PARENT" + SEPARATOR + kid + SEPARATOR + classId;
                if (parseMemberList(context, response, callback)) {
                    cache.put(key, response);
                }
            }

            @Override
            public void onFailure(int code, Throwable error) {
                if (callback != null) {
                    callback.onFailure(code, String.valueOf(error));
                }
            }
        });
    }

    /**
     * Uses the single key DUDAO with no kid or class, so each repository holds at most one cached
     * copy.
     */
    public void loadDudaoUsers(final Context context, final ResultCallback<List<ChatUser>> callback) {
        String key = "DUDAO";
        String gltListStr = cache.get(key);
        if (!TextUtils.isEmpty(gltListStr)) {
            parseGltList(context, gltListStr, callback);
        } else {
            fetchDudaoUsers(context, callback);
            AppLog.logError("无法命中缓存，异常!!!");
        }
    }

    public void fetchDudaoUsers(final Context context, final ResultCallback<List<ChatUser>> callback) {
        // The boolean constructor argument is passed as is; no kid or class params are added.
        RequestParam param = new RequestParam(true);
        ApiClient.getInstance().getApi3(R.string.contacts_teacher_user_glt_list, param, new EmptyHttpCallback() {
            @Override
            public void onSuccess(int code, String response) {
                if (parseGltList(context, response, callback)) {
                    cache.put("DUDAO", response);
                }
            }

            @Override
            public void onFailure(int code, Throwable error) {
                if (callback != null) {
                    callback.onFailure(code, String.valueOf(error));
                }
            }
        });
    }

    /** Returns whether the body held a successful member list. */
    private boolean parseMemberList(final Context context, String jsonStr, final ResultCallback<List<ChatUser>> callback) {
        // fromJsonSafe is used so that a malformed body comes back as null, which counts as a
        // failure and reports code -1 with an empty message.
        ContactsMemberListBean memberListBean =
                GsonUtil.fromJsonSafe(jsonStr, ContactsMemberListBean.class);
        // A successful body whose memberList is null is also treated as a failure.
        if (memberListBean != null && memberListBean.isSuccess() && memberListBean.memberList != null) {
            dispatchUsers(context, memberListBean.memberList, callback);
            return true;
        } else if (callback != null) {
            callback.onFailure(-1, "");
        }
        return false;
    }

    /** Returns whether the body held a successful list. */
    private boolean parseGltList(final Context context, String jsonStr, final ResultCallback<List<ChatUser>> callback) {
        TeacherGltListParseBean gltListParseBean = GsonUtil.fromJson(jsonStr, TeacherGltListParseBean.class);
        if (gltListParseBean != null && gltListParseBean.isSuccess() && gltListParseBean.glt_list != null) {
            List<TeacherGltListParseBean.GltListBean> gltListBeans = gltListParseBean.getGlt_list();
            // 把gltBean转为memberBean
            List<ContactsMemberListBean.MemberBean> memberBeans = new ArrayList<>();
            // Each glt entry is copied into a MemberBean with name, imid, photo and id; mobile is
            // not set here, so buildChatUsers stores whatever MemberBean holds by default.
            for (TeacherGltListParseBean.GltListBean gltBean : gltListBeans) {
                ContactsMemberListBean.MemberBean memberBean = new ContactsMemberListBean.MemberBean();
                memberBean.nick = gltBean.getName();
                memberBean.imid = gltBean.getImid();
                memberBean.photo = gltBean.getPhoto();
                memberBean.memberid = gltBean.getId();
                memberBeans.add(memberBean);
            }
            dispatchUsers(context, memberBeans, callback);
            return true;
        } else if (callback != null) {
            callback.onFailure(-1, "");
        }
        return false;
    }

    private void dispatchUsers(final Context context, final List<ContactsMemberListBean.MemberBean> members,
                               final ResultCallback<List<ChatUser>> callback) {
        // Wraps the list in an Observable to move buildChatUsers and the sort onto the computation
        // scheduler; the result comes back in onNext on the main thread.
        Observable.just(members).map(new Func1<Object, List<ChatUser>>() {
            @Override
            public List<ChatUser> call(Object o) {
                List<ChatUser> chatUserList = buildChatUsers(context, members);
                // Orders users by ChatUser's natural ordering.
                Collections.sort(chatUserList);
                return chatUserList;
            }
        }).subscribeOn(Schedulers.computation()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber() {
            @Override
            public void onCompleted() {

            }

            // An error in the database pass or the sort ends here and does not reach the callback.
            @Override
            public void onError(Throwable throwable) {

            }

            @Override
            public void onNext(Object o) {
                List<ChatUser> chatUserList = (List<ChatUser>) o;
                notifyCallback(chatUserList);
            }

            public void notifyCallback(List<ChatUser> chatUserList) {
                if (callback != null) {
                    callback.onSuccess(chatUserList);
                }
            }
        });
    }

    /**
     * 访问数据库，新增或更新chatUser，返回整合的数据
     */
    private List<ChatUser> buildChatUsers(Context context, List<ContactsMemberListBean.MemberBean> members) {
        // When the DAO cannot be opened, an empty list is returned and still passed on to
        // onSuccess.
        List<ChatUser> chatUserList = new ArrayList<>();
        ChatUserDao userDao = UserDbHelper.openUserDao(context);
        if (userDao == null) {
            return chatUserList;
        }
        for (int i = 0; i < members.size(); i++) {
            ContactsMemberListBean.MemberBean memberBean = members.get(i);
            String memberId = String.valueOf(memberBean.memberid);
            // Users are looked up by member id as a string. New ones are saved with every field,
            // while existing ones get nick, photo, phone and imid overwritten and are stored
            // through updateContactFlag.
            ChatUser chatUser = userDao.queryByUserId(memberId);
            if (chatUser == null) {
                chatUser = new ChatUser();
                chatUser.setNick(memberBean.nick);
                chatUser.setPhoto(memberBean.photo);
                chatUser.setPhoneNum(memberBean.mobile);
                chatUser.setUserId(memberId);
                chatUser.setHuanxinId(memberBean.imid);
                userDao.save(chatUser);
            } else {
                chatUser.setNick(memberBean.nick);
                chatUser.setPhoto(memberBean.photo);
                chatUser.setPhoneNum(memberBean.mobile);
                chatUser.setHuanxinId(memberBean.imid);
                userDao.updateContactFlag(chatUser);
            }
            chatUserList.add(chatUser);
        }
        return chatUserList;
    }

    /**
     * Parse target for the glt list response; isSuccess comes from the BaseBean hierarchy.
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
         * One entry of glt_list; parseGltList maps its id to the member's memberid.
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
