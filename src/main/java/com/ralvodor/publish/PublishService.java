/*
 * Runs a background queue of posts (text, images and at most one video each) that are uploaded one
 * at a time and then submitted to either the timeline API or the community API. The queue lives in
 * publishList: onCreate restores it from LocalPrefs, and saveAndBroadcast writes it back after
 * each change and sends it to local receivers through LocalBroadcastManager. An entry arrives
 * through onStartCommand and goes to uploadPublish, which picks uploadVideo (compress, then
 * upload) or uploadImage (one image per round, repeated until none remain). It ends in
 * submitPublish, and the reply in PublishCallback removes it and starts the next waiting entry
 * through finishPublish. Failures go through onPublishError or handlePublishFailure, which mark
 * the entry failed and move on, and cancel, pause and restart local broadcasts stop or resume the
 * queue. currentPublish and isUploading are the shared state that decides whether a new upload may
 * start, and most queue changes synchronize on publishList.
 */
package com.ralvodor.publish;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.ralvodor.R;
import com.ralvodor.activity.OutBoxActivity;
import com.ralvodor.bean.ChatdetailPublish;
import com.ralvodor.bean.Image;
import com.ralvodor.event.EventBusHelper;
import com.ralvodor.http.ApiClient;
import com.ralvodor.http.EmptyHttpCallback;
import com.ralvodor.http.HttpCallback;
import com.ralvodor.http.HttpExecutor;
import com.ralvodor.http.ImageUploadManager;
import com.ralvodor.http.RequestParam;
import com.ralvodor.http.VideoUploadManager;
import com.ralvodor.parseBean.RewardOpenAppParseBean;
import com.ralvodor.shared.AppKeys;
import com.ralvodor.sharelibrary.helper.AnalyticsTracker;
import com.ralvodor.tracker.support.TrafficStatsUtil;
import com.ralvodor.upload.BaseUploader;
import com.ralvodor.upload.UploadImageParseBean;
import com.ralvodor.uploadvideo.UploadVideoParseBean;
import com.ralvodor.module.integral.task.TaskRewardUtil;
import com.ralvodor.util.AppLog;
import com.ralvodor.util.DateUtils;
import com.ralvodor.util.GsonUtil;
import com.ralvodor.util.NotificationHelper;
import com.ralvodor.util.ToastUtils;
import com.ralvodor.video.VideoCompressor;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import prefs.LocalPrefs;
import prefs.AppUtils;

/**
 * Each entry's statu field drives the queue: 0 is waiting, 1 is in progress, 3 is paused and -1 is
 * failed. The code that picks the next entry looks only at these values, so a new status value
 * must be added to those checks.
 */
public class PublishService extends Service {

    /**
     * Assigned only in onCreate and read by the static uploadHandler, so a restart message sent
     * through that handler needs the service to have been created first.
     */
    private static Context appContext;
    private final String tag = "PublishService";
    /**
     * The entry being uploaded or submitted, or null when the queue is idle or paused. It is
     * volatile because upload and compression callbacks read and replace it, and volatile makes
     * each write visible to the other threads.
     */
    public volatile ChatdetailPublish currentPublish;
    private long uploadStartTime;
    private long publishStartTime;
    private long lastTimestamp;
    private long lastAttemptTime;
    private long videoStartTime;
    private boolean showImage;              // 是否显示图片
    private boolean singleImage;            // 是否有单发图片
    private boolean pendingFlag;
    private String pendingName = "";

    /**
     * The image or video item of currentPublish being uploaded. uploadPublish sets it to the video
     * item or to the first image, and the upload callbacks move it on to the next remaining image.
     */
    private Image currentImage;
    /**
     * The outbox queue in send order. The position of an entry here is also its storage slot:
     * index 0 is saved under OUTBOX_DETAIL_KEY + 1. The list doubles as the lock object for queue
     * changes.
     */
    private ArrayList<ChatdetailPublish> publishList;
    /**
     * Positions in currentPublish.imagesloaded whose uploadname was empty when submitPublish built
     * the request. onPublishError replaces it with an empty list.
     */
    private ArrayList<Integer> unuploadedIndexes = new ArrayList<>();

    Gson gson;
    GsonBuilder gsonBuilder;
    /**
     * True from uploadPublish until the entry finishes, fails, is paused or cancelled, or a submit
     * reply arrives. onStartCommand and the restart action start a new upload only while it is
     * false.
     */
    boolean isUploading;
    ExecutorService executor = Executors.newSingleThreadExecutor();
    private boolean isPublish = true;           // 是否来自发布
    /**
     * Shared across instances and read only by isPathUploaded.
     */
    public static ArrayList<String> uploadedPaths = new ArrayList<>();
    /**
     * One callback serves both submit endpoints; the request code passed with each call is a
     * string resource id, and onSuccess switches on it.
     */
    private HttpCallback requestCallback = new PublishCallback();

    /**
     * Handles the reply to the final submit request. A success removes the entry and advances the
     * queue, and any error marks the entry failed. Both paths report traffic first, while
     * currentPublish still points at the submitted entry.
     */
    private class PublishCallback extends EmptyHttpCallback {
        @Override
        public void onSuccess(int requestCode, String result) {
            RewardOpenAppParseBean parseBean = GsonUtil.fromJson(result,
                    RewardOpenAppParseBean.class);
            // When the body cannot be parsed the code becomes -1, which is non-zero and has no
            // case in onPublishError, so the entry fails with the default error text.
            int errorcode = parseBean == null ? -1 : parseBean.errcode;
            String errorMessage = parseBean == null ? null : parseBean.errmsg;

            reportTraffic();
            // A reply for an entry that is no longer current only releases the in-flight ids. The
            // id is recorded only while the network reads as connected, so with none recorded the
            // reply is taken as the current entry's.
            if (currentPublish == null || !uploadingTimeIds.isEmpty()
                    && !uploadingTimeIds.contains(currentPublish.pTempTimeid)) {
                uploadingTimeIds.clear();
                return;
            }
            // The request code is the resource id that submitPublish passed to ApiClient:
            // parent_timeline_add for timeline posts and api_parent_post_add for pStyle "5"
            // community posts.
            switch (requestCode) {
                case R.string.parent_timeline_add:
                    isUploading = false;
                    if (errorcode == 0) {
                        // Recording the id lets a later submitPublish for the same entry finish it
                        // without sending the post a second time.
                        publishedTimeIds.add(currentPublish.pTempTimeid);
                        // Passing false makes finishPublish start the next waiting entry after
                        // removing this one.
                        finishPublish(currentPublish, false);
                        uploadingTimeIds.clear();
                        Context context = PublishService.this;
                        String toastContent;
                        // A reply carrying a non-empty delta shows the reward text formatted with
                        // that delta, otherwise the plain success text.
                        if (parseBean == null || TextUtils.isEmpty(parseBean.delta)) {
                            toastContent = context.getString(R.string.publish_success);
                        } else {
                            toastContent = context.getString(R.string.mybeimiao_reward_simple,
                                    parseBean.delta);
                        }
                        ToastUtils.showBottomToast(toastContent);
                        TaskRewardUtil.completeTask(3);
                    } else {
                        // The server's errcode is passed through unchanged; codes without a case
                        // in onPublishError get the default error text.
                        onPublishError(errorcode);
                        uploadingTimeIds.clear();
                        // Any exception thrown while showing the server message is swallowed, so
                        // the failure handling above is not undone.
                        try {
                            ToastUtils.showBottomToast(errorMessage);
                        } catch (Exception e) {
                        }
                    }
                    break;
                case R.string.api_parent_post_add: // 增加育儿动态
                    isUploading = false;
                    if (errorcode == 0) {
                        publishedTimeIds.add(currentPublish.pTempTimeid);
                        // The posted string "5" matches the pStyle value that routes an entry to
                        // this endpoint.
                        EventBusHelper.post("5");
                        finishPublish(currentPublish, false);
                        uploadingTimeIds.clear();
                        ToastUtils
                                .showBottomToast(PublishService.this.getString(R.string.publish_dongtai_success));
                        TaskRewardUtil.completeTask(14);
                    } else {
                        onPublishError(errorcode);
                        uploadingTimeIds.clear();
                    }
                    break;
                // A reply with any other request code only clears the in-flight ids and the upload
                // flag, without changing the entry or the queue.
                default:
                    uploadingTimeIds.clear();
                    isUploading = false;
                    break;
            }
        }

