/*
 * Caches chat group data for one user: group rows built from both the group-list and
 * group-settings replies, plus each group's member reply as raw JSON, in a per-user xUtils
 * database. SharedPreferences stamps decide when local data is fresh. The public loaders ask
 * CacheControl first and read the database when it is fresh. Otherwise, or when that read is empty
 * or fails, they fetch from the HTTP API, store the reply, and read the database again to answer.
 * Network replies are parsed and stored on the RxJava io scheduler and delivered on the Android
 * main thread, while loadGroupInfo, loadMembersFromDb and getGroupInfo run on the calling thread.
 */
package com.ralvodor.sharelibrary.group;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.ralvodor.http.ApiClient;
import com.ralvodor.http.EmptyHttpCallback;
import com.ralvodor.http.RequestParam;
import com.ralvodor.sharelibrary.R;
import com.ralvodor.sharelibrary.base.EmptyResultCallback;
import com.ralvodor.sharelibrary.base.ResultCallback;
import com.ralvodor.sharelibrary.bean.groupchat.GroupChatMemberBean;
import com.ralvodor.sharelibrary.bean.groupchat.GroupChatSettingsBean;
import com.ralvodor.sharelibrary.bean.groupchat.GroupsInfoBean;
import com.ralvodor.sharelibrary.database.bean.GroupInfo;
import com.ralvodor.sharelibrary.database.bean.GroupMembersRecord;
import com.ralvodor.util.AppLog;
import com.ralvodor.util.GsonUtil;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.exception.DbException;
import prefs.LocalPrefs;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Observer;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.functions.Action1;
import rx.functions.Func1;

/**
 * 群信息仓库类：负责群信息的保存与读取
 */
public class GroupInfoRepository {
    /**
     * Joined with the openId to name the per-user database, e.g. openId "u1" gives "db_group_u1".
     */
    private static final String DB_NAME_PREFIX = "db_group_";
    /**
     * Opened once in the constructor; every read and write below goes through it, both on the io
     * scheduler and on calling threads.
     */
    private DbUtils dbUtils;
    /**
     * Kept as given, even when empty; the same value names the database and prefixes the cache
     * keys.
     */
    private String openId;
    private CacheControl cache;

    /**
     * Records in SharedPreferences when group and member data were last fetched, and which id list
     * the group data covers. The loaders consult it before choosing between database and network.
     * Only fetchGroupInfos and fetchMembers write to it, after a successful reply has been stored.
     */
    private class CacheControl {
        private static final String PREFS_NAME = "groupinfoscache";
        private static final String GROUPS_KEY = "CACHE_CONTROL_NAME_GROUP";
        private static final String MEMBERS_KEY_PREFIX = "CACHE_CONTROL_NAME_GROUP_MEMBER_";
        private static final String TIME_KEY = "CACHE_CONTROL_TIME_GROUP";
        /**
         * 24*60*60*1000 = 86,400,000 ms, which fits in an int; an entry counts as fresh while less
         * than this has passed since its stamp.
         */
        private static final int CACHE_EXPIRE_MS = 24 * 60 * 60 * 1000;//24hours

        private SharedPreferences prefs;
        /**
         * Prefixes every key when non-empty, so users sharing the prefs file keep separate stamps.
         */
        private String ownerId;

        CacheControl(Context context, String ownerId) {
            this.prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
            this.ownerId = ownerId;
        }

        /**
         * Valid only when the stored id-list JSON equals GsonUtil.toJson(ids) and the group stamp
         * is under 24 hours old. The JSON comparison is order-sensitive: a cache saved for
         * ["a","b"] does not match ["b","a"]. A missing stamp reads as 0, so now minus 0 exceeds
         * the limit and a never-saved cache is invalid.
         */
        boolean isGroupsCacheValid(List<String> ids) {
            String groupsKey = cacheKey(GROUPS_KEY);
            String timeKey = cacheKey(TIME_KEY);

            // addressChanged is true when the stored list JSON equals the requested one; an absent
            // entry reads as "".
            boolean addressChanged = TextUtils.equals(
                    prefs.getString(groupsKey, ""), GsonUtil.toJson(ids));
            // cacheExpired is true while the stamp is under 24 hours old, e.g. saved at 10:00 and
            // checked 23 hours later gives true, 25 hours later gives false.
            boolean cacheExpired = now() - prefs.getLong(timeKey, 0) < CACHE_EXPIRE_MS;
            return addressChanged && cacheExpired;
        }

