/*
 * Takes a push payload, turns its "aps" part into a PushMessageBean and its optional "customMsg"
 * part into a stored message, and reacts to the numeric type held in the first "|"-separated field
 * of the bean's data. handlePush is the entry point: it stores the context, calls dispatchPush on
 * the caller's thread, then saves the custom message in an AsyncTask and posts chat and
 * conversation refresh events. dispatchPush builds an Intent, notifies registered listeners and
 * posts events by type. It then opens the Intent directly, or passes it to routeByType and
 * showNotification, which pick a notification category and check the matching user setting. The
 * shared context field is only set by handlePush, so the other private methods depend on that call
 * having run first.
 */
package com.ralvodor.igexin;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.ralvodor.R;
import com.ralvodor.activity.ClassChatDetailActivity;
import com.ralvodor.bean.CheckinClassBean;
import com.ralvodor.bean.ClassAndCommunityMessageBean;
import com.ralvodor.bean.ClassAndCommunityMsgBean;
import com.ralvodor.bean.DataListBean;
import com.ralvodor.bean.PublicMessageBean;
import com.ralvodor.bean.PublicMsgBean;
import com.ralvodor.bean.PushMessageBean;
import com.ralvodor.chat2.IntentHelper;
import com.ralvodor.crashreport.CrashLogger;
import com.ralvodor.crashreport.CrashReporter;
import com.ralvodor.event.ChatNewMessageEvent;
import com.ralvodor.event.EnrollRegisterEvent;
import com.ralvodor.event.EventBusHelper;
import com.ralvodor.sharelibrary.bean.NotificationEventTrackBean;
import com.ralvodor.sharelibrary.event.ChatRefreshEvent;
import com.ralvodor.sharelibrary.event.ProfileRefreshEvent;
import com.ralvodor.sharelibrary.event.ConversationRefreshEvent;
import com.ralvodor.sharelibrary.keys.EventCodes;
import com.ralvodor.util.ActivityNavigator;
import com.ralvodor.util.AppLog;
import com.ralvodor.util.AppRouter;
import com.ralvodor.util.GsonUtil;
import com.ralvodor.util.LogFileManager;
import com.ralvodor.util.NotificationHelper;
import com.ralvodor.util.StringUtils;
import com.ralvodor.util.ThreadUtils;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.gson.Gson;
import com.lantemex.ImageLoaders;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.exception.DbException;

import prefs.LocalPrefs;
import easemob.ext.settings.ChatSettingsStore;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 处理推送
 */

public class PushMessageHandler {
    /**
     * Created lazily by getInstance under the class lock and reused for every later call.
     */
    private static PushMessageHandler instance;

    /**
     * Replaced on each handlePush call. dispatchPush, openClassHome, showNotification and the
     * background task's error reporting read it, so a later push swaps the context they use.
     */
    private Context context;
    /**
     * primaryListener and secondaryListener are both called for the class-home types 0, 6, 9, 27,
     * 28, 30 and the check-in types 10 and 50. A null listener is simply skipped.
     */
    private PushListener primaryListener;
    private PushListener secondaryListener;
    /**
     * Called only for the chat-home group of push types in dispatchPush.
     */
    private PushListener tertiaryListener;

    /**
     * Every call takes the class lock, so concurrent first calls still create exactly one
     * instance.
     */
    public static PushMessageHandler getInstance() {
        synchronized (PushMessageHandler.class) {
            if (instance == null) {
                instance = new PushMessageHandler();
            }
            return instance;
        }
    }

    /**
     * A pushed payload as text (the older push receiver): a JSON object goes the same way as the
     * push service's messages, through MessageCache; any other text is dropped.
     */
    public void handleMessage(Context context, String data) {
        try {
            // JSONObject's constructor throws JSONException for text that is not a JSON object,
            // which the catch below turns into a debug log.
            MessageCache.getInstance().handlePushMessage(context, new JSONObject(data));
        } catch (JSONException e) {
            AppLog.logDebug("push payload is not a JSON object: " + data);
        }
    }

