/*
 * Records analytics data in a local database and uploads it, all on the thread that owns the
 * handler's looper. Each message carries a numeric what code: 0 opens the database, 1 and 6 save
 * events, 2 and 3 start and end pages, 4, 5 and 10 manage sessions, 7 refreshes common info and 8
 * closes open pages. After every message, uploadIfNeeded decides whether to send. uploadRecords
 * gathers finished rows into a TrackRecord, serializes and encrypts it, and postData sends it with
 * a signed header, deleting the sent rows on HTTP 200. salt, commonInfo and lastSessionTime are
 * static, so all instances share them.
 */
package com.ralvodor.tracker.worker;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.ralvodor.crashreport.CrashReporter;
import com.ralvodor.http.Base64Codec;
import com.ralvodor.tracker.manager.TrackDbManager;
import com.ralvodor.tracker.manager.TrackManager;
import com.ralvodor.tracker.support.CryptoUtil;
import com.ralvodor.tracker.support.DeviceInfo;
import com.ralvodor.tracker.support.GsonUtil;
import com.ralvodor.tracker.support.TrafficStatsUtil;
import com.ralvodor.tracker.trackdata.SerializableMap;
import com.ralvodor.tracker.trackdata.TrackAttribute;
import com.ralvodor.tracker.trackdata.TrackCommon;
import com.ralvodor.tracker.trackdata.TrackEvent;
import com.ralvodor.tracker.trackdata.TrackPage;
import com.ralvodor.tracker.trackdata.TrackRecord;
import com.ralvodor.tracker.trackdata.TrackSession;
import com.ralvodor.util.AppLog;
import com.ralvodor.util.ConfigUtil;
import com.ralvodor.util.Md5Util;
import com.lidroid.xutils.exception.DbException;
import prefs.LocalPrefs;

import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import static com.ralvodor.tracker.support.CryptoUtil.currentTimeSeconds;
import static com.ralvodor.tracker.support.CryptoUtil.logTrack;

public class TrackWorkerHandler extends Handler {

    // Page names; isValidPage does not consult this list
    private static String[] ignoredPageNames = new String[]{
            "ClassHomeFragment",
            "BigImageActivity",
            "VideoDownloadAct",
            "ClassChatDetailActivity",
            "ParentsRemindAty",
            "SharePhotoesActivity",
            "ClassTimelineListActivity",
            "ClassMessageListAct",
            "ChatHomeFragment",
            "ChattingActivity",
            "UserHomeFragment",
            "BabyMemoryAty",
            "CommunityActivity",
            "HuatiClassChatDetailActivity",
            "UserSettingAct",
            "WebviewAct",
            "ClassChatListFragment",
            "DiscoveryFragment",
            "DiscoveryHomeFragment",
            "BaikeActivity",
            "ExpertHomeActivity",
            "LoginActivity",
            "MediaSelectActivity",
            "BabyMemoryAty",
            "PublishInClassActivity",
            "LessonCatalogActivity",
            "MyLessonActivity"
    };
    //加密规则
    private static String salt;

    /**
     * Common block sent with every record, shared by all instances; message 7 or uploadRecords
     * fills it, and each upload overwrites its timestamp in place.
     */
    private static TrackCommon commonInfo;

    /**
     * Body media type for the encrypted payload; postData also sets the gzip Content-Type and
     * Content-Encoding headers explicitly.
     */
    private static final MediaType mediaType = MediaType.parse("application/gzip; charset=utf-8");

    //上次新会话时间
    private static long lastSessionTime = 0;

    /**
     * Seconds value of the last timer-approved upload; 0 means it has not yet been loaded from
     * LocalPrefs.
     */
    private long lastCheckTime = 0;

    /**
     * Compared in seconds, because shouldUpload measures differences of currentTimeSeconds values,
     * so 300 makes the timer path fire once more than 300 seconds have passed.
     */
    private long uploadInterval = 5 * 60;//默认5分钟上传一次

