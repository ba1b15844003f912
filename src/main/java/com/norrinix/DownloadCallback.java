/*
 * Listener contract for download and install progress: failure, pause and completion identify the
 * download by a uuid string, while start, pending, progress, install and activation pass the ad's
 * AdInfo2.
 */
package com.norrinix;

/**
 * Progress of the aggregator's app downloads and installs, sent to every registered callback;
 * each event names its download by uuid or by the ad's info.
 */
public interface DownloadCallback {
    void onDownloadFailed(String uuid, Throwable throwable);

    void onDownloadPause(String uuid);

    void onDownloadComplete(String uuid, String fileName);

    void onDownloadProgress(AdInfo2 adInfo, int progress);

    void onDownloadStart(AdInfo2 adInfo);

    void onDownloadPending(AdInfo2 adInfo);

    void onInstallFailed(AdInfo2 adInfo);

    void onInstalling(AdInfo2 adInfo);

    void onInstalled(AdInfo2 adInfo);

    void onAppActive(AdInfo2 adInfo);
}
