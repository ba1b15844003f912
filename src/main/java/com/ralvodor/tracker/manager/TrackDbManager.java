/*
 * Singleton wrapper around an xUtils DbUtils database that stores tracking events, pages, sessions
 * and their attributes. init must run before any query, because db is only created there, named
 * and versioned from the app config. Pages and sessions count as unfinished while end_time is 0
 * and finished otherwise, and most queries split rows on that rule. The single-row save, update
 * and find methods throw DbException to the caller. Most list getters and the save/delete helpers
 * report failures through CryptoUtil and return null or do nothing.
 */
package com.ralvodor.tracker.manager;

import android.content.Context;

import com.ralvodor.tracker.support.CryptoUtil;
import com.ralvodor.tracker.trackdata.TrackAttribute;
import com.ralvodor.tracker.trackdata.TrackEvent;
import com.ralvodor.tracker.trackdata.TrackPage;
import com.ralvodor.tracker.trackdata.TrackSession;
import com.ralvodor.util.ConfigUtil;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;

import java.util.List;

public class TrackDbManager {
    private static TrackDbManager instance;
    /**
     * Static and shared by every caller; calling init again replaces it.
     */
    private static DbUtils db;
    private Context context;

    public static TrackDbManager getInstance() {
        if (instance == null) {
            synchronized (TrackDbManager.class) {
                if (instance == null) {
                    instance = new TrackDbManager();
                }
            }
        }
        return instance;
    }

    public void init(Context context) {
        this.context = context;
        // The app's version code is passed as the database version.
        db = DbUtils.create(context, ConfigUtil.getDbName(context), ConfigUtil.getVersionCode(context), null);
    }

    /***
     * 按id从数据库中查询event属性
     */
    public List<TrackAttribute> queryAttributes(long trackId) throws DbException {
        // Returns the attributes linked to one event through the trackevent_id column.
        return db.findAll(Selector.from(TrackAttribute.class).where("trackevent_id", "=", trackId));
    }
    /***
     * 保存trackevent
     */
    public void saveEvent(TrackEvent event) throws DbException {
        db.save(event);
    }

    /***
     * 保存trackpage
     */
    public void savePage(TrackPage page) throws DbException {
        db.save(page);
    }

    /***
     * 更新trackpage
     */
    public void updatePage(TrackPage page) throws DbException {
        db.update(page, new String[0]);

    }

    /***
     * 按页面名从数据库中查询未完成的trackpage(end_time == 0)
     */
    public TrackPage findUnfinishedPage(String name) throws DbException {
        // findFirst returns one matching row or null; if several open pages share the name, only
        // one comes back.
        return db.findFirst(
                Selector.from(TrackPage.class).where("page_name", "=", name).and("end_time", "=", 0));
    }

    /***
     * 保存session
     */
    public void saveSession(TrackSession session) throws DbException {
        db.save(session);
    }

    /***
     * 更新session
     */
    public void updateSession(TrackSession session) throws DbException {
        db.update(session, new String[0]);
    }

    /***
     * 查询未完成的session(end_time == 0)
     */
    public TrackSession findUnfinishedSession() throws DbException {
        return db.findFirst(Selector.from(TrackSession.class).where("end_time", "=", 0));
    }

    /***
     *  保存属性
     */
    public void saveAttribute(TrackAttribute attribute) {
        try {
            db.save(attribute);
        } catch (Exception e) {
            CryptoUtil.reportThrowable(context,e);
        }
    }

    /**
     * The four synchronized getters share the instance lock, so they never run at the same time as
     * each other; the other methods do not take that lock.
     */
    public synchronized List<TrackEvent> getNormalEvents() {
        List<TrackEvent> eventList = null;
        try {
            // Returns every event except new-session markers, whatever their times.
            eventList = db.findAll(Selector.from(TrackEvent.class).where("event_id", "!=", "event_new_session"));
        } catch (Exception e) {
            CryptoUtil.reportThrowable(context,e);
        }

        return eventList;
    }

    public synchronized List<TrackEvent> getNewSessionEvents() {
        List<TrackEvent> eventList = null;
        try {
            // New-session events are returned only once their end_time is set; those still at 0
            // stay out of the result.
            eventList = db
                    .findAll(Selector.from(TrackEvent.class).where("event_id", "=", "event_new_session").and(WhereBuilder.b("end_time", "!=", 0)));
        } catch (Exception e) {
            CryptoUtil.reportThrowable(context,e);
        }

        return eventList;
    }

    public synchronized List<TrackPage> getFinishedPages() {
        List<TrackPage> pageList = null;
        try {
            pageList = db.findAll(Selector.from(TrackPage.class).where("end_time", "!=", 0));
        } catch (Exception e) {
            CryptoUtil.reportThrowable(context,e);
        }

        return pageList;
    }

    public synchronized List<TrackSession> getFinishedSessions() {
        List<TrackSession> dataList = null;
        try {
            dataList = db.findAll(Selector.from(TrackSession.class).where("end_time", "!=", 0));
        } catch (Exception e) {
            CryptoUtil.reportThrowable(context,e);
        }

        return dataList;
    }

    public void deleteList(List<?> dataList) {
        try {
            // Rows are matched by entity; a failure is reported, not thrown.
            db.deleteAll(dataList);
        } catch (Exception e) {
            CryptoUtil.reportThrowable(context,e);
        }
    }

    public void dropTable(Class clazz) {
        try {
            db.dropTable(clazz);
        } catch (Exception e) {
            CryptoUtil.reportThrowable(context,e);
        }
    }

    /**
     * Unlike the getters above this one throws, so the caller can set end_time on each page and
     * pass the list to updatePagesEndTime.
     */
    public List<TrackPage> getUnfinishedPages() throws Exception {
        return db.findAll(Selector.from(TrackPage.class).where("end_time", "=", 0));
    }

    public void updatePagesEndTime(List<TrackPage> dataList) throws Exception {
        // Writes only the end_time column of each given page.
        db.updateAll(dataList, new String[]{"end_time"});
    }

    public List<TrackSession> getUnfinishedSessions() {
        List<TrackSession> dataList = null;
        try {
            // Matches sessions that have started (non-zero start_time) but not ended.
            dataList = db
                    .findAll(Selector.from(TrackSession.class).where("start_time", "!=", 0).and("end_time", "=", 0));
        } catch (Exception e) {
            CryptoUtil.reportThrowable(context,e);
        }

        return dataList;

    }

    /**
     * 更新newsession未完成的end_time
     */
    public void updateNewSessionEndTime(long oldET, long newST) {
        try {
            // Moves every new-session event whose end_time equals oldET to newST in a single
            // update; the blank TrackEvent only supplies the new end_time value.
            WhereBuilder where = WhereBuilder.b("event_id", "=", "event_new_session");
            where.and("end_time", "=", oldET);
            TrackEvent event = new TrackEvent();
            event.end_time = newST;
            db.update(event, where, "end_time");
        } catch (Exception e) {
            // Failures here are only printed, not reported through CryptoUtil.
            e.printStackTrace();
        }

    }
    public void updateSessionEndTime(long time) {
        try {
            // Closes every started, open session at once with the given time, using the same
            // criteria as getUnfinishedSessions.
            WhereBuilder where = WhereBuilder.b("start_time", "!=", 0);
            where.and("end_time", "=", 0);
            TrackSession event = new TrackSession();
            event.end_time = time;
            db.update(event, where, "end_time");
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
