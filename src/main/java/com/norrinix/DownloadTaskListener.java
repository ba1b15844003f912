/*
 * Callback contract for download tasks: one notice when a task's state changes, plus queries for
 * whether a task is running or finished.
 */
package com.norrinix;

import com.norrinix.thirdparty.filedownloader.BaseDownloadTask;

public interface DownloadTaskListener {
    public void onStateChanged(BaseDownloadTask.b_2 task);
    public boolean isRunning(BaseDownloadTask.b_2 task);
    public boolean isFinished(BaseDownloadTask.b_2 task);
}