    /**
     * appKey, appSecret and uploadUrl are filled lazily by prepareUpload and kept per instance
     * once non-empty.
     */
    private String appKey;

    private String appSecret;

    private String uploadUrl;

    private Context context;

    /**
     * True only while message 0 is handled; uploadIfNeeded reads it to force an upload that also
     * includes new-session events.
     */
    private boolean dbOpened = false;

    /**
     * Code passed with every report to CrashReporter.
     */
    private int errorCode = 22150;

    /**
     * Messages run on the thread that owns the given looper, and postData makes blocking network
     * calls there, so a background looper such as a HandlerThread's is needed.
     */
    public TrackWorkerHandler(Looper looper, Context context) {
        super(looper);
        this.context = context;
    }

    private void init() {
    }


    /**
     * Always accepts, so messages 2 and 3 record every non-empty page name.
     */
    private boolean isValidPage(String pageName) {

        return true;//屏蔽
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        try {
            // Cleared before each message, so only message 0 turns on the startup upload.
            dbOpened = false;
            processMessage(msg);
        } catch (Throwable e) {
            logTrack("BLTrack","handleMessage--exception->" + e.getMessage());
            reportException(e);
        }
        // Runs outside the try, so the upload check happens after every message, even one whose
        // processing threw.
        uploadIfNeeded(msg);
    }

