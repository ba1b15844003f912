/*
 * Front end for tracking, held as a singleton: public calls turn events, page starts and ends, and
 * session changes into Messages with integer what codes. These are posted to a TrackWorkerHandler
 * on a background HandlerThread. start must run first because it creates the handler; until then
 * every send hits a null handler, which the send methods catch and report. start also registers
 * activity lifecycle, memory-trim and system-dialog callbacks. Codes 1 and 6 carry a TrackEvent, 2
 * and 3 a page name, and 0, 4, 5, 7, 8 and 10 carry nothing. Each public trackEvent overload
 * notifies the optional listener after posting.
 */
package com.ralvodor.tracker.manager;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.os.Process;
import android.text.TextUtils;

import com.ralvodor.http.LogErrorSubscriber;
import com.ralvodor.tracker.support.CryptoUtil;
import com.ralvodor.tracker.trackdata.SerializableMap;
import com.ralvodor.tracker.trackdata.TrackEvent;
import com.ralvodor.tracker.trackdata.TrackSession;
import com.ralvodor.tracker.worker.FragmentTracker;
import com.ralvodor.tracker.worker.HomeBroadCastReceiver;
import com.ralvodor.tracker.worker.MemoryTrimTracker;
import com.ralvodor.tracker.worker.SessionLifecycleTracker;
import com.ralvodor.tracker.worker.TrackHandlerThread;
import com.ralvodor.tracker.worker.TrackWorkerHandler;
import com.ralvodor.util.AppLog;