        /**
         * Each group has its own stamp key, e.g. owner "u1" and group "g9" give
         * "u1_CACHE_CONTROL_NAME_GROUP_MEMBER_g9"; unlike the group check, no content is compared.
         */
        boolean isMembersCacheValid(String groupId) {
            String timeKey = cacheKey(MEMBERS_KEY_PREFIX + groupId);
            return now() - prefs.getLong(timeKey, 0) < CACHE_EXPIRE_MS;
        }

        /**
         * Writes the id list and a fresh stamp in two separate apply() edits; apply persists to
         * disk asynchronously, but later reads on this prefs object see the new values at once.
         */
        void saveGroupsCache(List<String> ids) {
            prefs.edit()
                    .putString(cacheKey(GROUPS_KEY), GsonUtil.toJson(ids))
                    .apply();
            prefs.edit()
                    .putLong(cacheKey(TIME_KEY), now())
                    .apply();
        }

        /**
         * Called only after the member reply was handed to saveMembersJson, whose failure is not
         * checked, so a fresh stamp can exist without a stored record.
         */
        void markMembersCached(String groupId) {
            prefs.edit()
                    .putLong(cacheKey(MEMBERS_KEY_PREFIX + groupId), now())
                    .apply();
        }

        /**
         * E.g. ownerId "u1" and key "CACHE_CONTROL_TIME_GROUP" give "u1_CACHE_CONTROL_TIME_GROUP";
         * an empty or null ownerId returns the key unchanged, so all such owners share one set of
         * entries.
         */
        private String cacheKey(String key) {
            // With an empty ownerId the bare key is used, so each entry keeps its own prefs slot.
            return TextUtils.isEmpty(ownerId) ? key : ownerId + "_" + key;
        }

        private long now() {
            return System.currentTimeMillis();
        }

        boolean isCacheEnabled(String key) {
            return true;
        }
    }

    /**
     * Builds a repository for the user whose openid is stored in LocalPrefs, defaulting to "" when
     * none is stored.
     */
    public static GroupInfoRepository create(Context context) {
        String openId = LocalPrefs.getString("openid", "");
        return new GroupInfoRepository(context, openId);
    }

    /**
     * An empty openId is logged as an error but not rejected, so the name becomes "db_group_", or
     * "db_group_null" for null, since string concatenation renders null as "null".
     */
    private String buildDbName(String openId) {
        if (TextUtils.isEmpty(openId)) {
            AppLog.logError("Open id is null, maybe create a error group info db");
        }
        return DB_NAME_PREFIX + openId;
    }

    /**
     * Binds both the cache key prefix and the database to openId, so one instance serves a single
     * user; nothing here touches the network.
     */
    public GroupInfoRepository(Context context, String openId) {
        this.openId = openId;
        this.cache = new CacheControl(context, openId);
        this.dbUtils = DbUtils.create(context, buildDbName(openId));
    }

    /**
     * Lets the HTTP layer answer from its cache; see fetchGroupSettings for how cached replies
     * skip the database write.
     */
    public void loadGroupSettings(String groupId, ResultCallback<GroupChatSettingsBean> callback) {
        fetchGroupSettings(groupId, true, callback);
    }

