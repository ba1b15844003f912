/*
 * Loads the signed-in user's contact list for the home page and hands it to a callback. Each load
 * first gets a ChatUserDao, then either reads the local store directly, when a per-user timestamp
 * is under one day old and a callback was given, or asks the server for the member list. A
 * successful reply is parsed and synced into the store before the store is read back. A failed
 * request falls back to whatever the store already holds. Every path ends in the same query of
 * rows marked as contacts, sorted and delivered on the UI thread through AsyncTask.onPostExecute.
 */
package com.ralvodor.homepage.contacts;

import android.content.Context;
import android.os.AsyncTask;

import com.ralvodor.R;
import com.ralvodor.bean.ChatUser;
import com.ralvodor.chat.db.ChatUserDao;
import com.ralvodor.chat2.ChatHelper;
import com.ralvodor.chat2.LoginChecker;
import com.ralvodor.http.ApiClient;
import com.ralvodor.http.EmptyHttpCallback;
import com.ralvodor.http.RequestParam;
import com.ralvodor.parseBean.ImUserListParseBean;
import com.ralvodor.util.GsonUtil;
import com.ralvodor.util.StringUtils;
import prefs.LocalPrefs;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ContactsLoader {

    private ExecutorService executor = Executors.newSingleThreadExecutor();

    /**
     * Private so that getInstance is the only way to get a loader.
     */
    private ContactsLoader() {
    }

    /**
     * Lazily creates the single shared loader; the second null check inside the lock stops two
     * threads that both saw null from each creating one.
     */
    public static ContactsLoader getInstance() {
        if (null == instance) {
            synchronized (ContactsLoader.class) {
                if (null == instance) {
                    instance = new ContactsLoader();
                }
            }
        }
        return instance;
    }


    /**
     * Ends silently if no DAO can be created, and then the callback is never called; otherwise
     * exactly one delivery is made, from the store or from a network sync. A null callback skips
     * the cache shortcut, so the network sync still runs and refreshes the store.
     */
    public void loadContacts(Context context, ContactsCallback callback) {

        final ChatUserDao dao = ChatHelper.createUserDb(context);
        if (dao == null) {
            return;
        }
        //缓存一天
        if (isCacheFresh() && callback != null) {
            // A fresh cache skips the network entirely and serves the stored contacts.
            loadFromStore(dao, callback);
            return;
        }
        // The stamp is keyed by open id, so each account has its own one-day window; it is written
        // before the request is sent, so a failed request also starts a new window.
        LocalPrefs.putString(CACHE_TIME_KEY + LoginChecker.getOpenId(), String.valueOf(System.currentTimeMillis()));
        ApiClient.getInstance().getApi3(R.string.parent_member_list, new RequestParam(true), new EmptyHttpCallback() {

            @Override
            public void onSuccess(int statusCode, String json) {
                // The raw JSON is handed on unparsed, so parsing and the store write happen in the
                // background task.
                parseAndLoad(context, json, dao, callback);
            }

            @Override
            public void onFailure(int statusCode, Throwable error) {
                // On failure the last synced data is shown, which may be empty or null if no sync
                // has ever succeeded.
                loadFromStore(dao, callback);
            }
        });

    }

    /**
     * Reads the rows flagged as contacts in the background and delivers them on the UI thread
     * without touching the network.
     */
    private void loadFromStore(final ChatUserDao dao, final ContactsCallback callback) {
        new AsyncTask<Object, List<ChatUser>, List<ChatUser>>() {

            @Override
            protected List<ChatUser> doInBackground(Object[] objects) {
                // The flag value 1 selects contact rows; the same query is used after a sync so
                // both paths return the same shape.
                List<ChatUser> list = dao.queryByIsContacts(1);
                if (list != null) {
                    // Collections.sort needs ChatUser to be Comparable, and it sorts in place; a
                    // null result is passed through unsorted.
                    Collections.sort(list);
                }
                return list;
            }

            @Override
            protected void onPostExecute(List<ChatUser> chatUsers) {
                deliver(chatUsers);
            }

            // Skips delivery when no callback was given, so a load with a null callback only
            // refreshes the store.
            void deliver(List<ChatUser> chatUsers) {
                if (callback != null) {
                    callback.onContactsLoaded(chatUsers);
                }
            }
        }.execute(executor);
    }

    /**
     * Parses the server JSON into an ImUserListParseBean, lets ChatHelper write it into the user
     * store, then re-queries that store so the caller gets the stored view and not the raw reply.
     */
    private void parseAndLoad(final Context context, final String json, final ChatUserDao dao, final ContactsCallback callback) {
        new AsyncTask<Object, List<ChatUser>, List<ChatUser>>() {

            @Override
            protected List<ChatUser> doInBackground(Object[] objects) {

                ImUserListParseBean bean = GsonUtil.fromJson(json, ImUserListParseBean.class);
                // The sync must finish before the query below, or the query would return the data
                // from before the sync.
                ChatHelper.syncUserList(context, bean);

                List<ChatUser> list = dao.queryByIsContacts(1);
                if (list != null) {
                    Collections.sort(list);
                }
                return list;
            }

            @Override
            protected void onPostExecute(List<ChatUser> chatUsers) {
                deliver(chatUsers);
            }

            void deliver(List<ChatUser> chatUsers) {
                if (callback != null) {
                    callback.onContactsLoaded(chatUsers);
                }
            }
        }.execute(executor);
    }

    /**
     * Returns true only when a stored stamp exists and is less than one day old.
     */
    private boolean isCacheFresh() {

        String time = LocalPrefs.getString(CACHE_TIME_KEY + LoginChecker.getOpenId(), "");
        long lastTime = StringUtils.parseLongOrDefault(time, 0);
        // A missing or unparseable stamp is read as 0 and treated as stale, which forces a network
        // load.
        if (lastTime == 0) {
            return false;
        }
        // For example, a stamp of 1,000,000 ms and a current time of 80,000,000 ms give a gap of
        // 79,000,000, which is below 86,400,000, so the cache counts as fresh.
        return System.currentTimeMillis() - lastTime < ONE_DAY_MILLIS;
    }

    private static ContactsLoader instance;

    private static final String CACHE_TIME_KEY = "KEY_HOME_CONTACT_TIMEMILL";

    /**
     * 86,400,000 ms, which still fits in an int, so the int multiplication does not overflow
     * before widening.
     */
    private static final long ONE_DAY_MILLIS = 24 * 60 * 60 * 1000;

    /**
     * Receives the sorted contact list, or null when the store query returned null.
     */
    public interface ContactsCallback {
        void onContactsLoaded(List<ChatUser> list);
    }
}
