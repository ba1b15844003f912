/*
 * Runs image uploads as AsyncTasks: each task may compress the file on a background thread, then
 * on the main thread passes the resulting path to BaseUploader with a call chosen by its mode. The
 * task also relays BaseUploader's listener events to UploadCallback and ProgressListener. One
 * shared instance holds the latest task, the publishDetail last passed to startUpload or
 * startUploadWithFlag, and activeQueue, which each task pushes to before running and pops when it
 * reaches startUploadByMode. Mode-0 requests check publishDetail's currFinishUploadMap and
 * currVerificationImage. Once both hold entries, no new upload is sent, and the caller instead
 * gets onSuccess(null) five seconds later through PublishService.uploadHandler.
 */
package com.ralvodor.http;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.ralvodor.bean.ChatdetailPublish;
import com.ralvodor.bean.Image;
import com.ralvodor.publish.PublishService;
import com.ralvodor.publish.QETag;
import com.ralvodor.upload.BaseUploader;
import com.ralvodor.upload.UploadCallbacks.UploadCallbackListener;
import com.ralvodor.upload.UploadImageParseBean;
import com.ralvodor.upload.UpyunException;
import com.ralvodor.util.AppLog;
import com.ralvodor.util.DateUtils;
import com.ralvodor.util.GsonUtil;
import com.ralvodor.util.ImageCompressUtils;
import prefs.LocalPrefs;

import java.io.File;
import java.util.ArrayList;

/**
 * 图片上传管理器
 */

public class ImageUploadManager {

    private static ImageUploadManager instance;
    /**
     * Within this class only its size is checked and removals always take index 0, so entries
     * count tasks in flight rather than naming a task; startUpload treats an empty list as no task
     * running.
     */
    public ArrayList<Integer> activeQueue = new ArrayList<>();
    /**
     * Source of the values pushed onto activeQueue; this class only ever increments it.
     */
    public int queueCounter = 0;
    /**
     * Holds the latest task started by any entry point; cancelUpload acts only on this one, so
     * earlier tasks keep running.
     */
    ImageUploadTask currentTask;
    /**
     * Replaced on each startUpload or startUploadWithFlag call and read later by tasks and delayed
     * callbacks, so they see the latest detail, not the one that was current when they were
     * created.
     */
    ChatdetailPublish publishDetail;
    private boolean suspended;

    private int pendingCount = 0;

    /**
     * Creates the shared manager lazily; the second null check inside the lock stops two threads
     * that both saw null from building two instances.
     */
    public static ImageUploadManager getInstance() {

        if (instance == null) {
            synchronized (ImageUploadManager.class) {
                if (instance == null) {
                    instance = new ImageUploadManager();
                }
            }
        }
        return instance;
    }

    /**
     * Starts an upload in mode 0 with compression on. A null publishDetail skips every branch,
     * including the log call at the end.
     */
    public void startUpload(String path, ChatdetailPublish publishDetail,
            UploadCallback callback, ProgressListener listener) {
        this.publishDetail = publishDetail;
        if (publishDetail != null) {
            // When either collection is empty, a task starts right away.
            if (publishDetail.currFinishUploadMap.size() == 0
                    || publishDetail.currVerificationImage.size() == 0) {

                currentTask = new ImageUploadTask(path, true, 0, callback,listener);
                currentTask.execute();

            } else if ((activeQueue != null) && (activeQueue.size() == 0)) {
                // Both collections already hold entries but no task is queued: a task still
                // starts, yet its mode-0 path ends in the delayed null-bean callback rather than
                // an upload.
                AppLog.logErrorTagged("UploadPicContainsKey", "mActiveQueue====>" + activeQueue.size());
                currentTask = new ImageUploadTask(path, true, 0, callback,listener);
                currentTask.execute();

            } else {
                AppLog.logErrorTagged("UploadPicContainsKey",
                        "  PublishService.uploadHandler.sendEmptyMessageAtTime(1,2000);");
                // Both collections are filled and a task is still in activeQueue: no task starts,
                // and the caller gets onSuccess(null) about five seconds later, if the collections
                // are still non-empty then.
                scheduleCallback(callback, path);
                if (PublishService.publishing) {
                    // The restart follows the deferred callback, six seconds later.
                    PublishService.uploadHandler.sendEmptyMessageDelayed(1, 6000);
                }
            }
            AppLog.logErrorTagged("UploadManager",
                    "currUploadingDetail all size====>" + publishDetail.currFinishUploadMap.size()
                            + publishDetail.currVerificationImage.size());
        }

    }

