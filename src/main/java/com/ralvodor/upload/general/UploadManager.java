/*
 * A lazily built singleton maps caller-chosen keys to UploadQueueImpl instances, creating a queue
 * the first time getQueue sees a key. Every new upload task also receives the compressor held in
 * defaultCallback. Queues point back to the manager: a queue's reset calls removeQueues, which
 * clears it and drops every key mapped to it. The default compressor, MediaInfoFiller, only
 * measures the media and leaves the file as it is.
 */
package com.ralvodor.upload.general;

import com.ralvodor.util.CheckUtil;
import com.ralvodor.util.ImageCompressUtils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Process-wide holder of upload queues keyed by any caller object, and of the compressor shared by
 * new tasks.
 */
public class UploadManager {
    private static volatile UploadManager instance;
    /**
     * UploadQueueImpl reads this each time it starts an UploadTask, so setDefaultCallback affects
     * tasks started after the call and not ones already running.
     */
    private UploadTask.MediaCompressor defaultCallback;
    /**
     * Keys are matched by equals and hashCode, so the caller's key object decides which callers
     * share a queue.
     */
    private Map<Object, UploadQueueImpl> queues;

    private UploadManager() {
        queues = new ConcurrentHashMap<>();
        defaultCallback = new MediaInfoFiller();
    }

    public static UploadManager getInstance() {
        // Double-checked locking. The volatile field keeps other threads from seeing a half-built
        // instance.
        if (instance == null) {
            synchronized (UploadManager.class) {
                if (instance == null) {
                    instance = new UploadManager();
                }
            }
        }
        return instance;
    }

    public UploadTask.MediaCompressor getDefaultCallback() {
        return defaultCallback;
    }

    public void setDefaultCallback(UploadTask.MediaCompressor defaultCallback) {
        this.defaultCallback = defaultCallback;
    }

    public UploadQueueImpl getQueue(Object obj) {
        UploadQueueImpl queue = queues.get(obj);
        // Get and put are separate steps, so two threads asking for a new key at once can each
        // create a queue, and the last put wins.
        return queue == null ? createQueue(obj) : queue;
    }

    private UploadQueueImpl createQueue(Object obj) {
        UploadQueueImpl queue = new UploadQueueImpl(this);
        queues.put(obj, queue);
        return queue;
    }

    public void removeQueue(Object obj) {
        UploadQueueImpl queue = queues.get(obj);
        if (queue != null) {
            // Empties the queue's lists for anyone still holding it; unlike reset, its worker
            // thread is not shut down here.
            queue.clear();
        }
        queues.remove(obj);
    }

    public void removeQueues(UploadQueue queue) {
        // The queue is cleared first even if no key maps to it, and again for each matching key
        // found below.
        queue.clear();
        // Removes every key mapped to this queue. Iterating a ConcurrentHashMap's key set while
        // removing does not throw.
        for (Object obj : queues.keySet()) {
            UploadQueueImpl uploadQueue = queues.get(obj);
            if (CheckUtil.isEqual(queue, uploadQueue)) {
                uploadQueue.clear();
                queues.remove(obj);
            }
        }
    }

    /**
     * 填充基本信息，不压缩
     */
    public static class MediaInfoFiller implements UploadTask.MediaCompressor {

        /**
         * Fills in size and duration but returns the original path, so the file is sent as it is.
         */
        @Override
        public String compress(UploadBean bean) {
            String mediaPath = bean.originalPath;
            if (bean.isImage()) {
                int[] sizes = ImageCompressUtils.getImageSize(mediaPath);
                // The size array holds width at index 0 and height at index 1.
                bean.width = sizes[0];
                bean.height = sizes[1];
            } else if (bean.isVideo()) {
                int[] sizes = ImageCompressUtils.getVideoSize(mediaPath);
                bean.width = sizes[0];
                bean.height = sizes[1];
                bean.videoDuration = ImageCompressUtils.getVideoDuration(mediaPath);
            }
            // Media that is neither image nor video gets no fields filled, but its original path
            // is still returned.
            return bean.originalPath;
        }
    }

}