    /**
     * 加载群聊基础信息 返回正确的群列表数据,empty标识群列表为空
     */
    public void loadGroupInfos(final List<String> ids, final ResultCallback<List<GroupInfo>> callback) {
        // Null ids are reported through the callback, which must therefore be non-null here; an
        // empty list succeeds at once with an empty list, touching neither cache, database nor
        // network.
        if (ids == null) {
            callback.onFailure(-1, "Group ids are null");
            return;
        }

        if (ids.isEmpty()) {
            callback.onSuccess(new ArrayList<GroupInfo>());
            return;
        }

        // Fresh cache: read rows from the database. An empty result or a read error falls back to
        // the network path, which itself ends in a database read.
        if (cache.isGroupsCacheValid(ids)) {
            AppLog.logInfo("获取群组本地信息");
            // This read delivers on the main thread (see loadGroupInfosFromDb), so the fallback
            // network call is also started from there.
            loadGroupInfosFromDb(ids, new EmptyResultCallback<List<GroupInfo>>() {
                @Override
                public void onSuccess(List<GroupInfo> groups) {
                    if (groups == null || groups.isEmpty()) {
                        loadGroupInfosFromNetwork(ids, callback);
                    } else {
                        if (callback != null) {
                            callback.onSuccess(groups);
                        }
                    }
                }

                @Override
                public void onFailure(int status, String message) {
                    loadGroupInfosFromNetwork(ids, callback);
                }
            });
            return;
        }

        // A stale stamp or a different id list goes straight to the network.
        loadGroupInfosFromNetwork(ids, callback);
    }

    /**
     * Reports 50 before the request and 100 after a successful fetch. Either way the answer is a
     * database read of ids, so a failed fetch still returns whatever rows are stored, possibly an
     * empty list. callback is dereferenced without a null check.
     */
    private void loadGroupInfosFromNetwork(final List<String> ids, final ResultCallback<List<GroupInfo>> callback) {
        callback.onProgress(50f);
        fetchGroupInfos(ids, new ResultCallback<List<GroupInfo>>() {
            @Override
            public void onSuccess(List<GroupInfo> datas) {
                AppLog.logInfo("获取群组网络信息");
                callback.onProgress(100f);
                // The fetched list is ignored; rereading the database returns every stored row for
                // ids, including rows saved for the first time, which saveGroupInfos leaves out of
                // its returned list.
                loadGroupInfosFromDb(ids, callback);
            }

            @Override
            public void onFailure(int status, String message) {
                // The fetch error is dropped; the caller sees onFailure only if the database read
                // itself fails.
                loadGroupInfosFromDb(ids, callback);
            }

            @Override
            public void onProgress(float progress) {
            }
        });
    }

    /**
     * 获取群成员，缓存有效时优先读取本地数据
     */
    public void getGroupMembers(final String groupId, final ResultCallback<List<GroupChatMemberBean.MembersBean>> callback) {
        // Same shape as loadGroupInfos but for one group: a fresh stamp tries the stored member
        // JSON first, and a missing, empty or unreadable record falls back to the network.
        if (cache.isMembersCacheValid(groupId)) {
            // loadMembersFromDb runs synchronously on this thread, so this callback fires before
            // getGroupMembers returns.
            loadMembersFromDb(groupId, new EmptyResultCallback<List<GroupChatMemberBean.MembersBean>>() {
                @Override
                public void onSuccess(List<GroupChatMemberBean.MembersBean> members) {
                    if (members == null || members.isEmpty()) {
                        loadMembersFromNetwork(groupId, callback);
                        return;
                    }

                    if (callback != null) {
                        AppLog.logInfo("获取最新群成员信息，成功返回本地信息");
                        callback.onSuccess(members);
                    }
                }

                // Reached when no record exists, its JSON is empty, its members field is null, or
                // the read threw a DbException.
                @Override
                public void onFailure(int status, String message) {
                    AppLog.logInfo("获取最新群成员信息，缓存时间失效，尝试从网络加载群成员信息");
                    loadMembersFromNetwork(groupId, callback);
                }
            });
            return;
        }
        AppLog.logInfo("获取最新群成员信息，缓存时间失效，尝试从网络加载群成员信息");
        loadMembersFromNetwork(groupId, callback);
    }

