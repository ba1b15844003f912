/*
 * Runs a serial upload pipeline. addWithCallback appends each bean to allBeans (the whole batch,
 * in order) and pendingBeans (what is still to send). uploadNext takes the head of pendingBeans
 * and either reuses an earlier result for the same originalPath or starts an UploadTask on the
 * single-thread executor. Each success removes the bean, records it in uploadedByPath and calls
 * uploadNext again, so the chain walks the list. Once pendingBeans is empty, checkAllDone requeues
 * any bean not yet uploaded, or reports the batch and resets.
 */
package com.ralvodor.upload.general;

import com.ralvodor.sharelibrary.base.ResultCallback;
import com.ralvodor.util.AppLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Uploads beans one at a time in the order they were added. An upload already done for a path is
 * reused for later beans with the same originalPath. The batch callback fires only after finish().
 */
public class UploadQueueImpl implements UploadQueue {

    /**
     * Back-reference used for the compressor of each task and for removeQueues on reset.
     */
    private UploadManager manager;
    private List<UploadBean> allBeans;
    private List<UploadBean> pendingBeans;
    /**
     * clear and reset leave this map untouched, so a path uploaded earlier is still reused after
     * the lists are emptied.
     */
    private Map<String, UploadBean> uploadedByPath;
    private ExecutorService executor;
    private ResultCallback<List<UploadBean>> batchCallback;
    /**
     * Does nothing; it stands in for beans added without a callback, so the task callback never
     * has to check for null.
     */
    private ResultCallback<UploadBean> emptyCallback = new ResultCallback<UploadBean>() {
        @Override
        public void onSuccess(UploadBean bean) {

        }

        @Override
        public void onFailure(int code, String msg) {

        }

        @Override
        public void onProgress(float percent) {

        }
    };
    private boolean uploading;
    private boolean started;
    /**
     * Time of the last batch progress report, used for the 80 ms throttle.
     */
    private long lastProgressTime;
    /**
     * Set by finish and cleared nowhere, not even by reset, so batch callbacks stay enabled for
     * this object afterwards.
     */
    private boolean closing = false;

    UploadQueueImpl(UploadManager manager) {
        this.manager = manager;
        uploadedByPath = new ConcurrentHashMap<>();
        allBeans = new CopyOnWriteArrayList<>();
        pendingBeans = new CopyOnWriteArrayList<>();
        // A single worker thread, so compress steps never run in parallel.
        this.executor = Executors.newFixedThreadPool(1);
    }

    /**
     * 开始
     */
    @Override
    public void start() {
        started = true;
    }

    /**
     * 结束并开始最后上传
     */
    @Override
    public void finish() {
        closing = true;
        // Sends any waiting beans even if start was never called; with nothing pending it goes
        // straight to checkAllDone.
        uploadNext();
    }

    /**
     * 清理队列，需要再次使用
     */
    @Override
    public void clear() {
        // uploadedByPath, closing and the worker are kept, so later beans whose path was already
        // uploaded are still not sent again.
        allBeans.clear();
        pendingBeans.clear();
    }

    /**
     * 释放队列
     */
    @Override
    public void reset() {
        allBeans.clear();
        pendingBeans.clear();
        started = false;
        uploading = false;
        batchCallback = null;
        // shutdown lets an already submitted task run to its end but accepts no new ones.
        executor.shutdown();
        // The manager clears this queue again and drops every key pointing to it, so a later
        // getQueue with the same key builds a fresh queue.
        manager.removeQueues(this);
    }

    /**
     * 添加待上传元素
     */
    @Override
    public void add(UploadBean bean) {
        addWithCallback(bean, emptyCallback);
    }

    /**
     * 添加待上传元素，带回调
     */
    @Override
    public void addWithCallback(UploadBean bean, ResultCallback<UploadBean> callback) {
        // The callback is stored on the bean itself, so a bean added twice keeps only the latest
        // callback.
        bean.uploadCallback = callback;
        allBeans.add(bean);
        pendingBeans.add(bean);
        if (started) {
            // Before start(), added beans only wait. finish() or a later add after start() begins
            // the upload.
            uploadNext();
        }
    }

    /**
     * 设置批量回调，所有元素都上传完毕
     */
    @Override
    public void setBatchCallback(ResultCallback<List<UploadBean>> callback) {
        this.batchCallback = callback;
    }