    /**
     * Same branching as startUpload, but needCompress reaches the task; with false, doInBackground
     * returns the original path untouched and startUploadByMode repeats the collection checks
     * itself.
     */
    public void startUploadWithFlag(String path, boolean needCompress,
            ChatdetailPublish publishDetail, UploadCallback callback, ProgressListener listener) {
        this.publishDetail = publishDetail;
        if (publishDetail != null) {
            if (publishDetail.currFinishUploadMap.size() == 0
                    || publishDetail.currVerificationImage.size() == 0) {

                currentTask = new ImageUploadTask(path, needCompress, 0, callback,listener);
                currentTask.execute();

            } else if ((activeQueue != null) && (activeQueue.size() == 0)) {
                AppLog.logErrorTagged("UploadPicContainsKey", "mActiveQueue====>" + activeQueue.size());
                currentTask = new ImageUploadTask(path, needCompress, 0, callback,listener);
                currentTask.execute();

            } else {
                AppLog.logErrorTagged("UploadPicContainsKey",
                        "  PublishService.uploadHandler.sendEmptyMessageAtTime(1,2000);");
                scheduleCallback(callback, path);
                if (PublishService.publishing) {
                    PublishService.uploadHandler.sendEmptyMessageDelayed(1, 6000);
                }
            }
            AppLog.logErrorTagged("UploadManager",
                    "currUploadingDetail all size====>" + publishDetail.currFinishUploadMap.size()
                            + publishDetail.currVerificationImage.size());
        }

    }

