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
        db = DbUtils.a(context,"",ConfigUtil.getDbName(context),null);
    }

    /***
     * 按id从数据库中查询event属性
     */
    public List<TrackAttribute> queryAttributes(long trackId) throws DbException {
        List<TrackAttribute> attrList = db.b(Selector.a(TrackAttribute.class).a("trackevent_id", "=", trackId));
        return attrList;
    }
    /***
     * 保存trackevent
     */
    public void saveEvent(TrackEvent event) throws DbException {
        db.c(event);
    }

    /***
     * 保存trackpage
     */
    public void savePage(TrackPage page) throws DbException {
        db.c(page);
    }

    /***
     * 更新trackpage
     */
    public void updatePage(TrackPage page) throws DbException {
        db.a(page, new String[0]);

    }

    /***
     * 按页面名从数据库中查询未完成的trackpage(end_time == 0)
     */
    public TrackPage findUnfinishedPage(String name) throws DbException {
        return db.a(
                Selector.a(TrackPage.class).a("page_name", "=", name).b("end_time", "=", 0));
    }

    /***
     * 保存session
     */
    public void saveSession(TrackSession session) throws DbException {
        db.c(session);
    }

    /***
     * 更新session
     */
    public void updateSession(TrackSession session) throws DbException {
        db.a(session, new String[0]);
    }

    /***
     * 查询未完成的session(end_time == 0)
     */
    public TrackSession findUnfinishedSession() throws DbException {
        return db.a(Selector.a(TrackSession.class).a("end_time", "=", 0));
    }

    /***
     *  保存属性
     */
    public void saveAttribute(TrackAttribute attribute) {
        try {
            db.c(attribute);
        } catch (Exception e) {
            CryptoUtil.reportThrowable(context,e);
        }
    }

    public synchronized List<TrackEvent> getNormalEvents() {
        List<TrackEvent> eventList = null;
        try {
            eventList = db.b(Selector.a(TrackEvent.class).a("event_id", "!=", "event_new_session"));
        } catch (Exception e) {
            CryptoUtil.reportThrowable(context,e);
        }

        return eventList;
    }

    public synchronized List<TrackEvent> getNewSessionEvents() {
        List<TrackEvent> eventList = null;
        try {
            eventList = db
                    .b(Selector.a(TrackEvent.class).a("event_id", "=", "event_new_session").b(WhereBuilder.a("end_time", "!=", 0)));
        } catch (Exception e) {
            CryptoUtil.reportThrowable(context,e);
        }

        return eventList;
    }

    public synchronized List<TrackPage> getFinishedPages() {
        List<TrackPage> pageList = null;
        try {
            pageList = db.b(Selector.a(TrackPage.class).a("end_time", "!=", 0));
        } catch (Exception e) {
            CryptoUtil.reportThrowable(context,e);
        }

        return pageList;
    }

    public synchronized List<TrackSession> getFinishedSessions() {
        List<TrackSession> dataList = null;
        try {
            dataList = db.b(Selector.a(TrackSession.class).a("end_time", "!=", 0));
        } catch (Exception e) {
            CryptoUtil.reportThrowable(context,e);
        }

        return dataList;
    }

    public void deleteList(List<?> dataList) {
        try {
            db.e(dataList);
        } catch (Exception e) {
            CryptoUtil.reportThrowable(context,e);
        }
    }

    public void dropTable(Class clazz) {
        try {
            db.a(clazz);
        } catch (Exception e) {
            CryptoUtil.reportThrowable(context,e);
        }
    }

    public List<TrackPage> getUnfinishedPages() throws Exception {
        return db.b(Selector.a(TrackPage.class).a("end_time", "=", 0));
    }

    public void updatePagesEndTime(List<TrackPage> dataList) throws Exception {
        db.a(dataList, new String[]{"end_time"});
    }

    public List<TrackSession> getUnfinishedSessions() {
        List<TrackSession> dataList = null;
        try {
            dataList = db
                    .b(Selector.a(TrackSession.class).a("start_time", "!=", 0).b("end_time", "=", 0));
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
            WhereBuilder where = WhereBuilder.a("event_id", "=", "event_new_session");
            where.b("end_time", "=", oldET);
            TrackEvent event = new TrackEvent();
            event.end_time = newST;
            db.a(event, where, "end_time");
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    public void updateSessionEndTime(long time) {
        try {
            WhereBuilder where = WhereBuilder.a("start_time", "!=", 0);
            where.b("end_time", "=", 0);
            TrackSession event = new TrackSession();
            event.end_time = time;
            db.a(event, where, "end_time");
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