    /**
     * Synchronized so that the uploading flag and the head of pendingBeans are read and set
     * together.
     */
    private synchronized void uploadNext() {
        if (pendingBeans.isEmpty()) {
            checkAllDone();
            return;
        }
        // Only one task at a time. The success callback clears the flag and moves on to the next
        // bean.
        if (uploading) {
            return;
        }
        // The head is read, not removed, so the bean stays pending until its upload succeeds.
        final UploadBean currentBean = pendingBeans.get(0);
        if (currentBean == null) {
            if (closing && batchCallback != null) {
                batchCallback.onFailure(100, "currentBean is null");
            }
            return;
        }
        UploadBean uploadedBean = uploadedByPath.get(currentBean.originalPath);
        if (uploadedBean != null) {
            // Same path already uploaded: the uploaded bean takes this slot in allBeans, keeping
            // its position, and nothing is sent again.
            pendingBeans.remove(currentBean);
            // indexOf matches by equals, and the reused bean goes back into the same slot: beans
            // A, B, A2, where A2 shares A's path, end up as A, B, A.
            int index = allBeans.indexOf(currentBean);
            allBeans.remove(index);
            allBeans.add(index, uploadedBean);
            if (currentBean.uploadCallback != null) {
                // The item callback receives the earlier uploaded bean, not the one that was
                // added.
                currentBean.uploadCallback.onSuccess(uploadedBean);
            }
            uploadNext();
            return;
        }
        // reset() shuts the worker down, but the holder may go on using the queue (a post whose
        // send failed is sent again with new media), so a new worker is started then.
        if (executor.isShutdown()) {
            executor = Executors.newFixedThreadPool(1);
        }
        uploading = true;
        currentBean.setUploadState(UploadBean.UPLOAD_UPLOADING);
        // Falls back to emptyCallback when addWithCallback was given a null callback.
        final ResultCallback<UploadBean> callback = currentBean.uploadCallback != null ? currentBean.uploadCallback : emptyCallback;
        new UploadTask(currentBean, new ResultCallback<UploadBean>() {
            @Override
            public void onSuccess(UploadBean bean) {
                uploading = false;
                // Removes the bean that the task hands back and records it under its originalPath,
                // so later beans with that path are reused.
                pendingBeans.remove(bean);
                uploadedByPath.put(bean.originalPath, bean);
                currentBean.setUploadState(UploadBean.UPLOAD_UPLOADED);
                // The item callback runs before uploadNext, so it sees this bean as uploaded
                // before the next upload starts.
                callback.onSuccess(bean);
                uploadNext();
            }

            @Override
            public void onFailure(int code, String msg) {
                // On failure the bean stays at the head of pendingBeans and nothing moves on. The
                // queue waits until another add or finish calls uploadNext, which retries the same
                // bean.
                uploading = false;
                currentBean.setUploadState(UploadBean.UPLOAD_UPLOAD_FAIL);
                callback.onFailure(code, msg);
                if (closing && batchCallback != null) {
                    batchCallback.onFailure(code, msg);
                }
            }

            @Override
            public void onProgress(float percent) {
                callback.onProgress(percent);
                // The item's own percent goes to its callback above; notifyProgress turns the same
                // value into a figure for the whole batch.
                notifyProgress(percent);
            }
        }, manager.getDefaultCallback()).executeOnExecutor(executor);
    }

    private void notifyProgress(float percent) {
        if (!closing || batchCallback == null) {
            return;
        }
        // Progress is throttled to one report per 80 ms. Values of 99 and above always pass, so
        // the end is not dropped.
        if (System.currentTimeMillis() - lastProgressTime < 80 && percent < 99) {
            return;
        }
        lastProgressTime = System.currentTimeMillis();
        int count = allBeans.size();
        float progress = 0;
        for (UploadBean b : allBeans) {
            if (b.isUploaded()) {
                progress++;
            }
        }
        // Example: 4 beans, 1 uploaded, current at 50 gives (1 + 0.5) * 100 / 4 = 37.5 percent of
        // the batch.
        progress = (progress + percent / 100) * 100 / count;
        if (closing && batchCallback != null) {
            batchCallback.onProgress(progress);
        }
    }

    private void checkAllDone() {
        // Before finish, or without a batch callback, an emptied queue simply stops; finish later
        // calls uploadNext, which arrives here again.
        if (!closing || batchCallback == null) {
            return;
        }
        if (allBeans != null && !allBeans.isEmpty()) {
            for (UploadBean uploadBean : allBeans) {
                // Checks the whole batch, including beans swapped in from uploadedByPath.
                if (!uploadBean.isUploadedSuccess()) {
                    AppLog.logError("上传失败的文件" + uploadBean);
                    // A bean that matched an earlier path was swapped out. This branch copies the
                    // result over without uploading again.
                    if (uploadedByPath.containsKey(uploadBean.originalPath)) {
                        UploadBean bean = uploadedByPath.get(uploadBean.originalPath);
                        uploadBean.mediaUploadedUrl = bean.mediaUploadedUrl;
                        uploadBean.videoThumbUrl = bean.videoThumbUrl;
                        uploadBean.uploadState = UploadBean.UPLOAD_UPLOADED;
                    } else {
                        // The first bean still without a result is queued again. The check runs
                        // once more when that upload succeeds.
                        pendingBeans.add(uploadBean);
                        uploadNext();
                        return;
                    }
                }
            }
        }
        // A copy is passed because the reset right after clears allBeans, which would otherwise
        // empty the caller's list.
        batchCallback.onSuccess(new ArrayList<>(allBeans));
        // After success the queue releases itself and drops out of the manager, so it cannot be
        // reused under the same key.
        reset();
    }

}