    /**
     * Posts a check to PublishService.uploadHandler that runs after 5000 ms and reads the
     * publishDetail field as it is then; it reports onSuccess(null) only if either collection is
     * non-empty at that moment, and otherwise calls nothing on the callback.
     */
    private void scheduleCallback(final UploadCallback callback, String path) {

        PublishService.uploadHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (publishDetail.currFinishUploadMap.size() > 0
                        || publishDetail.currVerificationImage.size() > 0) {
                    if (callback != null) {
                        AppLog.logErrorTagged("UploadPicContainsKey",
                                "  PublishService.uploadHandler.callback1============");
                        callback.onSuccess(null);
                    }
                }
            }
        }, 5000);
    }

    /**
     * 直接使用picUploader模式
     */
    public void uploadWithPicUploader(String path, UploadCallback callback,ProgressListener listener) {
        // Mode 3 uploads under the fixed user id "pic" instead of the stored member id.
        currentTask = new ImageUploadTask(path,true, 3, callback,listener);
        currentTask.execute();
    }

    /**
     * 直接使用BaseUploader上传
     */
    public void uploadWithBaseUploader(String path, UploadCallback callback,ProgressListener listener) {
        // Mode 2 sends the file through BaseUploader.upload under the stored member id.
        currentTask = new ImageUploadTask(path,true, 2, callback,listener);
        currentTask.execute();
    }
    /**
     * 直接使用base 上传
     */
    public void uploadWithBaseUploaderDirect(String path, UploadCallback callback, ProgressListener listener){
        // Mode 1 sends the file through BaseUploader.uploadDirect under the stored member id.
        currentTask = new ImageUploadTask(path,true, 1, callback,listener);
        currentTask.execute();
    }

    /**
     * 取消当前上传
     */
    public void cancelUpload() {
        if (currentTask != null) {
            // If the task has not yet reached onPostExecute, AsyncTask calls onCancelled in its
            // place, so no upload is started.
            currentTask.cancel(true);
        }
    }

    public void setSuspended(boolean suspended) {
        this.suspended = suspended;
    }

    /**
     * Compares each Image.path with String.equals; a null list or a null or empty path gives
     * false.
     */
    public boolean containsImagePath(ArrayList<Image> images, String path) {
        if (images == null || TextUtils.isEmpty(path)) {
            return false;
        }

        final int N = images.size();
        for (int i = 0; i < N; i++) {
            if (path.equals(images.get(i).path)) {
                return true;
            }
        }

        return false;
    }

    /**
     * onSuccess may receive null: on cancel, on an empty response, and from the delayed callback;
     * onFailure is called only for an upload error or an exception while starting the upload.
     */
    public interface UploadCallback {

        /**
         * 上传成功
         */
        public void onSuccess(UploadImageParseBean object);

        /**
         * 上传失败
         */
        public void onFailure(Exception ex);
    }

    public interface ProgressListener {
        /**
         * 返回上传进度
         */
        public void onProgress(float percent);
    }

    /**
     * The task's String result is the path to upload; a null or empty result skips the upload and
     * falls back to the delayed callback.
     */
    public class ImageUploadTask extends AsyncTask<Void, Void, String> {

        // 图片地址
        private String path;
        private UploadCallback callback;
        private ProgressListener progressListener;

        private UploadCallbackListener uploadListener;

        // 是否需要执行压缩动作
        private boolean needsFileResolve;

        // 0 图片上传
        // 1 使用BaseUploader.uploadDirect上传
        // 2 使用BaseUploader.upload上传
        // 3 使用picUploader
        private int mode;

        public ImageUploadTask(String path, boolean needsFileResolve, int mode,
                UploadCallback callback, ProgressListener progressListener) {
            this.path = path;
            this.mode = mode;
            this.callback = callback;
            this.progressListener=progressListener;
            this.needsFileResolve = needsFileResolve;
            // Relays BaseUploader events: the onComplete string is parsed as JSON into
            // UploadImageParseBean, onCancel is reported as onSuccess(null), and onError goes to
            // onFailure.
            this.uploadListener = new UploadCallbackListener() {

                @Override
                public void onComplete(String url) {
                    AppLog.logErrorTagged("OnSuccess", "3====>"+ Thread.currentThread().getName() + "====" +  Thread.currentThread().getId());
                    AppLog.logErrorTagged("OnSuccess",url+ "response=====>"+url.toString());
                    if (callback != null) {
                        if (!TextUtils.isEmpty(url)) {
                            callback.onSuccess(GsonUtil.fromJson(url,UploadImageParseBean.class));
                        } else {
                            AppLog.logErrorTagged("qiniu", "mCallback1.onFinish(null)");
                            callback.onSuccess(null);
                        }
                    }
                }

                @Override
                public void onCancel() {
                    if (callback != null) {
                        callback.onSuccess(null);
                        AppLog.logErrorTagged("qiniu", "mCallback1.onCancel:");
                    }
                }

                @Override
                public void onError(UpyunException error) {
                    AppLog.logErrorTagged("OnSuccess","4====>"+ Thread.currentThread().getName() + "====" +  Thread.currentThread().getId());
                    if (callback != null) {
                        callback.onFailure(error);
                        AppLog.logVerboseThrowableArgs("qiniu", "mCallback1.onFinish(error)", error);
                    }
                }

                @Override
                public void onProgress(float v) {
                    if (progressListener != null) {
                        progressListener.onProgress(v);
                    }
                    AppLog.logErrorTagged("OnSuccess", "2====>"+ Thread.currentThread().getName()+ "====" +  Thread.currentThread().getId() +",type="+BaseUploader.getInstance().getType());

                }
            };
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Runs on the main thread before doInBackground; each task pushes exactly one entry,
            // which startUploadByMode or the cancelled mode-0 branch later pops.
            if (activeQueue != null) {
                activeQueue.add(queueCounter);
                queueCounter++;
                AppLog.logErrorTagged("mActiveQueue", activeQueue.size() + "<======");
            }
        }

        @Override
        protected String doInBackground(Void... args) {

            String resolvePath = path;

            // With compression off, the original path goes straight to startUploadByMode, for
            // every mode.
            if (!needsFileResolve) {
                return resolvePath;
            }

            if (mode == 0) {
                try {

                    // When both collections are non-empty, the null result makes startUploadByMode
                    // schedule the delayed callback instead of uploading.
                    if (publishDetail.currFinishUploadMap.size() != 0
                            && publishDetail.currVerificationImage.size() != 0) {

                        resolvePath = null;
                    } else {
                        File tempFile = ImageCompressUtils.compressImageDefault(path);
                        if (tempFile != null) {
                            // A missing temp file, or one of at most 1 byte, is ignored and the
                            // original path is kept.
                            if (!tempFile.exists() || tempFile.length() <= 1) {
                            } else {
                                resolvePath = tempFile.getAbsolutePath();

                            }
                        }
                    }
                } catch (Throwable e) {

                    // Any failure leaves resolvePath as it stood: the original path, or null if it
                    // was already cleared.
                    e.printStackTrace();
                }

                // Reads this task's own cancel state.
                if (isCancelled()) {
                    // After a cancel, AsyncTask skips onPostExecute, so this branch does the
                    // callback and the queue pop that startUploadByMode would otherwise do.
                    if (callback != null) {
                        scheduleCallback(callback, resolvePath);
                    }
                    if (activeQueue != null && activeQueue.size() > 0) {
                        activeQueue.remove(0);
                    }
                }

            } else if (publishDetail == null) {
                {
                    // Modes 1 to 3 compress only while publishDetail is null, and without a
                    // try/catch; when a detail is set, they upload the original path.
                    File tempFile = ImageCompressUtils.compressImageDefault(path);
                    if (tempFile != null) {
                        if (!tempFile.exists() || tempFile.length() <= 1) {

                        } else {
                            resolvePath = tempFile.getAbsolutePath();
                        }
                    }
                }

            }

            return resolvePath;
        }

        @Override
        protected void onPostExecute(String s) {

            // onPostExecute runs on the main thread, so every BaseUploader call starts from there.
            startUploadByMode(s);

        }

        protected void startUploadByMode(String s) {
           // timeId and userID go to every mode; userID is the stored member id, or empty if none
           // is stored.
           long timeId = DateUtils.currentTime();
            String userID = LocalPrefs.getString("memberid", "");
            try {
                if (!TextUtils.isEmpty(s)) {
                    switch (mode) {
                        case 0:
                            QETag qetag = new QETag();
                            if (publishDetail != null) {
                                // The lookup uses the task's original path, not s, which may point
                                // to the compressed copy.
                                if (containsImagePath(publishDetail.images, path)) {
                                    long pTempTimeid = publishDetail.pTempTimeid;
                                    if (publishDetail.currFinishUploadMap.size() == 0
                                            || publishDetail.currVerificationImage.size() == 0) {
                                        // Records the upload before sending it. The key is s plus
                                        // pTempTimeid, for example "/c/a.jpg" with 17 gives
                                        // "/c/a.jpg17", and it maps to the file's QETag; once both
                                        // collections hold entries, later mode-0 tasks skip
                                        // uploading.
                                        publishDetail.currVerificationImage.add(s);
                                        publishDetail.currFinishUploadMap.put(s + pTempTimeid,
                                                qetag.calcETag(s));
                                        BaseUploader.getInstance().upload(userID, s, timeId, uploadListener, true);
                                        AppLog.logErrorTagged("hash","====>" + qetag.calcETag(s));
                                        AppLog.logErrorTagged("UploadManagerString",
                                                "onPostExecute====>" + s);
                                    } else if (callback != null) {
                                        scheduleCallback(callback, s);
                                    }
                                } else if (callback != null) {
                                    scheduleCallback(callback, s);
                                }
                            }
                            break;
                        case 1:
                            BaseUploader.getInstance().uploadDirect(userID, s, timeId, uploadListener, true);
                            break;
                        case 2:
                            BaseUploader.getInstance().upload(userID, s, timeId, uploadListener, true);
                            break;
                        case 3:
                            BaseUploader.getInstance().upload("pic", s, timeId, uploadListener, true);
                            break;
                    }
                } else if (callback != null) {
                    // A null or empty path in any mode means no upload, only the delayed callback.
                    scheduleCallback(callback, s);
                }
            } catch (Exception e) {
                // An exception while starting the upload reaches the caller's onFailure through
                // the same listener, wrapped with code 2.
                uploadListener.onError(new UpyunException(2, e));
            } finally {
                // Pops the head entry whatever the outcome; this happens once the upload has been
                // started, not when it completes.
                if (activeQueue != null && activeQueue.size() > 0) {
                    activeQueue.remove(0);
                }
            }
        }
    }
}