        @Override
        public void onFailure(int requestCode, Throwable error) {
            super.onFailure(requestCode, error);
            reportTraffic();
            AppLog.logErrorTagged("publishservice", "-onfail---->" + error.getMessage());
            onPublishError(10010);
            uploadingTimeIds.clear();
        }
    }

    public PublishService() {
    }

    private boolean operByUser = false;

    /**
     * Any message sent here is turned into a restart broadcast marked as user-initiated, which the
     * service's own receiver handles. The no-argument Handler is bound to the looper of the thread
     * that first loads the class.
     */
    public static Handler uploadHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            AppLog.logErrorTagged("UploadPicContainsKey", "  PublishService.uploadHandler  LocalBroadcastManager.",
                    new Object[0]);
            Intent intent = new Intent().setAction("android.ralvodor.publishdetail.restart");
            intent.putExtra("operByUser", true);
            LocalBroadcastManager.getInstance(appContext).sendBroadcast(intent);
        }
    };

    /**
     * Ids of entries whose submit request is in flight. submitPublish adds an id only while the
     * network is connected and returns early if the id is already present, so one entry is not
     * submitted twice at once.
     */
    private ArrayList<Number> uploadingTimeIds = new ArrayList<>(); // 正在提交发布的ID
    /**
     * Ids of entries the server accepted. The list is never cleared while the service runs, so a
     * repeated submit for one of these ids is finished locally.
     */
    private ArrayList<Number> publishedTimeIds = new ArrayList<>(); // 已经发布成功的ID

    @Override
    public void onCreate() {
        long startTime = System.currentTimeMillis();

        super.onCreate();
        appContext = this;
        AppLog.logInfoTagged("ralvodor", getClass().getName() + "___onCreate()__");
        gsonBuilder = new GsonBuilder();
        gson = gsonBuilder.excludeFieldsWithoutExposeAnnotation().create();
        publishList = new ArrayList<>();
        // LocalPrefs has to be initialised before the reads below.
        LocalPrefs.init(this);

        synchronized (publishList) {
            // The stored count bounds the read: a count of 3 reads OUTBOX_DETAIL_KEY + 1, + 2 and
            // + 3. Slots beyond the count are ignored, and a slot that parsePublish cannot turn
            // into an entry is skipped, so the list can end up shorter than the count.
            int number = LocalPrefs.getInt(AppKeys.OUTBOX_COUNT_KEY, 0);
            for (int i = 1; i <= number; i++) {
                String pub = LocalPrefs.getString(AppKeys.OUTBOX_DETAIL_KEY + i, "");
                ChatdetailPublish publish = PublishManager.parsePublish(pub);
                if (publish != null) {
                    publishList.add(publish);
                }
            }

            // Only the cancel, pause and restart actions have branches in the receiver; a
            // connectivity broadcast reaches it but matches none of them.
            IntentFilter filter = new IntentFilter();
            filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");// 添加网络状态的改变
            filter.addAction("android.ralvodor.publishdetail.cancel");
            filter.addAction("android.ralvodor.publishdetail.pause");
            filter.addAction("android.ralvodor.publishdetail.restart");
            LocalBroadcastManager.getInstance(this).registerReceiver(actionReceiver, filter);
            uploadingTimeIds.clear();
        }
    }

    /**
     * Handles cancel, pause and restart under the publishList lock, so a queue change from the
     * receiver cannot interleave with one from an upload or reply path that takes the same lock.
     */
    private BroadcastReceiver actionReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            synchronized (publishList) {

                long receiverTime = System.currentTimeMillis();

                // Cancel needs the entry in the chatdetailPublish extra and compares entries only
                // by pTempTimeid.
                if ("android.ralvodor.publishdetail.cancel".equals(intent.getAction())) {
                    if (intent != null
                            && intent.getParcelableExtra("chatdetailPublish") != null) {
                        publishing = false;
                        ChatdetailPublish publish = intent
                                .getParcelableExtra("chatdetailPublish");
                        // When the cancelled entry is the one in progress, all three uploaders are
                        // stopped before the entry is removed, so none of their callbacks keeps
                        // working on it.
                        if (currentPublish != null
                                && publish.pTempTimeid == currentPublish.pTempTimeid) {
                            BaseUploader.getInstance().pause();
                            ImageUploadManager.getInstance().cancelUpload();
                            VideoUploadManager.getInstance().stopVideoUpload();
                            isUploading = false;
                            if (VideoCompressor.pendingPaths != null) {
                                VideoCompressor.pendingPaths.remove(publish.sendVideoPath);
                            }

                            // Passing true removes the entry without starting the next one; the
                            // queue stays idle until a restart or a new entry arrives.
                            finishPublish(currentPublish, true);
                        } else {
                            // A cancelled entry that is not in progress is removed from the
                            // waiting list by id, and the shortened list is saved and broadcast.
                            for (int i = 0; i < publishList.size(); i++) {
                                ChatdetailPublish key = publishList.get(i);

                                if (key.pTempTimeid == publish.pTempTimeid) {
                                    publishList.remove(key);
                                }
                            }

                            if (VideoCompressor.pendingPaths != null) {
                                // Here every pending compression path is cleared, whereas
                                // cancelling the current entry removes only that entry's video
                                // path.
                                VideoCompressor.pendingPaths.clear();
                            }
                            saveAndBroadcast(publishList, 1, true, false);
                        }
                    }
                    // The confirmation toast is shown unless the sender sets popToast to false.
                    if (intent.getBooleanExtra("popToast", true))
                        ToastUtils.showBottomToast(getString(R.string.publish_delete_success));
                }
                // Pause stops the uploaders, marks the current and every queued entry as paused
                // (3), saves them and clears currentPublish. Nothing happens when no entry is
                // current, apart from updating operByUser.
                if ("android.ralvodor.publishdetail.pause".equals(intent.getAction())) {
                    if (currentPublish != null) {
                        publishing = false;
                        BaseUploader.getInstance().pause();
                        ImageUploadManager.getInstance().cancelUpload();
                        VideoUploadManager.getInstance().stopVideoUpload();

                        currentPublish.statu = 3;
                        isUploading = false;
                        // Paused entries are still picked up by onPublishError and
                        // handlePublishFailure, which treat statu 3 like waiting; finishPublish
                        // skips them.
                        for (int i = 0; i < publishList.size(); i++) {
                            publishList.get(i).statu = 3;
                        }
                        saveAndBroadcast(publishList, 1, true, false);
                        currentPublish = null;
                    }
                    // Read by the image upload callback to tell a user pause apart from a failed
                    // upload.
                    operByUser = intent.getBooleanExtra("operByUser", false);// 标记是否为用户暂停
                }
                if ("android.ralvodor.publishdetail.restart".equals(intent.getAction())) {
                    // Restart sets all entries back to waiting and resumes from the first entry in
                    // the list, unless an upload is still running for the current entry.
                    if (publishList.size() > 0) {
                        BaseUploader.getInstance().resume();
                        VideoUploadManager.getInstance().resume();
                        publishing = true;
                        for (int i = 0; i < publishList.size(); i++) {
                            publishList.get(i).statu = 0;
                        }
                        // When an upload is still running for a current entry, that entry is kept
                        // and no new upload starts; otherwise the first entry in the list becomes
                        // current.
                        if (!isUploading || currentPublish == null) {
                            currentPublish = publishList.get(0);
                        }

                        currentPublish.statu = 1;
                        notifyPublishList(publishList);
                        if (!isUploading) {
                            uploadPublish(currentPublish);
                        }
                    }

                    operByUser = intent.getBooleanExtra("operByUser", false);
                }
            }
        }
    };

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        long receiverTime = System.currentTimeMillis();

        if (intent != null) {
            showImage = intent.getBooleanExtra("isShowImg", false);
            singleImage = intent.getBooleanExtra("isSingleImg", false);
            isPublish = intent.getBooleanExtra("isPublish", true);  // 是否来自发布（重发），默认来自发布

            ChatdetailPublish chatdetailPublish = intent
                    .getParcelableExtra("chatdetailPublish");
            if (chatdetailPublish != null) {
                AppLog.logDebugTagged("启动服务", "isuploading=" + isUploading
                        + ",chatdetailPublish.timelineid=" + chatdetailPublish.timelineid + ", publishs.size()="
                        + publishList.size());

                chatdetailPublish.statu = 0; // 初始化为等待发布
                // Sent-byte count taken when the entry is queued; reportTraffic subtracts it from
                // the count at reply time.
                chatdetailPublish.traffic = TrafficStatsUtil
                        .getTxBytes(PublishService.this);

                // A non-negative publishIdFromOutBox replaces the entry at that position, so pos 2
                // replaces the third entry and keeps its place in the queue. The position has to
                // be a valid index, or remove throws; with -1 or an empty list the entry is
                // appended instead.
                int pos = intent.getIntExtra("publishIdFromOutBox", -1);
                if (pos >= 0 && publishList.size() != 0) {
                    publishList.remove(pos);
                    publishList.add(pos, chatdetailPublish);
                } else {
                    publishList.add(chatdetailPublish);
                }

                // The sendnow extra defaults to true. With either value the list is broadcast and
                // an upload starts only when no entry is current and none is running.
                boolean isSendNow = intent.getBooleanExtra("sendnow", true);
                if (isSendNow) {
                    notifyPublishList(publishList);

                    if (currentPublish == null && !isUploading) {
                        uploadPublish(chatdetailPublish);
                    }
                } else {
                    notifyPublishList(publishList);
                    if (currentPublish == null && !isUploading) {
                        uploadPublish(chatdetailPublish);
                    }
                }
            }
        }

        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Shows the ongoing-send notification when the current entry has not failed, or when no entry
     * is current and the queue is not empty, then saves and broadcasts the list.
     */
    private void notifyPublishList(ArrayList<ChatdetailPublish> publishs) {
        if (currentPublish != null && currentPublish.statu != -1
                || currentPublish == null && publishs != null
                && publishs.size() > 0) {
            NotificationHelper
                    .getInstance(PublishService.this)
                    .showNotification(
                            NotificationHelper.baseId,
                            PublishService.this.getString(R.string.noti_title),
                            PublishService.this.getString(R.string.noti_send),
                            new Intent(PublishService.this, OutBoxActivity.class));
        }
        saveAndBroadcast(publishs, 1, true, false);
    }

    /**
     * Holds two locks, this service and the list passed in. save == 0 marks each entry paused
     * before writing. sort == true writes the count and every entry and broadcasts viewUpdate,
     * plus ENDUPDATE when end is true. sort == false skips storage and only broadcasts
     * viewprogressUpdate.
     */
    private synchronized void saveAndBroadcast(ArrayList<ChatdetailPublish> publishs, int save, boolean sort, boolean end) {
        synchronized (publishs) {

            long receiverTime = System.currentTimeMillis();

            if (sort) {
                int i = 1;
                int len = publishs.size();
                // Writing the count first means storage always holds the current length. With 4
                // saved entries and 2 remaining, slots 3 and 4 stay stored but lie beyond the
                // count of 2, so onCreate does not read them.
                LocalPrefs.putInt(AppKeys.OUTBOX_COUNT_KEY, len);
                for (int k = 0; k < publishs.size(); k++) {
                    ChatdetailPublish key = publishs.get(k);
                    if (save == 0) {
                        key.statu = 3;
                    }
                    String json = gson.toJson(key);
                    // The slot index starts at 1, so the list entry at index k goes to
                    // OUTBOX_DETAIL_KEY + (k + 1).
                    LocalPrefs.putString(AppKeys.OUTBOX_DETAIL_KEY + i, json);
                    i++;
                }
                // ENDUPDATE is sent only from finishPublish, after an entry has left the queue;
                // every other save sends viewUpdate alone.
                if (end) {
                    Intent updateOKIntent = new Intent()
                            .setAction("android.ralvodor.publishdetail.viewUpdate");
                    updateOKIntent.putExtra("chatdetailPublishs", publishs);
                    LocalBroadcastManager.getInstance(this).sendBroadcast(
                            updateOKIntent);
                    AppLog.logInfoTagged(tag, "PUBLISH_BR_ACTION_UPDATE");

                    Intent intentEnd = new Intent().setAction("android.ralvodor.publishdetail.ENDUPDATE");
                    intentEnd.putExtra("chatdetailPublishs", publishs);
                    LocalBroadcastManager.getInstance(this).sendBroadcast(intentEnd);
                    AppLog.logInfoTagged(tag, "PUBLISH_ACTION_ENDUPDATE");
                } else {
                    Intent intentEnd = new Intent()
                            .setAction("android.ralvodor.publishdetail.viewUpdate");
                    intentEnd.putExtra("chatdetailPublishs", publishs);
                    LocalBroadcastManager.getInstance(this)
                            .sendBroadcast(intentEnd);
                    AppLog.logInfoTagged(tag, "PUBLISH_ACTION_ENDUPDATE");
                }
            } else {
                Intent updateIntent = new Intent()
                        .setAction("android.ralvodor.publishdetail.viewprogressUpdate");
                updateIntent.putExtra("chatdetailPublishs", publishs);
                LocalBroadcastManager.getInstance(this).sendBroadcast(
                        updateIntent);
            }

        }
    }

    /**
     * Removes currentPublish from the queue (every caller passes that same object), saves with the
     * end broadcast and clears currentPublish. When finish is false it starts the first entry
     * whose statu is 0 or 1; failed and paused entries are skipped. The send notification is
     * cancelled in every case.
     */
    private void finishPublish(ChatdetailPublish chatdetailPublish, boolean finish) {
        synchronized (publishList) {

            long receiverTime = System.currentTimeMillis();

            isUploading = false;
            // Removal uses equals on the entry object, so it takes out the same instance that
            // uploadPublish made current.
            boolean isDeleted = publishList.remove(currentPublish);

            saveAndBroadcast(publishList, 1, true, true);
            currentPublish = null;
            if (!finish) {
                for (int j = 0; j < publishList.size(); j++) {
                    if (publishList.get(j).statu == 0
                            || publishList.get(j).statu == 1) {
                        currentPublish = publishList.get(j);
                        uploadPublish(currentPublish);

                        break;
                    }
                }
            }

            NotificationHelper.getInstance(PublishService.this).cancelNotification(NotificationHelper.baseId);
        }
    }

    /**
     * Marks the entry in progress and chooses its first item: the video when the entry has a send
     * path matching one of its images, otherwise the first image. It then starts uploadVideo or
     * uploadImage. An entry whose images list is empty goes straight to submitPublish.
     */
    private void uploadPublish(ChatdetailPublish chatdetailPublish) {
        synchronized (publishList) {

            long receiverTime = System.currentTimeMillis();

            isUploading = true;

            currentPublish = chatdetailPublish;
            currentPublish.statu = 1;
            if (currentPublish.images != null && currentPublish.images.size() > 0) {
                saveAndBroadcast(publishList, 1, true, false);
                boolean isHasVideo = false;
                // The video branch is chosen from isHasSendVideo and sendVideoPath, even when no
                // image path matches the video path; in that case currentImage is the first image.
                if (currentPublish.isHasSendVideo && !TextUtils.isEmpty(currentPublish.sendVideoPath)) {
                    for (int i = 0, size = currentPublish.images.size(); i < size; i++) {
                        if (currentPublish.images.get(i).path
                                .equals(currentPublish.sendVideoPath)) {
                            currentImage = currentPublish.images.get(i);

                            isHasVideo = true;
                            break;
                        }
                    }

                    if (!isHasVideo) {
                        currentImage = currentPublish.images.get(0);
                    }
                    AppLog.logErrorTagged("hasVideo", "===>" + currentImage.path);

                } else {
                    currentImage = currentPublish.images.get(0);

                }

                if (currentPublish.isHasSendVideo && !TextUtils.isEmpty(currentPublish.sendVideoPath)) {
                    uploadVideo();
                } else {
                    uploadImage();
                }
            }
            // An empty but non-null images list means every item is already uploaded (items move
            // to imagesloaded as they finish), so the entry is ready to submit.
            if (currentPublish.images != null && currentPublish.images.size() == 0) {
                submitPublish();
            }
        }
    }

    long lastProgressTime = 0;

    /**
     * Uploads currentImage and, in the callback, moves it to imagesloaded on success. It then
     * continues with the next remaining image, hands a remaining video back to uploadPublish, or
     * submits when no images remain. currentImage has to be non-null here, because isCompress is
     * read from it.
     */
    private void uploadImage() {
        synchronized (publishList) {
            VideoCompressor.publishList.add(currentPublish);
            String path = currentImage != null ? currentImage.path : null;
            uploadStartTime = System.currentTimeMillis();
            ImageUploadManager.getInstance().startUploadWithFlag(path, currentImage.isCompress, currentPublish,
                    new ImageUploadManager.UploadCallback() {
                        @Override
                        public void onSuccess(UploadImageParseBean parseBean) {
                            {
                            if (currentImage != null) {
                                String timelineid = currentImage.timelineid;
                                String checkinid = currentImage.checkinid;
                                // A null result counts as a failed upload only when the user did
                                // not pause it; after a user pause the flag is reset so the next
                                // result is judged normally.
                                if (parseBean == null && !operByUser) // 上传失败不需要用户点击暂停
                                {
                                    currentImage.uploadname = "";
                                } else {
                                    operByUser = false;
                                }
                            }
                            if (currentImage != null && currentPublish != null) {
                                String timelineid = currentImage.timelineid;
                                String checkinid = currentImage.checkinid;
                                if (currentPublish.images != null && currentPublish.images.size() > 0) {
                                    // A missing result or an empty url clears uploadname, so
                                    // submitPublish leaves this image out of the picture list and
                                    // records its position in unuploadedIndexes.
                                    if (parseBean == null || parseBean != null && TextUtils.isEmpty(parseBean.url)) {
                                        currentImage.uploadname = "";
                                    }

                                    // With no network the entry is failed through
                                    // handlePublishFailure, and the steps below still run for the
                                    // image that was in progress.
                                    if (AppUtils.isNetworkConnected(PublishService.this)) {
                                        if (parseBean != null) {
                                            // A result carrying a hash is matched against
                                            // currFinishUploadMap by hash; the image moves to
                                            // imagesloaded only when a map value equals that hash.
                                            if (!TextUtils.isEmpty(parseBean.hash)) {
                                                markImageUploadedWithHash(
                                                        currentPublish.currFinishUploadMap,
                                                        currentImage.path, parseBean.hash,
                                                        currentPublish.pTempTimeid, parseBean.imageurl);
                                                AppLog.logErrorTagged("tempFile", "添加成功" + parseBean.hash + parseBean.imageurl + currentImage.path);
                                            } else {
                                                AppLog.logErrorTagged("tempFile", "删除成功" + parseBean.hash + parseBean.imageurl + currentImage.path);
                                            }
                                            // Without a hash the match is made by key instead, and
                                            // only when the configured uploader is not Qiniu.
                                            if (TextUtils.isEmpty(parseBean.hash)
                                                    && BaseUploader.getInstance().getUploadType() != BaseUploader.UploadType.Qiniu) {
                                                markImageUploaded(
                                                        currentPublish.currFinishUploadMap,
                                                        currentImage.path, currentPublish.pTempTimeid, parseBean.imageurl
                                                );
                                            }

                                            AppLog.logErrorTagged("", "网络正常");
                                        }
                                    } else {
                                        handlePublishFailure();
                                    }

                                    // An empty or missing imageurl still clears the map entry for
                                    // this image, but with an empty url the image is not moved to
                                    // imagesloaded.
                                    if (parseBean == null || (parseBean != null && TextUtils.isEmpty(parseBean.imageurl))) {
                                        if (currentPublish != null && currentImage != null) {
                                            markImageUploaded(
                                                    currentPublish.currFinishUploadMap,
                                                    currentImage.path, currentPublish.pTempTimeid, ""
                                            );
                                        }
                                    }
                                    // The next item is always the first one left in images. An
                                    // image that the mark step did not move stays in the list and
                                    // can be taken again.
                                    currentImage = null;
                                    if (currentPublish != null) {

                                        if (currentPublish.images == null
                                                || currentPublish.images.size() == 0) {
                                            submitPublish();
                                        } else {
                                            currentImage = currentPublish.images.get(0);

                                            AppLog.logVerboseTagged("上传到又拍云", "image=" + currentImage);

                                            // A remaining item that is the entry's video is sent
                                            // back through uploadPublish, which routes it to
                                            // uploadVideo.
                                            if (currentPublish.isHasSendVideo && currentImage.path.equals(currentPublish.sendVideoPath)) {
                                                uploadPublish(currentPublish);
                                            } else {

                                                uploadImage();
                                            }
                                        }
                                        saveAndBroadcast(publishList, 1, true, false);
                                    }
                                }
                            } else {
                                handlePublishFailure();
                                isUploading = false;
                            }
                        }
                        }

                        @Override
                        public void onFailure(Exception error) {
                            // Every upload failure takes the fixed failure text, whatever the
                            // cause of the failure.
                            handlePublishFailure();
                        }
                    }, new ImageUploadManager.ProgressListener() {
                        @Override
                        public boolean equals(Object o) {
                            return super.equals(o);

                        }

                        @Override
                        public void onProgress(float progress) {
                            if (currentImage != null) {
                                // The progress value is scaled by the item's totalSize, so 0.5 on
                                // an image of 2,000 bytes gives an uploadSize of 1000.
                                // resetProgress then recomputes the entry's progress from its
                                // items.
                                currentImage.uploadSize = (int) (progress * 1.0f * currentImage.totalSize);
                            }
                            if (currentPublish != null) {
                                currentPublish.resetProgress();
                            }
                            long current = System.currentTimeMillis();
                            // Broadcasts, which also rewrite storage, happen at most once every
                            // 300 ms; lastProgressTime is a field, so the interval holds across
                            // images.
                            if (current - lastProgressTime > 300) {
                                saveAndBroadcast(publishList, 1, true, false);
                                lastProgressTime = current;
                            }
                        }
                    });
        }


    }


    /**
     * Looks up the finished upload in the map by hash and, when imageurl is non-empty, moves
     * currentImage from images to imagesloaded with uploadname set to imageurl. currentPublish
     * must be non-null, because it is read before any check. Returns true once an entry with this
     * hash is handled, and false when the map is null or no value equals the hash.
     */
    public boolean markImageUploadedWithHash(ConcurrentHashMap<String, String> currUploadImageMap, String path, String hash, long timeID, String imageurl) {
        String verificationPath;
        // The first verification path, when present, is preferred as the key source over the image
        // path.
        if (currentPublish.currVerificationImage.size() > 0) {
            verificationPath = currentPublish.currVerificationImage.get(0);
        } else {
            verificationPath = null;
        }
        String pathKey = path + timeID;
        AppLog.logErrorTagged("seletetempFile", "====>" + verificationPath);
        File file = TextUtils.isEmpty(verificationPath) ? null : new File(verificationPath);
        // The key is the verification path plus the id when that file is non-empty, otherwise the
        // image path plus the id. For example, path /a.jpg with id 42 and no verification file
        // gives the key "/a.jpg42".
        String key = !TextUtils.isEmpty(verificationPath) && file != null && file.length() >= 1
                ? verificationPath + timeID : pathKey;
        if (currUploadImageMap != null) {
            // Removing entries while iterating is allowed because ConcurrentHashMap iterators are
            // weakly consistent. The first entry whose value equals the hash is handled the same
            // way whether or not its key matches, and the loop stops there.
            for (Map.Entry<String, String> entry : currUploadImageMap.entrySet()) {
                if (key.equals(entry.getKey()) && hash.equals(entry.getValue())) {
                    if (!TextUtils.isEmpty(imageurl)) {
                        // The verification path is consumed only when a url came back, so an empty
                        // url leaves it for the next attempt.
                        if (currentPublish.currVerificationImage.size() > 0) {
                            currentPublish.currVerificationImage.remove(0);
                        }
                    }
                    currUploadImageMap.remove(entry.getKey());
                    if (currentPublish != null && currentImage != null &&
                            !TextUtils.isEmpty(imageurl)) {

                        AppLog.logErrorTagged("hash", "4====>" + containsImagePath(currentPublish.images, currentImage.path));

                        if (containsImagePath(currentPublish.images, currentImage.path)) {
                            Image tempImage = currentImage;
                            currentPublish.images.remove(currentImage);
                            currentImage.uploadname = imageurl;
                            currentPublish.imagesloaded.add(tempImage);
                            AppLog.logErrorTagged("hash", "5====>" + hash);
                            return true;
                        }
                    }
                    return true;

                } else if (hash.equals(entry.getValue())) {
                    if (!TextUtils.isEmpty(imageurl)) {
                        if (currentPublish.currVerificationImage.size() > 0) {
                            currentPublish.currVerificationImage.remove(0);
                        }
                    }
                    currUploadImageMap.remove(entry.getKey());
                    if (currentPublish != null && currentImage != null &&
                            !TextUtils.isEmpty(imageurl)) {

                        AppLog.logErrorTagged("hash", "4====>" + containsImagePath(currentPublish.images, currentImage.path));

                        if (containsImagePath(currentPublish.images, currentImage.path)) {
                            Image tempImage = currentImage;
                            currentPublish.images.remove(currentImage);
                            currentImage.uploadname = imageurl;
                            currentPublish.imagesloaded.add(tempImage);
                            AppLog.logErrorTagged("hash", "5====>" + hash);
                            return true;
                        }
                    }
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Key-based counterpart of markImageUploadedWithHash, using the same key rule. An entry
     * matching the key, or the plain path key, is removed and the image moved to imagesloaded when
     * imageurl is non-empty. currentPublish must be non-null.
     */
    public boolean markImageUploaded(ConcurrentHashMap<String, String> currUploadImageMap, String path, long timeID, String imageurl) {
        int size = currentPublish.currVerificationImage.size();
        File file = null;
        String verificationPath;
        if (size > 0) {
            verificationPath = currentPublish.currVerificationImage.get(0);
        } else {
            verificationPath = null;
        }
        String pathKey = path + timeID;

        if (!TextUtils.isEmpty(verificationPath)) {
            file = new File(verificationPath);
        }

        String key = !TextUtils.isEmpty(verificationPath) && file != null && file.length() >= 1
                ? verificationPath + timeID : path + timeID;
        if (currUploadImageMap != null) {
            boolean isUpload = false;
            for (Map.Entry<String, String> entry : currUploadImageMap.entrySet()) {
                // A key match consumes the first verification path even when imageurl is empty,
                // unlike the path-key match below.
                if (key.equals(entry.getKey())) {
                    currUploadImageMap.remove(entry.getKey());
                    if (currentPublish.currVerificationImage.size() > 0)
                        currentPublish.currVerificationImage.remove(0);
                    if (currentPublish != null && currentImage != null &&
                            !TextUtils.isEmpty(imageurl)) {

                        AppLog.logErrorTagged("hash", "4====>" + containsImagePath(currentPublish.images, currentImage.path));

                        if (containsImagePath(currentPublish.images, currentImage.path)) {
                            Image tempImage = currentImage;
                            currentPublish.images.remove(currentImage);
                            currentImage.uploadname = imageurl;
                            currentPublish.imagesloaded.add(tempImage);
                            return true;
                        }
                    }
                    return true;
                }
                if (pathKey.equals(entry.getKey())) {
                    if (!TextUtils.isEmpty(imageurl)) {
                        if (currentPublish.currVerificationImage.size() > 0) {
                            currentPublish.currVerificationImage.remove(0);
                        }
                    }
                    currUploadImageMap.remove(entry.getKey());
                    if (currentPublish != null && currentImage != null &&
                            !TextUtils.isEmpty(imageurl)) {
                        AppLog.logErrorTagged("hash", "4====>" + containsImagePath(currentPublish.images, currentImage.path));
                        if (containsImagePath(currentPublish.images, currentImage.path)) {
                            Image tempImage = currentImage;
                            currentPublish.images.remove(currentImage);
                            currentImage.uploadname = imageurl;
                            currentPublish.imagesloaded.add(tempImage);
                            return true;
                        }
                    }
                    return true;

                }
                // An entry matching neither key is still removed, and the image is moved when a
                // url is present. The loop goes on, so every non-matching entry visited before a
                // match is dropped as well.
                if (!TextUtils.isEmpty(imageurl)) {
                    if (currentPublish.currVerificationImage.size() > 0) {
                        currentPublish.currVerificationImage.remove(0);
                    }
                }
                if (currUploadImageMap.size() > 0) {
                    currUploadImageMap.remove(entry.getKey());
                }
                if (currentPublish != null && currentImage != null &&
                        !TextUtils.isEmpty(imageurl)) {

                    AppLog.logErrorTagged("hash", "4====>" + containsImagePath(currentPublish.images, currentImage.path));
                    if (containsImagePath(currentPublish.images, currentImage.path)) {
                        Image tempImage = currentImage;
                        currentPublish.images.remove(currentImage);
                        currentImage.uploadname = imageurl;
                        currentPublish.imagesloaded.add(tempImage);
                    }
                }
                isUpload = true;
            }
            // True when the map held at least one entry that the loop visited, and false for a
            // null or empty map.
            return isUpload;
        }
        return false;
    }

    // 判断列表中是否包含该路径的图片
    public boolean containsImagePath(ArrayList<Image> list, String path) {
        // Matches by path equality only; path must be non-null, because equals is called on it.
        for (int i = 0, len = list.size(); i < len; i++) {
            Image image = list.get(i);
            if (path.equals(image.path))
                return true;
        }
        return false;
    }

    /**
     * A video that already has an uploaded url is not compressed or uploaded again, and the entry
     * goes straight to submitPublish. Otherwise compression runs through HttpExecutor and its
     * result continues on the main thread.
     */
    private void uploadVideo() {

        VideoCompressor.publishList.add(currentPublish);
        // pUploadVideoUrl stays on the entry after a failure, so resending an entry whose video
        // went up earlier reuses that url.
        if (currentPublish != null && !TextUtils.isEmpty(currentPublish.pUploadVideoUrl)) {
            submitPublish();
        } else {


            HttpExecutor.executeSingle(new Runnable() {
                        @Override
                        public void run() {
                            VideoCompressor.getInstance().compress(currentPublish.sendVideoPath,
                                    PublishService.this,
                                    new VideoCompressor.CompressCallback() {
                                        @Override
                                        public synchronized void onResult(final String videoPath, final int status) {
                                            // Records on the entry that compression has returned,
                                            // before the status is examined.
                                            if (currentPublish != null) {
                                                currentPublish.videoStatus = 1;
                                            }
                                            AppLog.logErrorTagged("videoUpload", "uploadvideoSize videoPath" + videoPath);
                                            // The rest runs on the main looper, the thread that
                                            // also runs the service lifecycle callbacks and the
                                            // receiver.
                                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    // Status 1 resumes the video uploader and pushes a
                                                    // progress broadcast before the upload starts.
                                                    if (status == 1) {
                                                        VideoUploadManager.getInstance().resume();
                                                        uploadProgress();
                                                    }
                                                    AppLog.logErrorTagged("videoUpload", "CompressVideoUpload" + videoPath);
                                                    onVideoCompressed(videoPath, status);
                                                }
                                            });

                                        }
                                    });
                        }
                    }
            );

        }

    }

    /**
     * Broadcasts the queue for progress views without writing it to storage.
     */
    public void uploadProgress() {
        if (publishList != null) {
            Intent updateIntent = new Intent().setAction("android.ralvodor.publishdetail.viewprogressUpdate");
            updateIntent.putExtra("chatdetailPublishs", publishList);
            LocalBroadcastManager.getInstance(this).sendBroadcast(updateIntent);
        }
    }

    /**
     * Status 200 stops the entry with an unsupported-video toast by sending the cancel broadcast
     * for it, which the receiver handles as cancelling the current entry. Any other status uploads
     * the compressed file with the expiry time from DateUtils.
     */
    private void onVideoCompressed(String videoPath, final int status) {
        videoStartTime = System.currentTimeMillis();
        long videoExpireTime = DateUtils.getExpirationTime();
        if (status == 200) {
            ToastUtils.showBottomToast(getString(R.string.mediaselect_video_not_support));
            Intent intent = new Intent().setAction("android.ralvodor.publishdetail.cancel");
            intent.putExtra("chatdetailPublish", currentPublish);
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
            AppLog.logErrorTagged("ffmpeg", "h265 video==cancel======>");
            return;
        }
        VideoUploadManager.getInstance().uploadVideo(videoPath, videoExpireTime, new VideoUploadManager.VideoUploadCallback() {
            long lastUpdate = 0;

            @Override
            public void onProgress(float percent) {
                long now = System.currentTimeMillis();
                // Video progress is throttled to one save and broadcast per 200 ms; lastUpdate
                // belongs to this callback object, so each upload starts its own interval.
                if (now - lastUpdate > 200) {
                    if (currentImage != null) {
                        currentImage.uploadSize = (int) (percent * currentImage.totalSize);
                    }
                    if (currentPublish != null) {
                        currentPublish.resetProgress();
                    }
                    saveAndBroadcast(publishList, 1, true, false);
                    lastUpdate = now;
                }
            }

            @Override
            public void onSuccess(UploadVideoParseBean videoBean) {
                // A missing result, an exception in the result or a cleared current entry fails
                // the entry with code 1005, the video upload error text.
                if (videoBean == null || videoBean.exception != null || currentPublish == null) {
                    onPublishError(1005);
                } else {
                    onVideoUploaded(videoBean);
                }
            }
        });
    }

    /**
     * Stores the uploaded video's url, thumbnail, file size, "width x height" and length on the
     * entry. It then submits when the video is the only item, or removes the video from images and
     * continues with the images.
     */
    private void onVideoUploaded(UploadVideoParseBean videoBean) {
        currentPublish.pUploadVideoUrl = videoBean.videoUrl;
        currentPublish.pUploadVideoThum = videoBean.thumbUrl;
        String sendVideoPath = currentPublish.sendVideoPath;
        File file = new File(sendVideoPath);
        currentPublish.pUplaodVideoSize = file.length();
        Image video = new Image(sendVideoPath);
        video.isVideo = true;
        video.checkVideoWidth();
        currentPublish.pUploadOriginalDefinition = video.width + "x" + video.height;
        // The length is videoDuration divided by 1000 in integer arithmetic, so 15300 becomes
        // "15".
        currentPublish.pUploadVideoLength = String.valueOf(video.videoDuration / 1000);
        // One remaining item here is the video itself, since uploaded images have already left the
        // images list.
        if ((currentPublish.images == null) || (currentPublish.images != null && currentPublish.images.size() == 1)) {
            AppLog.logInfoTagged("publishDetail", "loadFileData(timelineId)===>>>UploadServer();" + currentPublish);
            submitPublish();
        } else {
            AppLog.logInfoTagged("publishDetail", "loadFileData(timelineId)===>>>loadFileData");
            // The video item is dropped from images and the flag is cleared, so the image callback
            // does not send it back to uploadVideo when it reaches the next item.
            if (currentPublish.isHasSendVideo && currentImage.path.equals(currentPublish.sendVideoPath)) {
                if (currentPublish != null) {
                    currentPublish.images.remove(currentImage);
                    currentImage = currentPublish.images.get(0);
                }
                if (currentPublish != null) {
                    currentPublish.isHasSendVideo = false;
                }
            }
            uploadImage();
        }
    }

    /**
     * True only for a non-empty path listed in the shared uploadedPaths.
     */
    private boolean isPathUploaded(String path) {
        return !TextUtils.isEmpty(path) && uploadedPaths.contains(path);
    }

    /**
     * Marks the current entry failed with a text chosen from the error code, shows the error
     * notification, saves, and starts the first entry that is waiting, in progress or paused.
     * Nothing but the flag and unuploadedIndexes changes when no entry is current.
     */
    private void onPublishError(int errorcode) {
        synchronized (publishList) {

            long receiverTime = System.currentTimeMillis();

            isUploading = false;
            unuploadedIndexes = new ArrayList<>();
            if (currentPublish == null)
                return;
            Intent intent = new Intent(PublishService.this, OutBoxActivity.class);
            NotificationHelper.getInstance(PublishService.this).showNotification(
                    NotificationHelper.baseId, PublishService.this.getString(R.string.noti_title), PublishService.this.getString(R.string.noti_error), intent);
            currentPublish.statu = -1; // 上传失败
            // 10010 comes from a transport failure or a submit with nothing uploaded, and 1005
            // from a failed video upload. Server codes are passed in as they arrive, so most of
            // them take the default text.
            switch (errorcode) {
                case 10010:
                    currentPublish.errorinfo = getString(R.string.publish_networkerror);
                    break;
                case 1001:
                    currentPublish.errorinfo = getString(R.string.publish_requesterrorl);
                    break;
                case 1002:
                    currentPublish.errorinfo = getString(R.string.publish_jsonerror);
                    break;
                case 1003:
                    currentPublish.errorinfo = getString(R.string.publish_servererror);
                    break;
                case 1004:
                    currentPublish.errorinfo = getString(R.string.publish_upyunerror);
                    break;
                case 1005:
                    currentPublish.errorinfo = getString(R.string.publish_upvideoerror);
                    break;
                case 1011:
                    currentPublish.errorinfo = getString(R.string.publish_video_outofmemory);
                    break;
                default:
                    currentPublish.errorinfo = getString(R.string.publish_defaulterror);
                    break;
            }

            saveAndBroadcast(publishList, 1, true, false);
            // The failed entry now has statu -1 and cannot be picked again; paused entries (3) are
            // resumed here along with waiting ones.
            for (int j = 0; j < publishList.size(); j++) {
                if (publishList.get(j).statu == 0
                        || publishList.get(j).statu == 3 || publishList.get(j).statu == 1) {

                    currentPublish = publishList.get(j);
                    uploadPublish(currentPublish);

                    break;
                }
            }


        }
    }

    /**
     * Same flow as onPublishError with one fixed error text, and currentPublish is cleared before
     * the search, so the queue is idle when no waiting, in-progress or paused entry remains.
     */
    private void handlePublishFailure() {
        synchronized (publishList) {

            long receiverTime = System.currentTimeMillis();

            isUploading = false;
            if (currentPublish == null)
                return;
            Intent intent = new Intent(PublishService.this, OutBoxActivity.class);
            NotificationHelper.getInstance(PublishService.this).showNotification(
                    NotificationHelper.baseId, PublishService.this.getString(R.string.noti_title), PublishService.this.getString(R.string.noti_error), intent);
            currentPublish.statu = -1; // 上传失败
            currentPublish.errorinfo = getString(R.string.publish_dongtai_fail);

            saveAndBroadcast(publishList, 1, true, false);
            currentPublish = null;

            for (int j = 0; j < publishList.size(); j++) {
                if (publishList.get(j).statu == 0
                        || publishList.get(j).statu == 3 || publishList.get(j).statu == 1) {
                    currentPublish = publishList.get(j);
                    uploadPublish(currentPublish);

                    break;
                }
            }


        }
    }

    /**
     * Builds the picture and size lists from imagesloaded, checks that something was uploaded,
     * guards against a duplicate or already accepted submit, and sends the post to one of two
     * endpoints. The reply goes to requestCallback.
     */
    private void submitPublish() {
        if (currentPublish != null) {
            lastTimestamp = System.currentTimeMillis();
            StringBuilder pUploadVpic = new StringBuilder();
            StringBuilder pUploadSize = new StringBuilder();

            String pUploadVideoUrl;
            // Only non-video items with a non-empty uploadname are listed. Two images named u1
            // (800x600) and u2 (1024x768) give pUploadVpic "u1,u2" and pUploadSize
            // "800x600,1024x768" once the trailing commas are cut.
            for (int j = 0; j < currentPublish.imagesloaded.size(); j++) {
                if (!currentPublish.imagesloaded.get(j).isVideo) {
                    Image mImage = currentPublish.imagesloaded.get(j);
                    mImage.checkImageWidth();
                    if (TextUtils.isEmpty(mImage.uploadname)) {
                        unuploadedIndexes.add(j);
                    }
                    if (!TextUtils.isEmpty(mImage.uploadname)) {
                        pUploadVpic.append(mImage.uploadname);
                        pUploadVpic.append(",");
                        pUploadSize.append(mImage.width);
                        pUploadSize.append("x");
                        pUploadSize.append(mImage.height);
                        pUploadSize.append(",");
                    }
                }
            }
            if (currentPublish != null) {
                if (pUploadVpic.length() > 0) {
                    // Cuts the single trailing comma left by the loop; an empty builder is left as
                    // it is.
                    pUploadVpic = new StringBuilder(pUploadVpic.substring(0, pUploadVpic.length() - 1));
                }
                if (pUploadSize.length() > 0) {
                    pUploadSize = new StringBuilder(pUploadSize.substring(0,
                            pUploadSize.length() - 1));
                }
                AppLog.logInfoTagged(tag, "UPyunUpdate(String,String),size=" + pUploadSize
                        + ",vpic=" + pUploadVpic);
                currentPublish.pUploadVpic = pUploadVpic.toString();
                currentPublish.pUploadSize = pUploadSize.toString();

                // An entry with neither a video url nor any picture has nothing to post and fails
                // with the network error text.
                if (TextUtils.isEmpty(currentPublish.pUploadVideoUrl) && TextUtils.isEmpty(currentPublish.pUploadVpic)) {
                    onPublishError(10010);
                    ToastUtils.showBottomToastRes(R.string.publish_check_net_error);
                    return;
                } else if (currentPublish.isHasSendVideo && TextUtils.isEmpty(currentPublish.pUploadVideoUrl)) {
                    onPublishError(10010);
                    ToastUtils.showBottomToastRes(R.string.publish_check_net_error);
                    return;
                }
                // A submit already in flight for this id stops here, so the reply handler sees one
                // request per entry.
                if (currentPublish != null && uploadingTimeIds.contains(currentPublish.pTempTimeid)) {
                    AppLog.logErrorTagged("currUploadingDetail", "====>" + uploadingTimeIds.contains(currentPublish.pTempTimeid));
                    return;
                }
                // The id is recorded only while the network reads as connected; with no record,
                // the reply guard in PublishCallback cannot tell this entry's reply apart.
                if (currentPublish != null && uploadingTimeIds != null && AppUtils.isNetworkConnected(PublishService.this)) {
                    uploadingTimeIds.add(currentPublish.pTempTimeid);
                }

                // An entry the server already accepted is removed without sending it again, and
                // the queue is left idle.
                if (currentPublish != null && publishedTimeIds.contains(currentPublish.pTempTimeid)) {
                    finishPublish(currentPublish, true);
                    return;
                }
            }

            if (currentPublish != null) {
                pUploadVideoUrl = currentPublish.pUploadVideoUrl;
                AppLog.logErrorTagged("VideoDebug", "hasVideo---" + currentPublish.isHasSendVideo + "video_url---"
                        + currentPublish.pUploadVideoUrl + "sendvideo"
                        + currentPublish.sendVideoPath
                        + "---pUploadVpic---" + currentPublish.pUploadVpic
                        + "--currUploadingDetail--" + currentPublish);

                RequestParam param = new RequestParam();
                param.addParam("title", currentPublish.pTitle);
                param.addParam("content", currentPublish.pContent);
                param.addParam("topicId", currentPublish.topicId);
                // Video fields are sent only when the entry has a video path and no pictures; in
                // every other case they go out empty, with size 0.
                if (!TextUtils.isEmpty(currentPublish.sendVideoPath)
                        && TextUtils.isEmpty(currentPublish.pUploadVpic)) {

                    param.addParam("video_url", currentPublish.pUploadVideoUrl);
                    param.addParam("video_thum", currentPublish.pUploadVideoThum);
                    param.addParam("video_size", currentPublish.pUplaodVideoSize);
                    param.addParam("video_length", currentPublish.pUploadVideoLength);
                    param.addParam("original_definition", currentPublish.pUploadOriginalDefinition);

                } else {
                    param.addParam("video_url", "");
                    param.addParam("video_thum", "");
                    param.addParam("video_size", 0);
                    param.addParam("video_length", "");
                    param.addParam("original_definition", "");
                }

                // pStyle "5" posts to the community endpoint with plate and picture fields; any
                // other style posts to the timeline with type "2" and the picture list under
                // vipcs.
                if ("5".equals(currentPublish.pStyle)) {
                    param.addParam("plate_id", currentPublish.plate_id);
                    param.addParam("pics", currentPublish.pUploadVpic);
                    param.addParam("pic_sizes", currentPublish.pUploadSize);
                    AppLog.logInfoTagged("publishRequestFinish", "params==>plate" + param.toString());
                    ApiClient.getInstance().getCommunity(R.string.api_parent_post_add,
                            param, requestCallback);
                } else {
                    param.addParam("style", currentPublish.pStyle);
                    param.addParam("type", "2");
                    param.addParam("vipcs", currentPublish.pUploadVpic);
                    param.addParam("sizes", currentPublish.pUploadSize);
                    param.addParam("checkinid", currentPublish.pCheckinid);
                    param.addParam("plateid", currentPublish.plate_id);
                    param.addParam("tag", currentPublish.community_tag);
                    AppLog.logInfoTagged("publishRequestFinish", "params==>timeline" + param.toString());
                    ApiClient.getInstance().getApi3(
                            R.string.parent_timeline_add, param, requestCallback);
                }
                // The video analytics event is sent only when the post carries an uploaded video
                // url.
                if (!TextUtils.isEmpty(pUploadVideoUrl)) {
                    MobclickAgent.onEvent(PublishService.this, "event_send_timeline_with_video");
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        LocalBroadcastManager.getInstance(this)
                .unregisterReceiver(actionReceiver);
        // Stores the remaining entries, and save == 0 marks each of them as paused.
        saveAndBroadcast(publishList, 0, true, false);
        if (publishList != null)
            publishList.clear();
    }

    @Override
    public IBinder onBind(Intent arg0) {
        return null;
    }

    /**
     * Set false by cancel and pause and true by restart; it is static, so it can be read without a
     * service instance.
     */
    public static boolean publishing = false;

    /**
     * Reports the bytes sent since the entry was queued, under the video or the image traffic
     * event, and only when the difference is positive. Any Throwable is swallowed so reporting
     * cannot break reply handling.
     */
    public void reportTraffic() {
        // 一次发布完毕报流量
        try {
            if (currentPublish != null) {
                long end = TrafficStatsUtil.getTxBytes(this);
                long value = end - currentPublish.traffic;
                if (value > 0) {
                    HashMap<String, String> paramMap = new HashMap<>();
                    paramMap.put("trafficvalue", "" + end);
                    if (currentPublish.isHasSendVideo) {
                        AnalyticsTracker.trackEvent(this,
                                getString(R.string.event_video_upload_traffic),
                                paramMap);
                    } else {
                        AnalyticsTracker.trackEvent(this,
                                getString(R.string.event_bigimage_upload_traffic),
                                paramMap);
                    }
                }
            }
        } catch (Throwable e) {
        }

    }
}
