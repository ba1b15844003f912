/*
 * Keeps pushed payloads and answers queries on stored public-account, class and community messages
 * and quick-reply buttons, all through the database that DbHelper.getDbUtils() returns.
 * handlePushMessage passes each payload to PushMessageHandler while that database exists and
 * otherwise queues it in pending, which takePendingPushes drains in arrival order; init, isReady
 * and both queue methods share the singleton's lock. Every query looks the database up again on
 * each call, so before it exists reads return an empty list, zero or null and writes do nothing. A
 * DbException is swallowed the same way.
 */
package com.ralvodor.igexin;

import android.content.Context;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Local store of pushed class, public-account and community messages. init() runs once the app
 * database is ready (WelcomeActivity). Pushed payloads are kept in arrival order until the push
 * handler takes them (takePendingPushes).
 */
public class MessageCache {

    /**
     * Eagerly created singleton; its per-instance state is appContext and the pending queue.
     */
    private static final MessageCache INSTANCE = new MessageCache();

    /**
     * Set by init, and isReady reports whether init has run; the application context is preferred
     * so the singleton does not hold on to a short-lived screen, with the given context kept when
     * it has none.
     */
    private Context appContext;
    /**
     * Payloads that arrived while getDbUtils() returned null, oldest first; guarded by the
     * instance lock together with takePendingPushes.
     */
    private final List<JSONObject> pending = new ArrayList<>();

    public static MessageCache getInstance() {
        return INSTANCE;
    }