    @SuppressLint("StaticFieldLeak")
    public void handlePush(final Context context, final JSONObject json, final DbUtils dbUtils, final boolean direct) {
        // Without a database handle the whole push is ignored, including dispatch and
        // notification, not just the save step.
        if (dbUtils == null) {
            return;
        }
        // Must be set before dispatchPush, which builds intents and notifications from this field.
        this.context = context;
        new Gson();
        try {
            final JSONObject customMsg = json.optJSONObject("customMsg");
            // With no customMsg the type is "", which matches none of the save branches below, so
            // nothing is stored.
            final String msgType = customMsg == null ? "" : customMsg.optString("type", "");
            // The tracking bean is filled in three stages: classType, taskid and messageid here;
            // pushId, type, timestamp and title in dispatchPush; then routeByType attaches it to
            // the notification intent.
            final NotificationEventTrackBean notificationEventTrackBean = new NotificationEventTrackBean();
            notificationEventTrackBean.classType = msgType;
            notificationEventTrackBean.taskid = json.optString("taskid");
            notificationEventTrackBean.messageid = json.optString("messageid");

            final String url = customMsg == null ? "" : customMsg.optString("url");
            // optInt gives 0 when customMsg exists but lacks the key; -1 only marks an absent
            // customMsg.
            final int pushRecordId = customMsg == null ? -1 : customMsg.optInt("pushRecordId");
            final String jsonString = json.optString("aps");
            // If "aps" does not parse, pushBean is null: dispatch is skipped, but the save task
            // below still runs with a null bean.
            final PushMessageBean pushBean = GsonUtil.fromJson(jsonString, PushMessageBean.class);

            if (pushBean != null) {
                // The top-level "image" URL is what showNotification later loads as the
                // notification bitmap.
                pushBean.blimage = json.optString("image");
                // Runs synchronously, so listeners and navigation happen before the save task has
                // started.
                dispatchPush(pushBean, customMsg, url, notificationEventTrackBean, direct);
            }

            // The database writes run off the caller's thread. onPostExecute posts the refresh
            // events even when nothing was saved or an exception was caught.
            new AsyncTask<Void, Void, Void>() {
                @Override
                protected Void doInBackground(Void... voids) {
                    try {
                        if (customMsg != null) {
                            // "public" and "notify" are stored as public messages, and "class" and
                            // "community" as class messages. Any other type saves nothing, though
                            // the refresh events are still posted.
                            if ("public".equals(msgType) || "notify".equals(msgType)) {
                                PublicMsgBean publicMsg = GsonUtil.fromJson(customMsg.toString(), PublicMsgBean.class);
                                savePublicMessage(pushBean, publicMsg, dbUtils, pushRecordId);
                            } else if ("class".equals(msgType) || "community".equals(msgType)) {
                                ClassAndCommunityMsgBean classAndCommunityMsgBean = GsonUtil.fromJson(customMsg.toString(), ClassAndCommunityMsgBean.class);
                                saveClassMessage(pushBean, classAndCommunityMsgBean, dbUtils);
                            }
                        }
                    } catch (JSONException e) {
                        AppLog.logInfoThrowable("", e);
                        // The whole push JSON is logged, and the report uses a resource integer as
                        // the tag that separates JSON failures from database failures.
                        CrashLogger.error("Json解析异常", "jsonString=" + json);
                        CrashReporter
                                .reportException(PushMessageHandler.this.context, PushMessageHandler.this.context.getResources().getInteger(
                                        R.integer.tag_json_exception), e);
                    } catch (DbException e) {
                        AppLog.logInfoThrowable("", e);
                        CrashReporter
                                .reportException(PushMessageHandler.this.context, PushMessageHandler.this.context.getResources().getInteger(
                                        R.integer.tag_db_exception), e);
                    }
                    return null;
                }

                @Override
                protected void onPostExecute(Void aVoid) {
                    postEvent(new ChatNewMessageEvent());
                    postEvent(new ConversationRefreshEvent());
                }
            }.execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Flattens the nested data and data.data objects into one ClassAndCommunityMessageBean row.
     * dbUtils.save is reached on every path, so a null message or a missing openid still stores a
     * row holding only default field values.
     */
    private void saveClassMessage(PushMessageBean pushBean, ClassAndCommunityMsgBean classAndCommunityMsgBean, DbUtils dbUtils) throws JSONException, DbException {
        final String openId = LocalPrefs.getString("openid", "");
        ClassAndCommunityMessageBean classAndCommunityMessageBean = new ClassAndCommunityMessageBean();
        if (classAndCommunityMsgBean != null) {
            if (!TextUtils.isEmpty(openId)) {
                // Rows filled here are marked isRead 1, bound to the openid stored in LocalPrefs.
                classAndCommunityMessageBean.isRead = 1;
                classAndCommunityMessageBean.openId = openId;
                classAndCommunityMessageBean.url = classAndCommunityMsgBean.url;
                classAndCommunityMessageBean.type = classAndCommunityMsgBean.type;
                if (classAndCommunityMsgBean.data != null) {
                    classAndCommunityMessageBean.dataType = classAndCommunityMsgBean.data.type;
                    classAndCommunityMessageBean.quoteid = classAndCommunityMsgBean.data.quoteid;
                    classAndCommunityMessageBean.postid = classAndCommunityMsgBean.data.postid;
                    classAndCommunityMessageBean.createdatetime = classAndCommunityMsgBean.data.createdatetime;
                    if (classAndCommunityMsgBean.data.data != null) {
                        classAndCommunityMessageBean.timelineid = classAndCommunityMsgBean.data.data.timelineid;
                        classAndCommunityMessageBean.content = classAndCommunityMsgBean.data.data.content;
                        classAndCommunityMessageBean.photo = classAndCommunityMsgBean.data.data.photo;
                        classAndCommunityMessageBean.nick = classAndCommunityMsgBean.data.data.nick;
                        classAndCommunityMessageBean.floor = classAndCommunityMsgBean.data.data.floor;
                        classAndCommunityMessageBean.classname = classAndCommunityMsgBean.data.data.classname;
                        classAndCommunityMessageBean.memberid = classAndCommunityMsgBean.data.data.memberid;
                        classAndCommunityMessageBean.mobile = classAndCommunityMsgBean.data.data.mobile;
                        classAndCommunityMessageBean.roleid = classAndCommunityMsgBean.data.data.roleid;
                        classAndCommunityMessageBean.style = classAndCommunityMsgBean.data.data.style;
                        classAndCommunityMessageBean.replyid = classAndCommunityMsgBean.data.data.replyid;
                        classAndCommunityMessageBean.quotecontent = classAndCommunityMsgBean.data.data.quotecontent;
                        classAndCommunityMessageBean.classid = classAndCommunityMsgBean.data.data.classid;
                        // The inner data.data.quoteid goes to replyquoteid, while the outer
                        // data.quoteid already went to quoteid; these are two distinct columns.
                        classAndCommunityMessageBean.replyquoteid = classAndCommunityMsgBean.data.data.quoteid;

                        classAndCommunityMessageBean.plateid = classAndCommunityMsgBean.data.data.plateid;
                        classAndCommunityMessageBean.plateStrId = classAndCommunityMsgBean.data.data.plateStrId;
                        classAndCommunityMessageBean.platename = classAndCommunityMsgBean.data.data.platename;
                        classAndCommunityMessageBean.channelname = classAndCommunityMsgBean.data.data.channelname;

                    }
                }
                // If the message had no content, the push alert is used instead. For example, with
                // no data.data.content and an aps alert of "New reply", the stored content becomes
                // "New reply".
                if (TextUtils.isEmpty(classAndCommunityMessageBean.content) && pushBean != null) {
                    classAndCommunityMessageBean.content = pushBean.alert;
                }
            }
        }
        dbUtils.save(classAndCommunityMessageBean);
    }

    /**
     * Builds a PublicMessageBean from the nested data. When the message carries an nt block, it is
     * handed to MessageCache.saveNotification and not written through dbUtils; otherwise needAdd
     * leads to dbUtils.save. dataListBean is filled but not stored by this method.
     */
    private void savePublicMessage(PushMessageBean pushBean, PublicMsgBean publicMsgBean, DbUtils dbUtils, int pushRecordId) throws JSONException, DbException {
        final String openId = LocalPrefs.getString("openid", "");
        final PublicMessageBean publicMessageBean = new PublicMessageBean();
        DataListBean dataListBean = new DataListBean();
        boolean needAdd = false;
        if (publicMsgBean != null) {
            if (!TextUtils.isEmpty(openId)) {
                publicMessageBean.urlLink = publicMsgBean.url;
                publicMessageBean.type = publicMsgBean.type;
                publicMessageBean.openId = openId;
                publicMessageBean.isRead = 1;
                publicMessageBean.pushRecordId = pushRecordId;
                if (publicMsgBean.data != null) {
                    publicMessageBean.cid = publicMsgBean.data.cid;
                    publicMessageBean.dataType = publicMsgBean.data.type;
                    publicMessageBean.name = publicMsgBean.data.name;
                    dataListBean.name = publicMsgBean.data.name;
                    dataListBean.cid = publicMsgBean.data.cid;
                    dataListBean.photo = publicMsgBean.data.photo;
                    dataListBean.createdatetime = publicMsgBean.data.createdatetime;
                    publicMessageBean.photo = publicMsgBean.data.photo;
                    // Data type 0 keeps the message's own text. Any other type shows the push
                    // alert instead, or "" when there is no push bean.
                    publicMessageBean.text = publicMsgBean.data.type == 0 ? publicMsgBean.data.text : pushBean == null ? "" : pushBean.alert;
                    publicMessageBean.createdatetime = publicMsgBean.data.createdatetime;
                    if (publicMsgBean.data.dp != null) {
                        // The dp payload and the keywords below are stored as JSON strings, since
                        // the row holds them as single text fields.
                        publicMessageBean.data = GsonUtil.toJson(publicMsgBean.data.dp.getData());
                    }
                    if (publicMsgBean.data.mb != null) {
                        publicMessageBean.head_image = publicMsgBean.data.mb.head_image;
                        publicMessageBean.head_text = publicMsgBean.data.mb.head_text;
                        publicMessageBean.url = publicMsgBean.data.mb.url;
                        publicMessageBean.tail_text = publicMsgBean.data.mb.tail_text;
                        if (publicMsgBean.data.mb.data != null) {
                            publicMessageBean.content = publicMsgBean.data.mb.data.content;
                            publicMessageBean.keywords = GsonUtil.toJson(publicMsgBean.data.mb.data.keywords);
                        }
                        if (publicMsgBean.data.mb.head_card != null) {
                            publicMessageBean.image = publicMsgBean.data.mb.head_card.image;
                            publicMessageBean.text1 = publicMsgBean.data.mb.head_card.text1;
                            publicMessageBean.text2 = publicMsgBean.data.mb.head_card.text2;
                        }
                    }
                    if (publicMsgBean.data.nt != null) {
                        PublicMsgBean.NtBean nt = publicMsgBean.data.nt;
                        // This path stores through MessageCache and asks open chat views to
                        // refresh via ChatRefreshEvent, posted on the main thread.
                        MessageCache.getInstance().saveNotification(openId, nt, publicMessageBean);
                        postEvent(new ChatRefreshEvent());
                    } else {
                        needAdd = true;
                    }
                } else {
                    needAdd = true;
                }
            } else {
                // A missing openid or a null message still leads to dbUtils.save of a mostly
                // default-valued row.
                needAdd = true;
            }
        } else {
            needAdd = true;
        }
        if (needAdd) {
            dbUtils.save(publicMessageBean);
        }
    }

    private void dispatchPush(PushMessageBean pushBean, JSONObject customMsg, String url, NotificationEventTrackBean notificationEventTrackBean, boolean direct) {
        if (pushBean == null) {
            return;
        }

        // A logged-out user gets no listener calls, navigation or notification, though handlePush
        // still saves the custom message.
        if (!LocalPrefs.getBoolean("hasLogin", false)) {
            return;
        }

        // The split uses an escaped pattern because "|" is a regex metacharacter. For "10|55|77",
        // split[0] "10" is the push type, "55" the check-in id and "77" the timeline id.
        final String[] split = pushBean.data.split("\\|");
        AppLog.logInfo("推送消息：" + pushBean);

        Intent intent = new Intent();
        final int pushType = StringUtils.parseIntOrZero(split[0]);
        if (customMsg != null) {
            // optLong yields 0 when the key is absent, so pushId is 0 rather than unset.
            notificationEventTrackBean.pushId = customMsg.optLong("pushRecordId");
        }
        notificationEventTrackBean.type = pushType;
        notificationEventTrackBean.timestamp = pushBean.time;
        notificationEventTrackBean.title = pushBean.alert;
        // The switch fills the intent and calls listeners. Type 99 falls into default and opens
        // class home before the upload check below returns.
        switch (pushType) {
            case 1:
            case 11:
            case 13:
            case 20:
            case 22:
            case 23:
            case 24:
            case 25:
            case 26:
            case 29:
            case 80:
                // The chat-home group targets the main activity with "Class" set to "ChatHome" and
                // informs only the tertiary listener.
                IntentHelper.setMainClass(context, intent);
                if (tertiaryListener != null) {
                    tertiaryListener.onMessage(pushBean);
                }
                intent.putExtra("Class", "ChatHome");
                break;
            case 0:
            case 6:
            case 9:
            case 27:
            case 28:
            case 30:
                if (secondaryListener != null) {
                    secondaryListener.onMessage(pushBean);
                }
                if (primaryListener != null) {
                    primaryListener.onMessage(pushBean);
                }
                openClassHome(intent);
                break;
            case 10:
            case 50:
                // Check-in types open the class chat detail screen, carrying the ids taken from
                // the second and third "|" fields.
                intent.setClass(context, ClassChatDetailActivity.class);
                CheckinClassBean checkinClassBean = new CheckinClassBean();
                checkinClassBean.timelineid = split[2];
                checkinClassBean.checkinid = split[1];
                intent.putExtra("classInfo", checkinClassBean);
                if (secondaryListener != null) {
                    secondaryListener.onMessage(pushBean);
                }
                if (primaryListener != null) {
                    primaryListener.onMessage(pushBean);
                }
                break;
            case 108:
                // 108 and 104 only post events; their intent gets no target here unless the url
                // block below replaces it.
                postEvent(new ProfileRefreshEvent());
                break;
            case 103:
                openClassHome(intent);
                break;
            case 104:
                postEvent(new EnrollRegisterEvent());
                break;
            case 105:
                // The intent returned here is not kept. For any type with a non-empty url, the
                // block below builds the intent that is actually used.
                AppRouter.createIntent(context, url, false, "");
                break;
            default:
                openClassHome(intent);
                break;
        }

        // 发送跳转事件
        if (!TextUtils.isEmpty(url)) {
            // A non-empty url replaces whatever intent the switch built. One specific url gets an
            // analytics event-name extra, and every other url is tagged with source
            // "post_source_8".
            if ("exampleapp://public?id=18".equals(url)) {
                intent = AppRouter.createIntent(context, url, false, "")
                        .putExtra(EventCodes.EVENT_NAME_RES_KEY, R.string.event_push_attendance_click);
            } else {
                intent = AppRouter.createIntent(context, url, false, "post_source_8");
            }
        }

        // Type 99 only uploads the log file and stops, so no notification is shown or screen
        // opened, though listeners and intent setup above have already run.
        if (pushType == 99) {
            LogFileManager.getInstance().uploadLogFile(false);
            return;
        }

        // Pushes not flagged for notifying end here, after their listener calls and events have
        // already happened.
        if (!pushBean.isNotify()) {
            return;
        }
        // A direct push opens the screen at once instead of posting a notification.
        if (direct) {
            ActivityNavigator.startIntent(context, intent);
            return;
        }
        // 发送通知
        if (intent == null) {
            // Only a null result from AppRouter.createIntent can reach this, so routeByType always
            // gets a non-null intent.
            intent = new Intent();
        }
        // The raw type string is passed on, and routeByType parses it again.
        routeByType(split[0], pushBean, intent, notificationEventTrackBean);
    }

    private void openClassHome(Intent intent) {
        IntentHelper.setMainClass(context, intent);
        intent.putExtra("Class", "ClassHome");
    }

    /**
     * Maps the push type to a notification category: 1 is messages, 2 is class and 3 is
     * attendance. For example, type 22 gives category 2, which is gated by the class-notify
     * setting; 40 gives 3; types such as 1, 13 and 26 fall to 1.
     */
    private void routeByType(String type, PushMessageBean pushBean, Intent intent, NotificationEventTrackBean eventTrackBean) {
        final int pushType = StringUtils.parseIntOrZero(type);
        //设置点击事件事件追踪Key
        intent.putExtra("NotificationEventTrackBean", eventTrackBean);
        switch (pushType) {
            case 11:
            case 20:
            case 22:
            case 23:
            case 24:
            case 25:
            case 80:
                showNotification(pushBean, pushType, 2, intent);
                break;
            case 40:
                showNotification(pushBean, pushType, 3, intent);
                break;
            default:
                showNotification(pushBean, pushType, 1, intent);
                break;
        }

    }

    @SuppressLint("StaticFieldLeak")
    private void showNotification(final PushMessageBean pushBean, int pushType, int notificationType, final Intent intent) {
        boolean isShowNotification;
        // 按通知类别读取对应的通知开关
        switch (notificationType) {
            case 1:
                isShowNotification = ChatSettingsStore.getInstance(context).isMessageNotifyEnabled();
                break;
            case 2:
                isShowNotification = ChatSettingsStore.getInstance(context).isClassNotifyEnabled();
                break;
            case 3:
                isShowNotification = ChatSettingsStore.getInstance(context).isAttendanceNotifyEnabled();
                break;
            default:
                isShowNotification = false;
        }
        if (isShowNotification) {
            // The title is always the app name, and the body comes from the bean's getContentText.
            final String title = context.getString(R.string.app_name);
            final String content = pushBean.getContentText();
            final String imageUrl = pushBean.blimage;
            if (!TextUtils.isEmpty(imageUrl)) {
                // The image load is started on the main thread. A loaded bitmap gives a bitmap
                // notification, and a failed load falls back to the plain ongoing notification, so
                // a notification still appears.
                ThreadUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        ImageLoaders.loadBitmapInto(context, imageUrl, 0, 0, new SimpleTarget(){

                            @Override
                            public void onResourceReady(Object resource, Transition transition) {
                                showBitmapNotification((Bitmap) resource,transition);
                            }

                            public void showBitmapNotification(Bitmap resource, Transition<? super Bitmap> glideAnimation) {
                                NotificationHelper.getInstance(context).showNotificationWithBitmap(9, title, content, resource, intent);
                            }

                            @Override
                            public void onLoadFailed(Drawable errorDrawable) {
                                NotificationHelper.getInstance(context).showOngoingNotification(9, title, content, intent);
                            }
                        });
                    }
                });
            } else if (!TextUtils.isEmpty(pushBean.blcontent)) {
                // With body content but no image, the bitmap-style notification is used with a
                // null bitmap.
                NotificationHelper.getInstance(context).showNotificationWithBitmap(9, title, content, null, intent);
            } else {
                NotificationHelper.getInstance(context).showOngoingNotification(9, title, content, intent);
            }
        }
    }

    /**
     * 设置推送监听，内部只保存一个
     */
    public void setPrimaryListener(PushListener pushListener) {
        primaryListener = pushListener;
    }

    /**
     * 设置推送监听，内部只保存一个
     */
    public void setSecondaryListener(PushListener pushListener) {
        secondaryListener = pushListener;
    }

    /**
     * Setting null clears the chat-home callback; a new call replaces the previous listener.
     */
    public void setTertiaryListener(PushListener pushListener) {
        tertiaryListener = pushListener;
    }

    /**
     * Called synchronously from dispatchPush on whatever thread invoked handlePush, before the
     * message is saved.
     */
    public interface PushListener {
        void onMessage(PushMessageBean message);
    }

    /**
     * Always hops to the main thread, so subscribers receive events there even when posting from
     * the background save task.
     */
    private void postEvent(final Object event) {
        ThreadUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                EventBusHelper.post(event);
            }
        });
    }
}