import java.util.Arrays;
import java.util.Map;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class TrackManager {
    private static TrackManager instance;
    private Context context;
    private static TrackWorkerHandler handler;
    /**
     * Created and started when the class loads, so the thread exists before start and is shared by
     * every use.
     */
    private static final TrackHandlerThread workerThread = createWorkerThread(TrackHandlerThread.class.getSimpleName());
    public static boolean isTracking = false;
    private FragmentTracker sender;
    private Action1<String> listener;

    private TrackManager() {

    }


    public static TrackManager getInstance() {
        if (instance == null) {
            synchronized (TrackManager.class) {
                if (instance == null) {
                    instance = new TrackManager();
                }
            }
        }
        return instance;
    }

    public void start(Context context) {
        this.context = context;
        // The handler is created only once, but every start call posts code 0 again and registers
        // a fresh set of callbacks.
        if (handler == null) {
            handler = new TrackWorkerHandler(workerThread.getLooper(), context);
        }
        sendEmptyTrackMessage(0);// 启动
        try {
            ((Application)context).registerActivityLifecycleCallbacks(new SessionLifecycleTracker());
            context.registerComponentCallbacks(new MemoryTrimTracker());
            IntentFilter localIntentFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
            context.registerReceiver(new HomeBroadCastReceiver(), localIntentFilter);
        } catch (Throwable e) {
            CryptoUtil.reportThrowable(context,e);
        }
    }

    private static TrackHandlerThread createWorkerThread(String name) {
        // Priority 0 + 10, which is the platform background priority.
        TrackHandlerThread thread = new TrackHandlerThread(name, Process.THREAD_PRIORITY_DEFAULT + Process.THREAD_PRIORITY_BACKGROUND);
        thread.start();
        return thread;
    }

    /**
     * Creates the FragmentTracker lazily, but posts a session message (code 7) on every call, not
     * just the first.
     */
    public FragmentTracker getSender() {
        if (sender == null) {
            sender = new FragmentTracker();
        }
        sendSessionMessage();
        return sender;
    }

    public void sendSessionMessage() {
        sendEmptyTrackMessage(7);
    }

    public void trackEvent(String eventId) {
        trackSimpleEvent(eventId);
        notifyListener();
    }

    public void setListener(Action1<String> listener) {
        this.listener = listener;
    }

    public Action1<String> getListener() {
        return this.listener;
    }

    /**
     * Every caller passes no arguments, so the listener always receives "[]".
     */
    private void notifyListener(Object... args) {
        if (listener != null) {
            listener.call(Arrays.toString(args));
        }
    }

    public void trackEvent(String eventId, long startTime, long endTime) {
        trackTimedEvent(eventId, startTime, endTime);
        notifyListener();
    }

    public void trackEvent(String eventId, Map<String, String> attrMap) {
        trackAttrEvent(eventId, attrMap);
        notifyListener();
    }

    public void trackEvent(String eventId, long startTime, long endTime, Map<String, String> attrMap) {
        trackTimedAttrEvent(eventId, startTime, endTime, attrMap);
        notifyListener();
    }


    public void pageStart(String pageName) {
        sendPageStart(pageName);
    }

    public void pageEnd(String pageName) {
        sendPageEnd(pageName);
    }

    public void newSession() {
        sendNewSessionMessage();
    }

    public void pauseSession() {
        sendPauseMessage();
    }

    public void resumeSession() {
        sendResumeMessage();
    }

    public void endSession() {
        endSessionInBackground();
        // The database update runs asynchronously, so the code-10 message can be posted before the
        // session's end_time is saved.
        sendIfIntervalPassed();
    }

    /**
     * Milliseconds; static, so the throttle is shared process-wide.
     */
    public static long lastCheckTime = 0L;

    public void checkInterval() {
        sendIfIntervalPassed();
    }

    private void sendIfIntervalPassed() {
        long now = System.currentTimeMillis();
        // Throttles code 10 to at most one per 5 s. Because lastCheckTime starts at 0, the first
        // call always fires; after that, a call 3000 ms later is skipped and one 6000 ms later
        // fires. abs also lets it fire when the clock jumps back by more than 5 s.
        if (Math.abs(now - lastCheckTime) > 5000) {
            sendEmptyTrackMessage(10);
            lastCheckTime = System.currentTimeMillis();
        }
    }

    /**
     * 单击事件
     */
    private void trackSimpleEvent(String eventId) {
        // A null or empty id is dropped here, whereas the attribute variants post the event
        // whatever the id.
        if (!TextUtils.isEmpty(eventId)) {
            TrackEvent trackEvent = new TrackEvent();
            trackEvent.event_id = eventId;
            sendMessage(trackEvent, 1);
        }
    }

    /**
     * 定时事件
     */
    private void trackTimedEvent(String eventId, long startTime, long endTime) {
        if (!TextUtils.isEmpty(eventId)) {
            TrackEvent trackEvent = new TrackEvent();
            trackEvent.event_id = eventId;
            trackEvent.start_time = startTime;
            trackEvent.end_time = endTime;
            sendMessage(trackEvent, 1);
        }
    }

    /**
     * 附加属性事件
     */
    private void trackAttrEvent(String eventId, Map<String, String> attrMap) {
        try {
            TrackEvent trackEvent = new TrackEvent();
            trackEvent.event_id = eventId;
            SerializableMap attrSerialMap = new SerializableMap();
            // Wraps the map so it can be put into the Bundle as a Serializable under the
            // "attrSerialMap" key.
            attrSerialMap.setMap(attrMap);
            Bundle bundle = new Bundle();
            bundle.putSerializable("attrSerialMap", attrSerialMap);
            sendMessage(trackEvent, 6, bundle);
        } catch (Exception e) {
            CryptoUtil.reportThrowable(context,e);
        }
    }

    /**
     * 定时附加属性事件
     */
    private void trackTimedAttrEvent(String eventId, long startTime, long endTime, Map<String, String> attrMap) {
        try {
            TrackEvent trackEvent = new TrackEvent();
            trackEvent.event_id = eventId;
            trackEvent.start_time = startTime;
            trackEvent.end_time = endTime;
            SerializableMap attrSerialMap = new SerializableMap();
            attrSerialMap.setMap(attrMap);
            Bundle bundle = new Bundle();
            bundle.putSerializable("attrSerialMap", attrSerialMap);
            sendMessage(trackEvent, 6, bundle);
        } catch (Exception e) {
            CryptoUtil.reportThrowable(context,e);
        }
    }

    private void sendPageStart(String pageName) {
        sendMessage(pageName, 2);
    }

    private void sendPageEnd(String pageName) {
        sendMessage(pageName, 3);

    }

    private void sendNewSessionMessage() {
        sendEmptyTrackMessage(8);
    }

    private void sendPauseMessage() {
        sendEmptyTrackMessage(4);

    }

    private void sendResumeMessage() {
        sendEmptyTrackMessage(5);

    }

    private void endSessionInBackground() {
        // On a computation thread, sets the first unfinished session's end_time to the current
        // time in seconds and saves it. The finally block then posts resume (code 5) whether or
        // not the database step succeeded.
        Observable.just(new Object())
                .map(new Func1<Object, Observable<?>>() {
                    @Override
                    public Observable<?> call(Object o) {
                        try {
                            TrackSession session = TrackDbManager.getInstance().findUnfinishedSession();
                            if (session != null) {
                                CryptoUtil.logTrack("Sessions", Thread.currentThread().getName() + "session end time--->" + session.start_time);
                                session.end_time = CryptoUtil.currentTimeSeconds();
                                TrackDbManager.getInstance().updateSession(session);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            AppLog.logErrorTagged("Session", "callback end Save Tracksession fail db -->" + e.getMessage());
                        } finally {
                            TrackManager.getInstance().resumeSession();
                        }
                        // map emits null, so the main-thread subscriber's onNext receives null.
                        return null;
                    }
                }).subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new LogErrorSubscriber<Object>() {
                    @Override
                    public void onNext(Object o) {
                        super.onNext(o);
                    }

                });
    }

    /**
     * 发送空消息
     */
    private void sendEmptyTrackMessage(int msg) {
        try {
            // Before start the handler is null; the resulting exception is caught and reported,
            // and the finally block logs the handler either way.
            handler.sendEmptyMessage(msg);
        } catch (Throwable t) {
            CryptoUtil.reportThrowable(context,t);
            AppLog.logErrorTagged("Session", " BLTrackManager sendTrackMessage---> exception" + t.getMessage());
        } finally {
            AppLog.logErrorTagged("Session", " BLTrackManager sendTrackMessage---> " + handler);

        }
    }

    /**
     * 发送带对象消息
     */
    private void sendMessage(Object obj, int msg) {
        try {
            // Message.obtain reuses a pooled Message instead of allocating a new one each time.
            Message msgObj = Message.obtain();
            msgObj.obj = obj;
            msgObj.what = msg;
            handler.sendMessage(msgObj);
        } catch (Throwable t) {
            AppLog.logErrorTagged("Session", " BLTrackManager sendTrackMessage---> exception" + t.getMessage());
            CryptoUtil.reportThrowable(context,t);
        }
    }

    /**
     * 发送带对象消息
     */
    private void sendMessage(Object obj, int msg, Bundle bundle) {
        try {
            Message msgObj = Message.obtain();
            msgObj.obj = obj;
            msgObj.what = msg;
            msgObj.setData(bundle);
            handler.sendMessage(msgObj);
        } catch (Throwable t) {
            AppLog.logErrorTagged("Session", " BLTrackManager sendTrackMessage---> exception" + t.getMessage());
            CryptoUtil.reportThrowable(context,t);
        }
    }
}
