/*
 * Single-method callback that is passed a download url; it may throw RemoteException when the call
 * crosses processes.
 */
package com.norrinix.aidl;

import android.os.RemoteException;

/**
 * Where the aggregator's ad WebView hands a file download it is asked for (the download service of the ad process).
 */
public interface IWebViewDownloadListener {
    void requestDownload(String url) throws RemoteException;
}
