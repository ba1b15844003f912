/*
 * Contract for a batch of UploadBean uploads. Per-item results come through addWithCallback and
 * the whole batch through setBatchCallback, with the calls expected in the order start, add,
 * finish.
 */
package com.ralvodor.upload.general;

import com.ralvodor.sharelibrary.base.ResultCallback;

import java.util.List;

/**
 * A queue of media uploads: started, filled, then finished to upload what is left and report
 * the whole batch; reset releases it.
 */
public interface UploadQueue {

    /** Opens the queue for use. */
    void start();

    /** Ends filling: uploads what is left and reports the batch to the batch callback. */
    void finish();

    /** Drops the queued items; the queue can be used again. */
    void clear();

    /** Releases the queue. */
    void reset();

    /**
     * Adds a bean with no per-item callback.
     */
    void add(UploadBean bean);

    void addWithCallback(UploadBean bean, ResultCallback<UploadBean> callback);

    void setBatchCallback(ResultCallback<List<UploadBean>> callback);
}
