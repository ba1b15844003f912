/*
 * Downloads a URL into a given file and reports progress, success or failure through a
 * ProgressHttpCallback, always passing 0 as the first argument. One shared instance is handed out
 * by getInstance. download checks and escapes the URL, then startDownload streams the body with
 * OkHttpUtils into the file's directory under the file's name. pollProgress follows a
 * DownloadManager entry by id instead: once a second queryStatus reads its total size, bytes done
 * and status off the main thread, and the result is handled on the main thread, where an
 * unfinished download schedules the next poll.
 */
package com.ralvodor.http.download;

import android.app.DownloadManager;
import android.content.Context;
import android.database.Cursor;

import com.ralvodor.http.ProgressHttpCallback;
import com.ralvodor.util.AppLog;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.FileCallBack;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.Subscriber;
import rx.functions.Func1;

public class FileDownloader {

    /**
     * Hook that receives a DownloadManager.Request and returns the request to use.
     */
    public interface RequestCustomizer {
        DownloadManager.Request customize(DownloadManager.Request request);
    }

    /**
     * Volatile so that a thread passing the unlocked null check in getInstance sees a fully
     * constructed object.
     */
    private static volatile FileDownloader instance = null;

    private FileDownloader() {
    }

    /**
     * The lock is taken only while no instance exists; the second null check inside it stops two
     * threads that both saw null from each creating one.
     */
    public static FileDownloader getInstance() {
        if (instance == null) {
            synchronized (FileDownloader.class) {
                if (instance == null) {
                    instance = new FileDownloader();
                }
            }
        }
        return instance;
    }

    public void download(final Context context, String url, final File file,
                         final ProgressHttpCallback callback) {
        // 转换URL
        try {
            context.getApplicationContext();
            // validates the URL before escaping the brackets
            new URL(url);
            url = url.replace("[", "%5B").replace("]", "%5D");
        } catch (MalformedURLException e) {
            e.printStackTrace();
            if (callback != null) {
                // A malformed URL ends the call here with code 0, and no request is made.
                callback.onFailure(0, e);
            }
            return;
        }

        startDownload(url, file, callback);
    }

    private void startDownload(String url, final File file, final ProgressHttpCallback callback) {
        // The request is tagged with the callback object, and FileCallBack saves the body under
        // the target file's parent directory and name.
        OkHttpUtils.get().url(url).tag(callback).build()
                .execute(new FileCallBack(file.getParent(), file.getName()) {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        if (callback != null) {
                            callback.onFailure(0, e);
                            // Runs only when a callback is set, right after it has been told of
                            // the error.
                            file.delete();
                        }
                    }

                    @Override
                    public void onResponse(File response, int id) {
                        if (callback != null) {
                            // String.valueOf on the saved File yields its path, which is handed to
                            // onSuccess.
                            callback.onSuccess(0, String.valueOf(response));
                        }
                    }

                    @Override
                    public void inProgress(float progress, long total, int id) {
                        // progress is treated as a fraction and truncated, e.g. 0.456 gives 45.
                        int percent = (int) (progress * 100);
                        if (callback != null) {
                            callback.onProgress(0, percent, total);
                        }
                    }
                });
    }

    private void pollProgress(final Context context, final long id, final File file,
                              final ProgressHttpCallback callback) {
        final long currentTimeMillis = System.currentTimeMillis();
        AppLog.logInfo("id=" + id + ",current" + currentTimeMillis);
        // timer emits once after one second; queryStatus then runs on the io scheduler, and onNext
        // runs on the main thread.
        Observable.timer(1000L, TimeUnit.MILLISECONDS).map(new Func1<Long, int[]>() {
            @Override
            public int[] call(Long aLong) {
                return queryStatus(context, id);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<int[]>() {
            @Override
            public void onNext(int[] arrays) {
                AppLog.logInfo(String.format("onNext,%sms, arrays=%s",
                        (System.currentTimeMillis() - currentTimeMillis),
                        Arrays.toString(arrays)));
                if (callback == null) {
                    return;
                }
                // arrays holds {total size, bytes so far, status} in the order queryStatus builds
                // it.
                if (arrays[2] == DownloadManager.STATUS_SUCCESSFUL) {
                    callback.onSuccess(0, "");
                } else if (arrays[2] == DownloadManager.STATUS_FAILED) {
                    file.delete();
                    callback.onFailure(0, new Throwable(String.format("下载失败，[fileSize=%s,current=%s,status=%s]",
                            arrays[0], arrays[1], arrays[2])));
                } else {
                    // A total of 0 yields 0 instead of dividing by it; e.g. 500 of 2000 bytes
                    // gives (int)(100f * 500 / 2000) = 25.
                    int percent = (arrays[0] == 0) ? 0 : (int) (100f * arrays[1] / arrays[0]);
                    callback.onProgress(0, percent, arrays[0]);
                    // Each still-running status starts a fresh one-second timer, so polling
                    // repeats until success, failure or an error.
                    pollProgress(context, id, file, callback);
                }
            }

            @Override
            public void onCompleted() {
                AppLog.logInfo(String.format("onCompleted, %sms", (System.currentTimeMillis() - currentTimeMillis)));
            }

            @Override
            public void onError(Throwable e) {
                AppLog.logInfoThrowable(String.format("onError,%sms", (System.currentTimeMillis() - currentTimeMillis)), e);
                if (callback != null) {
                    callback.onFailure(0, e);
                }
            }
        });
    }

    /**
     * Looks up the DownloadManager row with the given id and returns {total bytes, bytes
     * downloaded, status} as ints.
     */
    private int[] queryStatus(Context context, long id) {
        DownloadManager downloadManager =
                (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        DownloadManager.Query query = new DownloadManager.Query();
        query.setFilterById(id);
        Cursor cursor = downloadManager.query(query);
        int totalSizeIdx = cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES);
        int cumulativeDwIdx = cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR);
        int statusIdx = cursor.getColumnIndex(DownloadManager.COLUMN_STATUS);
        int fileSize = 0;
        int current = 0;
        int status = 0;
        // If several rows match, the last one's values are kept; with no row all three stay 0, and
        // status 0 is neither success nor failure, so pollProgress keeps polling.
        while (cursor.moveToNext()) {
            fileSize = cursor.getInt(totalSizeIdx);
            current = cursor.getInt(cumulativeDwIdx);
            status = cursor.getInt(statusIdx);
        }
        cursor.close();
        return new int[]{fileSize, current, status};
    }

}