    /**
     * Dispatches on msg.what, and codes without a case are ignored. Most cases call
     * initStartSession first so that stored pages and events fall inside an open session.
     */
    private void processMessage(Message msg) {
        switch (msg.what) {
            case 0:
                dbOpened = true;
                TrackDbManager.getInstance().init(context);
                // This is the value shouldUpload loads while lastCheckTime is still 0, so the
                // upload timer counts from the moment the database opened.
                LocalPrefs.putString("RACK_START_TIME_KEY", currentTimeSeconds() + "");
                logTrack("BLTrack","open Track DB Success");
                recordNewSession();
                break;
            case 4://记录开始session
                initStartSession();
                break;
            // Ends a session: it extends the new-session event's end time, then uploads at once
            // without new-session events, which are added only on the message 0 upload.
            case 5://记录结束session
                //存储数据
                updateSessionDuration();
                //上传
                uploadRecords(false);
                break;
            // Only refreshes the session end time; an upload can still follow through
            // uploadIfNeeded.
            case 10:
                updateSessionDuration();
                break;
            case 2:
                // msg.obj must be a String; any other type throws ClassCastException, which
                // handleMessage catches and reports.
                String startPageName = (String) msg.obj;
                if (!TextUtils.isEmpty(startPageName) && isValidPage(startPageName)) {
                    initStartSession();
                    // The page is stored with only a start time, which lets message 3 find it
                    // later as unfinished.
                    TrackPage page = new TrackPage();
                    page.page_name = startPageName;
                    page.start_time = currentTimeSeconds();
                    try {
                        TrackDbManager.getInstance().savePage(page);
                    } catch (DbException e) {
                        e.printStackTrace();
                        reportException(e);
                    }
                }
                break;
            case 3:
                String endPageName = (String) msg.obj;
                if (!TextUtils.isEmpty(endPageName) && isValidPage(endPageName)) {
                    initStartSession();
                    try {
                        // When no open page has this name the end is dropped. The end time is set
                        // only when it is not earlier than the start, so a start of 500 with a
                        // current time of 499 leaves the page open.
                        TrackPage trackPage = TrackDbManager.getInstance().findUnfinishedPage(endPageName);
                        if (trackPage != null) {
                            long end_time = currentTimeSeconds();
                            if (end_time >= trackPage.start_time) {
                                trackPage.end_time = end_time;
                                TrackDbManager.getInstance().updatePage(trackPage);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        reportException(e);
                    }
                }
                break;
            case 1:
                TrackEvent trackEvent = (TrackEvent) msg.obj;
                if (trackEvent != null) {
                    initStartSession();
                    try {
                        // Zero times are filled with the current seconds, and the id comes from
                        // the millisecond clock.
                        if (trackEvent.start_time == 0) {
                            trackEvent.start_time = currentTimeSeconds();
                        }
                        if (trackEvent.end_time == 0) {
                            trackEvent.end_time = currentTimeSeconds();
                        }
                        trackEvent.id = System.currentTimeMillis();
                        TrackDbManager.getInstance().saveEvent(trackEvent);
                    } catch (DbException e) {
                        e.printStackTrace();
                        reportException(e);
                    }
                }
                break;
            case 6:
                try {
                    // Attributes are saved before the event and linked through trackevent_id,
                    // which is why the id is set first. If the bundle has no attrSerialMap, the
                    // loop throws, the exception is reported and the event itself is not saved.
                    TrackEvent trackEventWithMap = (TrackEvent) msg.obj;
                    if (trackEventWithMap != null) {
                        trackEventWithMap.id = System.currentTimeMillis();
                        initStartSession();
                        Bundle data = msg.getData();
                        SerializableMap attrSerialMap = (SerializableMap) data.get("attrSerialMap");
                        for (Map.Entry<String, String> entry : attrSerialMap.getMap().entrySet()) {
                            TrackAttribute trackAttribute = new TrackAttribute();
                            trackAttribute.trackevent_id = trackEventWithMap.id;
                            trackAttribute.attrKey = entry.getKey();
                            trackAttribute.attrValue = entry.getValue();
                            TrackDbManager.getInstance().saveAttribute(trackAttribute);
                        }
                        if (trackEventWithMap.start_time == 0) {
                            trackEventWithMap.start_time = currentTimeSeconds();
                        }
                        if (trackEventWithMap.end_time == 0) {
                            trackEventWithMap.end_time = currentTimeSeconds();
                        }
                        TrackDbManager.getInstance().saveEvent(trackEventWithMap);
                    }
                } catch (Exception e) {
                    reportException(e);
                }
                break;
            case 7:
                // Reloads the shared common info, replacing whatever uploadRecords or an earlier
                // message 7 built.
                commonInfo = TrackCommon.getTrackCommon(context);
                break;
            case 8:
                try {
                    // Closes every open page with the current time. A page that starts later than
                    // that keeps no end time but is still passed to the batch update.
                    List<TrackPage> unfinishedPages = TrackDbManager.getInstance().getUnfinishedPages();
                    if (unfinishedPages != null && unfinishedPages.size() > 0) {
                        for (int index = 0; index < unfinishedPages.size(); index++) {
                            TrackPage page = unfinishedPages.get(index);
                            long end_time = currentTimeSeconds();
                            if (end_time >= page.start_time) {
                                page.end_time = end_time;
                            }
                        }
                        TrackDbManager.getInstance().updatePagesEndTime(unfinishedPages);
                    }
                } catch (Exception e) {
                    reportException(e);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Stores received plus transmitted bytes as an event_total_traffic event with one trafficvalue
     * attribute; for example, 1200 received and 300 sent store 1500. The attribute is saved first,
     * linked by the millisecond id, then the event with both times set to now.
     */
    private void trackTraffic() {
        long total = TrafficStatsUtil.getRxBytes(context) + TrafficStatsUtil.getTxBytes(context);
        try {
            TrackEvent trackEventWithMap = new TrackEvent();
            trackEventWithMap.event_id = "event_total_traffic";
            trackEventWithMap.id = System.currentTimeMillis();
            TrackAttribute trackAttribute = new TrackAttribute();
            trackAttribute.trackevent_id = trackEventWithMap.id;
            trackAttribute.attrKey = "trafficvalue";
            trackAttribute.attrValue = total + "";
            TrackDbManager.getInstance().saveAttribute(trackAttribute);

            if (trackEventWithMap.start_time == 0) {
                trackEventWithMap.start_time = currentTimeSeconds();
            }
            if (trackEventWithMap.end_time == 0) {
                trackEventWithMap.end_time = currentTimeSeconds();
            }
            TrackDbManager.getInstance().saveEvent(trackEventWithMap);
        } catch (Exception e) {
            reportException(e);
        }
    }

    /**
     * 记录开始session
     */
    private void initStartSession() {
        try {
            // A session is created only when none is open, so repeated calls from the page and
            // event cases add at most one. Failures are only logged, so callers still save their
            // page or event.
            List<TrackSession> unFinishedSessions = TrackDbManager.getInstance().getUnfinishedSessions();
            if (unFinishedSessions == null || (unFinishedSessions != null && unFinishedSessions.size() == 0)) {
                TrackSession session = new TrackSession();
                session.start_time = currentTimeSeconds();
                TrackDbManager.getInstance().saveSession(session);
            }
        } catch (Throwable e) {
            e.printStackTrace();
            logTrack("Session","initStartSession");
        }
    }

    /**
     * 记录新session
     */
    private void recordNewSession() {
        // Resetting to 0 and giving the new-session event an end_time of 0 means the next
        // updateSessionDuration call passes 0 as the previous end time, matching this event. Save
        // failures are only printed.
        lastSessionTime = 0;
        //记录新session
        TrackEvent currentTimeSeconds = new TrackEvent();
        currentTimeSeconds.event_id = "event_new_session";
        currentTimeSeconds.start_time = currentTimeSeconds();
        currentTimeSeconds.end_time = lastSessionTime;
        try {
            TrackDbManager.getInstance().saveEvent(currentTimeSeconds);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 更新newsession时长
     */
    private void updateSessionDuration() {
        try {
            // Passes the previously remembered end time together with now, then remembers now, so
            // each call hands the DB manager the value the call before it wrote: for example 0
            // then 120, and next time 120 then 180. If the update throws, lastSessionTime stays
            // unchanged.
            long currentTimeSeconds = currentTimeSeconds();
            TrackDbManager.getInstance().updateNewSessionEndTime(lastSessionTime, currentTimeSeconds);
            lastSessionTime = currentTimeSeconds;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Failures of the reporter itself are swallowed, so error handling never throws out of the
     * handler.
     */
    private void reportException(Throwable e) {
        try {
            CrashReporter.reportException(context, errorCode, e);
        } catch (Throwable e1) {
        }
    }


    /**
     * Returns true when now is more than uploadInterval seconds from lastCheckTime in either
     * direction, and restarts the timer in both the prefs and the field. With a stored 1000, a
     * time of 1300 gives false and 1301 gives true. With nothing stored, the default 0 makes the
     * first check true; a parse failure returns false and leaves the field 0, so the next call
     * tries again.
     */
    private synchronized boolean shouldUpload() {
        try {
            if (lastCheckTime == 0) {
                lastCheckTime = Long.parseLong(LocalPrefs.getString("RACK_START_TIME_KEY", "0"));
            }
            if (Math.abs(lastCheckTime - currentTimeSeconds()) > uploadInterval) {
                LocalPrefs.putString("RACK_START_TIME_KEY", currentTimeSeconds() + "");
                lastCheckTime = currentTimeSeconds();
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            return false;
        }
    }

    private void uploadIfNeeded(Message msg) {
        try {
            // shouldUpload is evaluated first, so the timer is checked and possibly reset even
            // when message 0 forces the upload.
            if (shouldUpload() || dbOpened) {
                uploadRecords(dbOpened);
            }
        } catch (Throwable e) {
            reportException(e);
            logTrack("BLTrack","trackMessageUpload--exception->" + e.getMessage());
        }
    }

    /**
     * Collects normal events, plus new-session events when asked, together with finished pages and
     * finished sessions; open pages and sessions stay in the database for a later upload.
     */
    private void uploadRecords(boolean addNewSession) {
        if (commonInfo == null) {
            commonInfo = TrackCommon.getTrackCommon(context);
        }
        List<TrackEvent> events = TrackDbManager.getInstance().getNormalEvents();
        if (addNewSession) {
            List<TrackEvent> newSessionEvents = TrackDbManager.getInstance().getNewSessionEvents();
            if (newSessionEvents != null && newSessionEvents.size() > 0) {
                events.addAll(newSessionEvents);
            }
        }
        List<TrackPage> pages = TrackDbManager.getInstance().getFinishedPages();
        List<TrackSession> sessions = TrackDbManager.getInstance().getFinishedSessions();
        if (sessions != null && sessions.size() > 0) {
            for (int index = 0; index < sessions.size(); index++) {
                TrackSession trackSession = sessions.get(index);
                // Each finished session gets its sequence id before it is serialized.
                trackSession.setSequenceID();
            }
        }
        if (events != null && events.size() > 0) {
            int eventsLen = events.size();
            for (int index = 0; index < eventsLen; index++) {
                //process attributes
                TrackEvent event = events.get(index);
                // Copies each attribute row into the event's attributes map, which is what gets
                // serialized; when a key repeats, the last row's value wins.
                List<TrackAttribute> attributeList = event.getAttributeList();
                if (attributeList != null) {
                    for (int attrIndex = 0; attrIndex < attributeList.size(); attrIndex++) {
                        TrackAttribute trackAttribute = attributeList.get(attrIndex);
                        event.attributes.put(trackAttribute.attrKey, trackAttribute.attrValue);
                    }
                }
            }
        }
        // Nothing is built or sent when all three lists are empty.
        if ((events != null && events.size() > 0) || (pages != null && pages.size() > 0) || (sessions != null && sessions.size() > 0)) {
            TrackRecord trackRecord = new TrackRecord();
            // This one seconds string serves as the common timestamp, the x-upload-time header and
            // the Authorization input, so all three agree.
            String uploadTime = currentTimeSeconds() + "";
            if (commonInfo != null) {
                commonInfo.timestamp = uploadTime;
                trackRecord.common = commonInfo;
            }
            trackRecord.events = events;
            trackRecord.pages = pages;
            trackRecord.sessions = sessions;
            try {
                if (TextUtils.isEmpty(salt)) {
                    salt = ConfigUtil.getMetaString(context, "BL_TRACK_SALT");
                }
                // The Gson JSON is turned into bytes with the platform default charset and
                // encrypted with the salt. Any failure here is only logged, and the rows stay
                // stored for the next upload.
                String encrypt = CryptoUtil.encryptCompressed(GsonUtil.toJson(trackRecord).getBytes(), salt);
                AppLog.logDebugTagged("BLTrack", "_SALT-decrypt---gzip-length--->" + encrypt.length());
                prepareUpload(encrypt, uploadTime, trackRecord);
            } catch (Throwable e) {
                e.printStackTrace();
                logTrack("BLTrack","_SALT--exception->" + e.getMessage());
            }

        }
    }

    /**
     * The key, secret and host are loaded from config once and then reused; the secret is masked
     * in the log line.
     */
    private void prepareUpload(String encrypt, String uploadTime, TrackRecord trackRecord) {
        if (TextUtils.isEmpty(appKey)) {
            appKey = ConfigUtil.getMetaString(context, "BL_TRACK_KEY");
        }
        if (TextUtils.isEmpty(appSecret)) {
            appSecret = ConfigUtil.getMetaString(context, "BL_TRACK_SECRET");
        }
        if (TextUtils.isEmpty(uploadUrl)) {
            uploadUrl = ConfigUtil.getMetaString(context, "BL_TRACK_HOST");
        }
        logTrack(TrackManager.class.getName(), "request data -->" + encrypt.length() + "appkey--->" + appKey + "appsecret--->" + "***" + "url--->" + uploadUrl);
        postData(encrypt, uploadUrl, appKey, appSecret, uploadTime, trackRecord);
    }


    private void postData(String encryptData, String requestUrl, String keyBl, String keySecret, String uploadTime, final TrackRecord trackRecord) {
        try {
            // A new OkHttpClient per call, and execute() below is synchronous, so the handler
            // thread is blocked until the response arrives or the call fails.
            OkHttpClient client = new OkHttpClient();
            RequestBody body = RequestBody.create(mediaType, encryptData);
            Request request = new Request.Builder()
                    .url(requestUrl)
                    .addHeader("User-Agent", "samplevendor-analyze-android-teacher")
                    .addHeader("Content-Type", "application/x-gzip;charset=utf-8")
                    .addHeader("Content-Encoding", "gzip")
                    .addHeader("SDK-Version", DeviceInfo.getSdkVersion())
                    .addHeader("Authorization", buildAuthorization(keySecret, keyBl, uploadTime))
                    .addHeader("x-upload-time", uploadTime)
                    .post(body)
                    .build();
            logTrack(TrackManager.class.getName(), "request--Authorization-->" + "***");
            logTrack("BLTrackDBManager", "----------->initBLTrack sdk init db thread-->" + getLooper().getThread().getName() + "===" + getLooper().getThread().getId());
            Response response = client.newCall(request).execute();
            logTrack("BLTrackDBManager", "-----response------>" + response.toString());
            // Reading the body string consumes it, and it is used only for logging.
            logTrack("BLTrackDBManager", "-----response-body-string----->" + response.body().string());
            AppLog.logDebugTagged("Sessions", "--code-->" + response.code() + "---msg--->" + response.message());
            // Rows are deleted only for a successful 200 with a record; any other result leaves
            // them stored for the next upload.
            if (response.isSuccessful() && response.code() == 200 && trackRecord != null) {
                TrackDbManager.getInstance().deleteList(trackRecord.events);
                // Only the uploaded pages and sessions are deleted, so unfinished ones stay for a
                // later upload.
                if (trackRecord.pages != null && trackRecord.pages.size() > 0) {
                    TrackDbManager.getInstance().deleteList(trackRecord.pages);
                }
                if (trackRecord.sessions != null && trackRecord.sessions.size() > 0) {
                    TrackDbManager.getInstance().deleteList(trackRecord.sessions);
                }
                //删除events
                if (trackRecord.events != null) {
                    // Attribute rows are deleted one event at a time through each uploaded event's
                    // attribute list.
                    int eventsLen = trackRecord.events.size();
                    for (int index = 0; index < eventsLen; index++) {
                        //process attributes
                        TrackEvent event = trackRecord.events.get(index);
                        List<TrackAttribute> attributeList = event.getAttributeList();
                        if (attributeList != null && attributeList.size() > 0) {
                            TrackDbManager.getInstance().deleteList(attributeList);
                        }
                    }
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
            reportException(e);
            logTrack(TrackManager.class.getName(), "response.exception--->" + e.getMessage());
        }
    }

    private String buildAuthorization(String keySecret, String keyBl, String uploadTime) {
        // The header is the Base64 of appKey + ":" + md5(appKey + sha(secret + uploadTime)); for
        // example, key K and time 100 give Base64 of "K:" + md5("K" + sha(secret + "100")).
        String sha = DeviceInfo.sha(keySecret + uploadTime);
        logTrack("BLTrack", "sha=====>" + sha);
        String md5 = Md5Util.md5(keyBl + sha);
        logTrack("BLTrack", "md5=====>" + md5);
        String key = keyBl + ":" + md5;
        logTrack("BLTrack", "encode=====>" + sha);
        return Base64Codec.encodeBase64(key.getBytes());
    }


}