    /**
     * Mirrors loadGroupInfosFromNetwork: progress 50, then 100 on success. The answer always comes
     * from loadMembersFromDb, which reports onFailure when nothing was ever stored.
     */
    private void loadMembersFromNetwork(final String groupId, final ResultCallback<List<GroupChatMemberBean.MembersBean>> callback) {
        callback.onProgress(50f);
        fetchMembers(groupId, new ResultCallback<List<GroupChatMemberBean.MembersBean>>() {
            @Override
            public void onSuccess(List<GroupChatMemberBean.MembersBean> members) {
                AppLog.logInfo("获取群组网络信息");
                callback.onProgress(100f);
                // Runs on the main thread, where fetchMembers delivers, so reading and parsing the
                // stored JSON for the answer happen there synchronously.
                loadMembersFromDb(groupId, callback);
            }

            @Override
            public void onFailure(int status, String message) {
                loadMembersFromDb(groupId, callback);
            }

            @Override
            public void onProgress(float progress) {
            }
        });
    }

    /**
     * 获取群信息
     */
    @Deprecated
    public void loadGroupInfoLegacy(final String groupId, final ResultCallback<GroupInfo> callback) {
        // Reads one row by id on the io scheduler and delivers on the main thread; a missing row
        // reaches onSuccess with whatever findById returns rather than as a failure.
        Observable.create(new Observable.OnSubscribe<GroupInfo>() {
            @Override
            public void call(Subscriber<? super GroupInfo> subscriber) {
                queryGroupInfo(subscriber);
            }

            public void queryGroupInfo(Subscriber<? super GroupInfo> subscriber) {
                try {
                    GroupInfo groupInfo = dbUtils.findById(GroupInfo.class, groupId);
                    subscriber.onNext(groupInfo);
                    subscriber.onCompleted();
                } catch (DbException e) {
                    e.printStackTrace();
                    // The DbException is reduced to its text and wrapped in a plain Throwable, so
                    // callers get onFailure(-1, ...) carrying that text.
                    subscriber.onError(new Throwable(e.toString()));
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<GroupInfo>() {
                    @Override
                    public void onNext(GroupInfo group) {
                        deliverGroupInfo(group);
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (callback != null) {
                            callback.onFailure(-1, e.toString());
                        }
                    }

                    @Override
                    public void onCompleted() {
                    }

                    public void deliverGroupInfo(GroupInfo group) {
                        if (callback != null) {
                            callback.onSuccess(group);
                        }
                    }
                });
    }

    /**
     * 获取群信息
     */
    public void loadGroupInfo(final String groupId, final ResultCallback<GroupInfo> callback) {
        // With no subscribeOn or observeOn, the query and the callback both run on the calling
        // thread before this method returns, so a main-thread caller does the database read on the
        // main thread.
        Observable.create(new Observable.OnSubscribe<GroupInfo>() {
            @Override
            public void call(Subscriber<? super GroupInfo> subscriber) {
                queryGroupInfo(subscriber);
            }

            public void queryGroupInfo(Subscriber<? super GroupInfo> subscriber) {
                try {
                    GroupInfo groupInfo = dbUtils.findById(GroupInfo.class, groupId);
                    subscriber.onNext(groupInfo);
                    subscriber.onCompleted();
                } catch (DbException e) {
                    e.printStackTrace();
                    subscriber.onError(new Throwable(e.toString()));
                }
            }
        }).subscribe(new Observer<GroupInfo>() {
            @Override
            public void onNext(GroupInfo group) {
                deliverGroupInfo(group);
            }

            @Override
            public void onError(Throwable e) {
                if (callback != null) {
                    callback.onFailure(-1, e.toString());
                }
            }

            @Override
            public void onCompleted() {
            }

            public void deliverGroupInfo(GroupInfo group) {
                if (callback != null) {
                    callback.onSuccess(group);
                }
            }
        });
    }


    /**
     * 获取群信息
     */
    public GroupInfo getGroupInfo(String groupId) {
        // Synchronous lookup on the calling thread; returns findById's result, or null after
        // printing a DbException.
        try {
            return dbUtils.findById(GroupInfo.class, groupId);
        } catch (DbException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Requests one group's settings and passes useCache to the HTTP layer; replies marked
     * isFromCache are delivered without being written to the database. Fresh replies with an info
     * block are merged into the stored GroupInfo row on the io thread before delivery on the main
     * thread.
     */
    public void fetchGroupSettings(final String groupId, boolean useCache, final ResultCallback<GroupChatSettingsBean> callback) {
        RequestParam param = new RequestParam();
        param.setLoadCache(useCache);
        param.addParam("groupid", groupId);
        // The blocks header is sent with this fixed comma-separated value on every settings
        // request.
        param.addHeader("blocks", "notification,attendence,homelandletter,kuaixin");

        ApiClient.getInstance().getApi3(R.string.bm_chat_group_info, param, new EmptyHttpCallback() {
            @Override
            public void onSuccess(final int status, final String s) {
                Observable.create(new Observable.OnSubscribe<GroupChatSettingsBean>() {
                    @Override
                    public void call(Subscriber<? super GroupChatSettingsBean> subscriber) {
                        parseGroupSettings(subscriber);
                    }

                    public void parseGroupSettings(Subscriber<? super GroupChatSettingsBean> subscriber) {
                        // Assumes the body parses to a non-null bean; its isFromCache and info
                        // fields pick the path below.
                        GroupChatSettingsBean result = GsonUtil.fromJson(s, GroupChatSettingsBean.class);
                        if (result.isFromCache) {//如果是缓存数据，不转存，直接返回
                            subscriber.onNext(result);
                            return;
                        }
                        // saveGroupInfo overwrites every settings field of an existing row, unlike
                        // saveGroupInfos, which copies only the basic fields the group list
                        // returns.
                        if (result.info != null) {
                            GroupInfo group = toGroupInfo(groupId, result.info);
                            saveGroupInfo(group);
                        }

                        subscriber.onNext(result);
                        subscriber.onCompleted();
                    }
                }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Observer<GroupChatSettingsBean>() {
                            @Override
                            public void onNext(GroupChatSettingsBean settings) {
                                deliverGroupSettings(settings);
                            }

                            @Override
                            public void onError(Throwable e) {
                                if (callback != null) {
                                    callback.onFailure(-1, e.toString());
                                }
                            }

                            @Override
                            public void onCompleted() {
                            }

                            public void deliverGroupSettings(GroupChatSettingsBean settings) {
                                if (callback != null) {
                                    callback.onSuccess(settings);
                                }
                            }
                        });
            }

            @Override
            public void onFailure(int status, Throwable e) {
                // The base class's handling runs first, then the caller gets -1 with the
                // throwable's text ("null" when e is null).
                super.onFailure(status, e);
                if (callback != null) {
                    callback.onFailure(-1, String.valueOf(e));
                }
            }
        });
    }

    /**
     * 加载群聊基础信息(从本地)
     */
    public void loadGroupInfosFromDb(final List<String> ids, final ResultCallback<List<GroupInfo>> callback) {
        // Looks up each id separately and keeps only rows that exist, in the order of ids. Missing
        // groups are dropped silently, so the result may be shorter than ids or empty. The query
        // runs on io and delivery on main.
        Observable.create(new Observable.OnSubscribe<List<GroupInfo>>() {
            @Override
            public void call(Subscriber<? super List<GroupInfo>> subscriber) {
                queryGroupInfos(subscriber);
            }

            public void queryGroupInfos(Subscriber<? super List<GroupInfo>> subscriber) {
                try {
                    List<GroupInfo> groups = new ArrayList<>();
                    for (String id : ids) {
                        GroupInfo group = dbUtils.findById(GroupInfo.class, id);
                        if (group != null) {
                            groups.add(group);
                        }
                    }
                    subscriber.onNext(groups);
                    subscriber.onCompleted();
                } catch (DbException e) {
                    e.printStackTrace();
                    // A DbException on any id discards the rows already found and reports
                    // onFailure.
                    subscriber.onError(new Throwable(e.toString()));
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<GroupInfo>>() {
                    @Override
                    public void onNext(List<GroupInfo> groups) {
                        deliverGroupInfos(groups);
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (callback != null) {
                            callback.onFailure(-1, e.toString());
                        }
                    }

                    @Override
                    public void onCompleted() {
                    }

                    public void deliverGroupInfos(List<GroupInfo> groups) {
                        if (callback != null) {
                            callback.onSuccess(groups);
                        }
                    }
                });
    }

    /**
     * 从网络加载群聊基础信息
     */
    public void fetchGroupInfos(final List<String> ids, final ResultCallback<List<GroupInfo>> callback) {

        // Because this method is public it checks again; unlike loadGroupInfos, an empty list is a
        // failure here.
        if (ids == null || ids.isEmpty()) {
            if (callback != null) {
                callback.onFailure(-1, "Group ids are empty");
            }
            return;
        }

        // Joins ids with commas and drops the trailing one, e.g. ["a","b"] → "a,b," → "a,b".
        StringBuilder groupIds = new StringBuilder();
        for (String id : ids) {
            groupIds.append(id).append(",");
        }

        final String idStr = groupIds.length() == 0 ? "" : groupIds.substring(0, groupIds.length() - 1);
        RequestParam param = new RequestParam();
        // Always bypasses the HTTP cache; freshness is tracked by CacheControl instead.
        param.setLoadCache(false);
        param.addParam("groupids", idStr);

        ApiClient.getInstance().getApi3(R.string.bm_chat_group_groups, param, new EmptyHttpCallback() {
            @Override
            public void onSuccess(int status, final String s) {
                Observable.create(new Observable.OnSubscribe<List<GroupInfo>>() {
                    @Override
                    public void call(Subscriber<? super List<GroupInfo>> subscriber) {
                        parseGroupInfos(subscriber);
                    }

                    public void parseGroupInfos(Subscriber<? super List<GroupInfo>> subscriber) {
                        // Each returned bean becomes a GroupInfo with only the basic fields. The
                        // list is merged into the database, and only then is the id list stamped
                        // as cached.
                        GroupsInfoBean result = GsonUtil.fromJson(s, GroupsInfoBean.class);
                        List<GroupInfo> groups = new ArrayList<>();
                        if (result.groups != null && !result.groups.isEmpty()) {
                            for (GroupsInfoBean.GroupsBean group : result.groups) {
                                GroupInfo groupInfo = fromGroupsBean(group);
                                groups.add(groupInfo);
                            }
                            // saveGroupInfos returns only rows that already existed, so the
                            // emitted list omits groups stored for the first time;
                            // loadGroupInfosFromNetwork ignores it and rereads the database.
                            groups = saveGroupInfos(groups);
                            // The stamp records the requested ids, not the ids returned, so a
                            // reply covering only some groups still marks the whole list as fresh.
                            cache.saveGroupsCache(ids);
                            subscriber.onNext(groups);
                            subscriber.onCompleted();
                        } else {
                            // An absent or empty groups list stores nothing and leaves the stamp
                            // untouched, so the next loadGroupInfos goes to the network again.
                            subscriber.onError(new Throwable("Groups info is empty"));
                        }
                    }
                }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<List<GroupInfo>>() {
                    @Override
                    public void onNext(List<GroupInfo> groups) {
                        deliverGroupInfos(groups);
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (callback != null) {
                            callback.onFailure(-1, e.toString());
                        }
                    }

                    @Override
                    public void onCompleted() {
                    }

                    public void deliverGroupInfos(List<GroupInfo> groups) {
                        if (callback != null) {
                            callback.onSuccess(groups);
                        }
                    }
                });
            }

            @Override
            public void onFailure(int status, Throwable e) {
                if (callback != null) {
                    callback.onFailure(-1, String.valueOf(e));
                }
            }
        });
    }

    /**
     * Runs on the calling thread: Observable.just with map and no scheduler evaluates and delivers
     * synchronously. The stored record holds a whole member reply, parsed back to take its members
     * field. A missing record, empty JSON, null members or a DbException become null, which
     * deliverMembers turns into onFailure.
     */
    public void loadMembersFromDb(final String groupId, final ResultCallback<List<GroupChatMemberBean.MembersBean>> callback) {
        Observable.just(groupId).map(new Func1<String, List<GroupChatMemberBean.MembersBean>>() {
            @Override
            public List<GroupChatMemberBean.MembersBean> call(String s) {
                return queryMembers(s);
            }

            public List<GroupChatMemberBean.MembersBean> queryMembers(String s) {
                try {
                    // Looks up by the captured groupId; s carries the same value from
                    // Observable.just.
                    GroupMembersRecord membersRecord = dbUtils.findById(GroupMembersRecord.class, groupId);
                    if (membersRecord != null && !TextUtils.isEmpty(membersRecord.membersJson)) {
                        return GsonUtil.fromJson(membersRecord.membersJson, GroupChatMemberBean.class).members;
                    }
                } catch (DbException e) {
                    e.printStackTrace();
                    return null;
                }
                return null;
            }
        }).subscribe(new Action1<List<GroupChatMemberBean.MembersBean>>() {
            @Override
            public void call(List<GroupChatMemberBean.MembersBean> members) {
                deliverMembers(members);
            }

            public void deliverMembers(List<GroupChatMemberBean.MembersBean> members) {
                if (callback == null) {
                    return;
                }

                if (members == null) {
                    callback.onFailure(-1, "Failed to load group members info from db");
                } else {
                    callback.onSuccess(members);
                }
            }
        });
    }

    /**
     * Unlike fetchGroupInfos, setLoadCache is not called, so the request uses RequestParam's
     * default. Parsing and storage run on io, delivery on main.
     */
    public void fetchMembers(final String groupId, final ResultCallback<List<GroupChatMemberBean.MembersBean>> callback) {
        RequestParam param = new RequestParam();
        param.addParam("groupid", groupId);

        ApiClient.getInstance().getApi3(R.string.bm_chat_group_member, param, new EmptyHttpCallback() {
            @Override
            public void onSuccess(int status, final String s) {
                Observable.create(new Observable.OnSubscribe<List<GroupChatMemberBean.MembersBean>>() {
                    @Override
                    public void call(Subscriber<? super List<GroupChatMemberBean.MembersBean>> subscriber) {
                        parseMembers(subscriber);
                    }

                    public void parseMembers(Subscriber<? super List<GroupChatMemberBean.MembersBean>> subscriber) {
                        GroupChatMemberBean result = GsonUtil.fromJson(s, GroupChatMemberBean.class);
                        if (result.isSuccess()) {
                            // The member list is emitted after the raw reply is stored and the
                            // time is marked, all on the same thread before onCompleted.
                            // The whole response body is stored as the members JSON.
                            // loadMembersFromDb later parses it back as GroupChatMemberBean and
                            // reads only its members field.
                            saveMembersJson(groupId, s);
                            cache.markMembersCached(groupId);
                            // A successful reply without members is delivered as an empty list
                            // instead of null.
                            subscriber.onNext(result.members == null ? new ArrayList<GroupChatMemberBean.MembersBean>() : result.members);
                            subscriber.onCompleted();
                        } else {
                            // A reply whose isSuccess() is false stores nothing and leaves the
                            // member stamp as it was.
                            subscriber.onError(new Throwable("Groups info is empty"));
                        }
                    }
                }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<List<GroupChatMemberBean.MembersBean>>() {
                    @Override
                    public void onNext(List<GroupChatMemberBean.MembersBean> members) {
                        deliverMembers(members);
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (callback != null) {
                            callback.onFailure(-1, e.toString());
                        }
                    }

                    @Override
                    public void onCompleted() {
                    }

                    public void deliverMembers(List<GroupChatMemberBean.MembersBean> members) {
                        if (callback != null) {
                            callback.onSuccess(members);
                        }
                    }
                });
            }

            @Override
            public void onFailure(int status, Throwable e) {
                if (callback != null) {
                    callback.onFailure(-1, String.valueOf(e));
                }
            }
        });
    }

    /**
     * Upserts one record per group holding the raw JSON; returns false after printing a
     * DbException.
     */
    private boolean saveMembersJson(String groupId, String membersJson) {
        try {
            GroupMembersRecord members = new GroupMembersRecord();
            members.groupId = groupId;
            members.membersJson = membersJson;
            dbUtils.saveOrUpdate(members);
            return true;
        } catch (DbException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 保存群信息（优先覆盖更多的字段）
     */
    private GroupInfo saveGroupInfo(GroupInfo group) {
        try {
            GroupInfo oldGroup = dbUtils.findById(GroupInfo.class, group.groupid);
            if (oldGroup == null) {
                dbUtils.save(group);
                return group;
            }

            oldGroup = updateGroupInfo(oldGroup, group);
            dbUtils.update(oldGroup, new String[]{});
            return oldGroup;
        } catch (DbException e) {
            e.printStackTrace();
            return group;
        }
    }

    /**
     * Inserts new rows directly and collects existing rows updated through copyBasicInfo, then
     * writes the collected rows in one saveOrUpdateAll. Keeping the old row preserves fields such
     * as count, capacity and myNick that fromGroupsBean never sets. On DbException the input list
     * is returned, though earlier inserts may already be written.
     */
    private List<GroupInfo> saveGroupInfos(List<GroupInfo> groups) {
        try {
            List<GroupInfo> newGroups = new ArrayList<>();
            for (GroupInfo newGroup : groups) {
                GroupInfo old = dbUtils.findById(GroupInfo.class, newGroup.groupid);
                if (old == null) {
                    dbUtils.save(newGroup);
                } else {
                    old = copyBasicInfo(old, newGroup);
                    newGroups.add(old);
                }
            }
            //更新数据
            dbUtils.saveOrUpdateAll(newGroups);
            return newGroups;
        } catch (DbException e) {
            e.printStackTrace();
            return groups;
        }
    }

    /**
     * The row's id comes from the groupId argument, not from info; the 13 fields copied are the
     * same set updateGroupInfo merges.
     */
    public GroupInfo toGroupInfo(String groupId, GroupChatSettingsBean.InfoBean info) {
        GroupInfo group = new GroupInfo(groupId);
        group.name = info.name;
        group.photo = info.photo;
        group.count = info.count;
        group.capacity = info.capacity;
        group.verified = info.verified;
        group.type = info.type;
        group.myNick = info.myNick;
        group.muteStatus = info.muteStatus;

        group.kindergartenid = info.kindergartenid;
        group.kindergartenname = info.kindergartenname;
        group.classid = info.classid;
        group.classname = info.classname;
        group.checkinid = info.checkinid;
        return group;
    }

    /**
     * Fills only the seven fields the group-list reply provides: id, name, photo, verified, type,
     * kindergarten name and kindergarten id. The rest keep GroupInfo's defaults.
     */
    private GroupInfo fromGroupsBean(GroupsInfoBean.GroupsBean bean) {
        GroupInfo group = new GroupInfo(bean.groupid);
        group.groupid = bean.groupid;
        group.name = bean.name;
        group.photo = bean.photo;
        group.verified = bean.verified;
        group.type = bean.type;
        group.kindergartenname = bean.kindergartenname;
        group.kindergartenid = bean.kindergartenid;
        return group;
    }

    /**
     * 复制基础字段
     */
    private GroupInfo copyBasicInfo(GroupInfo oldGroup, GroupInfo newGroup) {
        oldGroup.groupid = newGroup.groupid;
        oldGroup.name = newGroup.name;
        oldGroup.photo = newGroup.photo;
        oldGroup.verified = newGroup.verified;
        oldGroup.type = newGroup.type;
        oldGroup.kindergartenname = newGroup.kindergartenname;
        oldGroup.kindergartenid = newGroup.kindergartenid;
        return oldGroup;

    }

    /**
     * 更新信息字段
     */
    private GroupInfo updateGroupInfo(GroupInfo oldGroup, GroupInfo newGroup) {
        oldGroup.name = newGroup.name;
        oldGroup.photo = newGroup.photo;
        oldGroup.count = newGroup.count;
        oldGroup.capacity = newGroup.capacity;
        oldGroup.verified = newGroup.verified;
        oldGroup.type = newGroup.type;
        oldGroup.myNick = newGroup.myNick;
        oldGroup.muteStatus = newGroup.muteStatus;

        oldGroup.kindergartenid = newGroup.kindergartenid;
        oldGroup.kindergartenname = newGroup.kindergartenname;
        oldGroup.classid = newGroup.classid;
        oldGroup.classname = newGroup.classname;
        oldGroup.checkinid = newGroup.checkinid;
        return oldGroup;
    }

}