    public synchronized void init(Context context) {
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public synchronized boolean isReady() {
        return appContext != null;
    }

    /**
     * Null payloads are dropped silently. The database check and the enqueue run under the same
     * lock as takePendingPushes, so a drain cannot miss a payload added while it copies.
     */
    public synchronized void handlePushMessage(Context context, JSONObject json) {
        if (json == null) {
            return;
        }
        if (com.ralvodor.util.DbHelper.getDbUtils() == null) {
            pending.add(json); // no database yet: kept until takePendingPushes
            return;
        }
        PushMessageHandler.getInstance().handlePush(context, json, com.ralvodor.util.DbHelper.getDbUtils(), false);
    }

    /** A pushed notice with a notification part: stored as the account's public message, not yet acknowledged. */
    public void saveNotification(String openId, com.ralvodor.bean.PublicMsgBean.NtBean nt, com.ralvodor.bean.PublicMessageBean message) {
        // Overwrites openId, notifyid and ack on the caller's message object before saving it. nt
        // and message must be non-null, since the NullPointerException they would raise is not
        // caught. ack starts false so that ackNotification(openId, notifyid) can later find this
        // row and flip it.
        try {
            com.lidroid.xutils.DbUtils db = db();
            if (db == null) return;
            message.openId = openId;
            message.notifyid = nt.notifyid;
            message.ack = false;
            db.save(message);
        } catch (com.lidroid.xutils.exception.DbException e) {
            // not stored
        }
    }

    /**
     * Copies and then clears under the lock, so each queued payload is returned by exactly one
     * call; returns an empty list when nothing is queued.
     */
    public synchronized List<JSONObject> takePendingPushes() {
        List<JSONObject> out = new ArrayList<>(pending);
        pending.clear();
        return out;
    }

    // ---- stored pushed messages (read by the chat home list), in the app database of DbHelper ----
    // isRead is 1 while a message is unread (pushes are stored with 1).

    private static com.lidroid.xutils.DbUtils db() {
        return com.ralvodor.util.DbHelper.getDbUtils();
    }

    /** The account's public-account messages, newest first. */
    public List<com.ralvodor.bean.PublicMessageBean> queryPublicMessages(String openId) {
        // orderBy with true sorts descending, giving newest first. Unlike the other list queries,
        // this one returns findAll's result without turning a null into an empty list.
        try {
            com.lidroid.xutils.DbUtils db = db();
            if (db == null) return new ArrayList<>();
            return db.findAll(com.lidroid.xutils.db.sqlite.Selector.from(com.ralvodor.bean.PublicMessageBean.class)
                    .where("openId", "=", openId).orderBy("createdatetime", true));
        } catch (com.lidroid.xutils.exception.DbException e) {
            return new ArrayList<>();
        }
    }

    /**
     * Counts the rows with isRead 1 for this account and public account; count returns a long,
     * which is cast to int here.
     */
    public int countUnreadPublicMessagesByCid(String openId, int cid) {
        try {
            com.lidroid.xutils.DbUtils db = db();
            if (db == null) return 0;
            return (int) db.count(com.lidroid.xutils.db.sqlite.Selector.from(com.ralvodor.bean.PublicMessageBean.class)
                    .where("openId", "=", openId).and("cid", "=", cid).and("isRead", "=", 1));
        } catch (com.lidroid.xutils.exception.DbException e) {
            return 0;
        }
    }

    /** Deletes the public account's messages off the calling thread. */
    public void deletePublicMessagesAsync(final int cid) {
        // Starts a new thread on each call and gives no callback, so the caller cannot tell when
        // or whether the rows are gone. Rows of every openId with this cid are matched.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    com.lidroid.xutils.DbUtils db = db();
                    if (db != null) {
                        db.delete(com.ralvodor.bean.PublicMessageBean.class,
                                com.lidroid.xutils.db.sqlite.WhereBuilder.b("cid", "=", cid));
                    }
                } catch (com.lidroid.xutils.exception.DbException e) {
                    // nothing deleted
                }
            }
        }, "delete-public-messages").start();
    }

    /** One page (20, newest first; page 1 is the newest) of the account's messages from public account cid. */
    public List<com.ralvodor.bean.PublicMessageBean> queryPublicMessagesPage(int cid, String openId, int page) {
        try {
            com.lidroid.xutils.DbUtils db = db();
            if (db == null) return new ArrayList<>();
            // Page numbers below 1 are read as 1; for example, page 3 skips (3 - 1) * 20 = 40 rows
            // and returns up to 20.
            List<com.ralvodor.bean.PublicMessageBean> list = db.findAll(com.lidroid.xutils.db.sqlite.Selector
                    .from(com.ralvodor.bean.PublicMessageBean.class).where("openId", "=", openId).and("cid", "=", cid)
                    .orderBy("createdatetime", true).limit(20).offset((Math.max(page, 1) - 1) * 20));
            return list == null ? new ArrayList<com.ralvodor.bean.PublicMessageBean>() : list;
        } catch (com.lidroid.xutils.exception.DbException e) {
            return new ArrayList<>();
        }
    }

    /** All the account's messages from public account cid, oldest first. */
    public List<com.ralvodor.bean.PublicMessageBean> queryPublicMessagesByCid(int cid, String openId) {
        try {
            com.lidroid.xutils.DbUtils db = db();
            if (db == null) return new ArrayList<>();
            // orderBy with false sorts ascending, oldest first, which is the reverse of
            // queryPublicMessagesPage.
            List<com.ralvodor.bean.PublicMessageBean> list = db.findAll(com.lidroid.xutils.db.sqlite.Selector
                    .from(com.ralvodor.bean.PublicMessageBean.class).where("openId", "=", openId).and("cid", "=", cid)
                    .orderBy("createdatetime", false));
            return list == null ? new ArrayList<com.ralvodor.bean.PublicMessageBean>() : list;
        } catch (com.lidroid.xutils.exception.DbException e) {
            return new ArrayList<>();
        }
    }

    /** Marks every stored message of public account cid read (isRead 0). */
    public void markPublicMessagesRead(int cid) {
        try {
            com.lidroid.xutils.DbUtils db = db();
            if (db == null) return;
            // Matches on cid and isRead only, so the unread rows of that public account change for
            // every openId. Each row is updated on its own and only its isRead column is written;
            // a DbException partway through leaves earlier rows read and later rows unread.
            List<com.ralvodor.bean.PublicMessageBean> unread = db.findAll(com.lidroid.xutils.db.sqlite.Selector
                    .from(com.ralvodor.bean.PublicMessageBean.class).where("cid", "=", cid).and("isRead", "=", 1));
            if (unread == null) return;
            for (com.ralvodor.bean.PublicMessageBean m : unread) {
                m.isRead = 0;
                db.update(m, "isRead");
            }
        } catch (com.lidroid.xutils.exception.DbException e) {
            // left unread
        }
    }

    /** Deletes one stored public-account message. */
    public void deletePublicMessage(int id) {
        try {
            com.lidroid.xutils.DbUtils db = db();
            if (db != null) db.deleteById(com.ralvodor.bean.PublicMessageBean.class, id);
        } catch (com.lidroid.xutils.exception.DbException e) {
            // not deleted
        }
    }

    /** Marks the account's notification with this id acknowledged. */
    public void ackNotification(String openId, int notifyId) {
        try {
            com.lidroid.xutils.DbUtils db = db();
            if (db == null) return;
            // Every row of this account with the notify id is flipped, so duplicate saves of one
            // notification are all acknowledged. Only the ack column is written.
            List<com.ralvodor.bean.PublicMessageBean> found = db.<com.ralvodor.bean.PublicMessageBean>findAll(
                    com.lidroid.xutils.db.sqlite.Selector.from(com.ralvodor.bean.PublicMessageBean.class)
                            .where("openId", "=", openId).and("notifyid", "=", notifyId));
            if (found == null) return;
            for (com.ralvodor.bean.PublicMessageBean m : found) {
                m.ack = true;
                db.update(m, "ack");
            }
        } catch (com.lidroid.xutils.exception.DbException e) {
            // left unacknowledged
        }
    }

    /**
     * Returns the newest row of one type for the account, or null when there is none, the database
     * is missing or the query fails; callers must check for null.
     */
    private com.ralvodor.bean.ClassAndCommunityMessageBean latest(String openId, String type) {
        try {
            com.lidroid.xutils.DbUtils db = db();
            if (db == null) return null;
            return db.findFirst(com.lidroid.xutils.db.sqlite.Selector.from(com.ralvodor.bean.ClassAndCommunityMessageBean.class)
                    .where("openId", "=", openId).and("type", "=", type).orderBy("createdatetime", true));
        } catch (com.lidroid.xutils.exception.DbException e) {
            return null;
        }
    }

    /**
     * Uses the same isRead 1 rule as the public counts; type is the literal "class" or "community"
     * passed in by the wrappers below.
     */
    private int countUnread(String openId, String type) {
        try {
            com.lidroid.xutils.DbUtils db = db();
            if (db == null) return 0;
            return (int) db.count(com.lidroid.xutils.db.sqlite.Selector.from(com.ralvodor.bean.ClassAndCommunityMessageBean.class)
                    .where("openId", "=", openId).and("type", "=", type).and("isRead", "=", 1));
        } catch (com.lidroid.xutils.exception.DbException e) {
            return 0;
        }
    }

    /**
     * The wrappers fix the type string, so queries and counts for one kind always use the same
     * value.
     */
    public com.ralvodor.bean.ClassAndCommunityMessageBean queryClassMessage(String openId) {
        return latest(openId, "class");
    }

    public int countUnreadClassMessages(String openId) {
        return countUnread(openId, "class");
    }

    public com.ralvodor.bean.ClassAndCommunityMessageBean queryCommunityMessage(String openId) {
        return latest(openId, "community");
    }

    public int countUnreadCommunityMessages(String openId) {
        return countUnread(openId, "community");
    }

    /** Rows per page of the class/community message lists. */
    private static final int MESSAGE_PAGE_SIZE = 20;

    /**
     * pageIndex counts from 1, and 0 or below gives the first page. For example, pageIndex 2 gives
     * offset max(0, 1) * 20 = 20, which is rows 21 to 40, newest first.
     */
    private List<com.ralvodor.bean.ClassAndCommunityMessageBean> page(String openId, String type, int pageIndex) {
        try {
            com.lidroid.xutils.DbUtils db = db();
            if (db == null) return new ArrayList<>();
            List<com.ralvodor.bean.ClassAndCommunityMessageBean> list = db.findAll(
                    com.lidroid.xutils.db.sqlite.Selector.from(com.ralvodor.bean.ClassAndCommunityMessageBean.class)
                            .where("openId", "=", openId).and("type", "=", type).orderBy("createdatetime", true)
                            .limit(MESSAGE_PAGE_SIZE).offset(Math.max(0, pageIndex - 1) * MESSAGE_PAGE_SIZE));
            return list == null ? new ArrayList<com.ralvodor.bean.ClassAndCommunityMessageBean>() : list;
        } catch (com.lidroid.xutils.exception.DbException e) {
            return new ArrayList<>();
        }
    }

    /** The account's unread class messages (isRead 1, as countUnread counts them), newest first. */
    public List<com.ralvodor.bean.ClassAndCommunityMessageBean> queryUnreadClassMessages(String openId) {
        try {
            com.lidroid.xutils.DbUtils db = db();
            if (db == null) return new ArrayList<>();
            // Not paged: returns every unread class row in one list.
            List<com.ralvodor.bean.ClassAndCommunityMessageBean> list = db.findAll(
                    com.lidroid.xutils.db.sqlite.Selector.from(com.ralvodor.bean.ClassAndCommunityMessageBean.class)
                            .where("openId", "=", openId).and("type", "=", "class").and("isRead", "=", 1)
                            .orderBy("createdatetime", true));
            return list == null ? new ArrayList<com.ralvodor.bean.ClassAndCommunityMessageBean>() : list;
        } catch (com.lidroid.xutils.exception.DbException e) {
            return new ArrayList<>();
        }
    }

    /** One page (from 1) of the account's class messages, newest first. */
    public List<com.ralvodor.bean.ClassAndCommunityMessageBean> queryClassMessagesPage(String openId, int pageIndex) {
        return page(openId, "class", pageIndex);
    }

    /** One page (from 1) of the account's community messages, newest first. */
    public List<com.ralvodor.bean.ClassAndCommunityMessageBean> queryCommunityMessagesPage(String openId, int pageIndex) {
        return page(openId, "community", pageIndex);
    }

    /**
     * Writes the isRead value already held in values into every row of this account and type in
     * one update, setting only that column. openId and type are also assigned on the caller's
     * bean, so this call changes the bean.
     */
    private void markRead(com.ralvodor.bean.ClassAndCommunityMessageBean values, String openId, String type) {
        try {
            com.lidroid.xutils.DbUtils db = db();
            if (db == null) return;
            values.openId = openId;
            values.type = type;
            db.update(values, com.lidroid.xutils.db.sqlite.WhereBuilder.b("openId", "=", openId).and("type", "=", type), "isRead");
        } catch (com.lidroid.xutils.exception.DbException e) {
            // stays unread
        }
    }

    /** Gives all the account's class messages the read state of values (isRead). */
    public void markClassMessagesRead(com.ralvodor.bean.ClassAndCommunityMessageBean values, String openId) {
        markRead(values, openId, "class");
    }

    /** Gives all the account's community messages the read state of values (isRead). */
    public void markCommunityMessagesRead(com.ralvodor.bean.ClassAndCommunityMessageBean values, String openId) {
        markRead(values, openId, "community");
    }

    /** Deletes the stored class or community message with this id. */
    public void deleteClassMessage(int id) {
        try {
            com.lidroid.xutils.DbUtils db = db();
            if (db == null) return;
            // Accepts ids from both class and community lists, since both kinds are stored as
            // ClassAndCommunityMessageBean.
            db.deleteById(com.ralvodor.bean.ClassAndCommunityMessageBean.class, id);
        } catch (com.lidroid.xutils.exception.DbException e) {
            // already gone
        }
    }

    /** The quick-reply buttons tapped under service-account messages, as stored. */
    public List<com.ralvodor.bean.MpQrBtnBean> queryMpQrButtons() {
        try {
            com.lidroid.xutils.DbUtils db = db();
            if (db == null) return new ArrayList<>();
            // Returns every stored button, with no filter by account or message.
            List<com.ralvodor.bean.MpQrBtnBean> list = db.findAll(com.ralvodor.bean.MpQrBtnBean.class);
            return list == null ? new ArrayList<com.ralvodor.bean.MpQrBtnBean>() : list;
        } catch (com.lidroid.xutils.exception.DbException e) {
            return new ArrayList<>();
        }
    }

    /** Stores the quick-reply button the user tapped, so the message keeps showing the answer. */
    public void saveMpQrButton(com.ralvodor.bean.MpQrBtnBean btn) {
        try {
            com.lidroid.xutils.DbUtils db = db();
            if (db != null) db.save(btn);
        } catch (com.lidroid.xutils.exception.DbException e) {
            // not stored
        }
    }
}
