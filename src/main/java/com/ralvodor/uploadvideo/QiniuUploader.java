/*
 * Uploads a video file with the Qiniu Android SDK's UploadManager and maps its outcome onto the
 * app's UploadCallback. The manager is built once per instance, with a recorder that keeps
 * resumable-upload state in LocalPrefs. upload first fetches an upload token and fails at once if
 * that throws; otherwise it calls onStart and passes the file to the manager together with a
 * progress handler and a cancellation signal. The cancelled flag is shared by the signal and the
 * completion handler. cancel sets it and only resume clears it, so uploads started while it is set
 * stay flagged as cancelled.
 */
package com.ralvodor.uploadvideo;

import com.ralvodor.upload.UploadCallbacks;
import com.ralvodor.upload.BaseUploader;
import com.ralvodor.upload.UploadTokens;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.Recorder;
import com.qiniu.android.storage.UpCancellationSignal;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;

import org.json.JSONException;
import org.json.JSONObject;

import prefs.LocalPrefs;

public class QiniuUploader implements VideoUploader.UploadBackend {
    private UploadManager uploadManager;
    /**
     * Set by cancel and cleared only by resume; starting a new upload does not reset it.
     */
    public boolean cancelled = false;

    public QiniuUploader() {
        uploadManager = BaseUploader.newUploadManager(new QiniuRecorder());
    }

    @Override
    public void upload(final String filePath, final String key, final long reqCode, final UploadCallbacks.UploadCallback callback) {
        // If fetching the token throws, the failure carries code 0 and the exception message, and
        // onStart is never called.
        String uploadToken = "";
        try {
            uploadToken = UploadTokens.getUploadToken(key, "beiliaovideo", reqCode);
        } catch (Exception e) {
            e.printStackTrace();
            if (callback != null) {
                callback.onFailure(new VideoException(0, e.getMessage()));
            }
            return;
        }
        UpCompletionHandler completionHandler = new UpCompletionHandler() {
            public void complete(String k, ResponseInfo info, JSONObject response) {
                VideoException e = null;
                try {
                    if (callback != null) {
                        // Success needs both a non-null response and an OK info, and a success
                        // that arrives after cancel is reported as onCancel instead. A failure the
                        // SDK marks as cancelled also gives onCancel, while any other failure
                        // carries the status code and error text, with the full response and info
                        // stored in url.
                        if (response != null && info.isOK()) {
                            if (!cancelled) {
                                callback.onSuccess(buildResult(response, k));
                            } else {
                                callback.onCancel();
                            }
                        } else if (!info.isCancelled()) {
                            e = new VideoException(info.statusCode, info.error);
                            e.url = "response=" + response + ", info=" + info;
                        } else {
                            callback.onCancel();
                        }
                    }
                } catch (Throwable ex) {
                    ex.printStackTrace();
                    e = new VideoException(0, ex);
                    e.url = "response=" + response + ", info=" + info;
                }

                if (callback != null && e != null) {
                    callback.onFailure(e);
                }
            }
        };

        final UploadCallbacks.UploadCallback progressCallback = callback;
        UploadOptions options = new UploadOptions(null, null, true, new UpProgressHandler() {
            long lastProgressTime;

            @Override
            public void progress(String key, double percent) {
                long timeNow = System.currentTimeMillis();

                // Progress is forwarded at most once per 100 ms, except that 100% is always passed
                // on; e.g. calls at 0, 50 and 120 ms forward the first and the third.
                if (progressCallback != null && ((timeNow - lastProgressTime) >= 100 || percent == 1.0d)) {
                    progressCallback.onProgress((float) percent);
                    lastProgressTime = timeNow;
                }
            }
        }, new UpCancellationSignal() {
            @Override
            public boolean isCancelled() {
                // Read by the SDK through the cancellation signal; it returns true once cancel has
                // been called.
                return cancelled;
            }
        });
        if (callback != null) {
            callback.onStart();
        }
        uploadManager.put(filePath, key, uploadToken, completionHandler, options);
    }

    @Override
    public void cancel() {
        cancelled = true;
    }

    @Override
    public String buildResult(JSONObject response, String key) {
        try {
            // The key argument is not used; the URL comes from the response's "key" field under a
            // fixed host, and the thumbnail URL adds a fixed query string to it. If "key" is
            // missing, getString throws after uploadType has been set, so the URL fields are left
            // out.
            response.put("uploadType", "" + VideoUploader.UploadType.Qiniu);
            String url = "http://qiniu-video.example/" + response.getString("key");
            String thumbUrl = url + "?vframe/jpg/offset/0/rotate/auto";
            response.put(VideoUploader.KEY_VIDEO_URL, url);
            response.put(VideoUploader.KEY_THUMB_URL, thumbUrl);
            response.put(VideoUploader.KEY_UPLOAD_TYPE, "" + VideoUploader.UploadType.Qiniu);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return response.toString();
    }


    public void resume() {
        cancelled = false;
    }

    /**
     * Keeps the SDK's resume records in LocalPrefs under keys with a fixed prefix; bytes are
     * converted to and from a String with the platform default charset.
     */
    private class QiniuRecorder implements Recorder {
        private String recorderKey = "QiniuVideoRecorder.Key";

        private String prefixKey(String key) {
            return recorderKey + key;
        }

        @Override
        public void set(String key, byte[] data) {
            LocalPrefs.putString(prefixKey(key), new String(data));
        }

        @Override
        public byte[] get(String key) {
            String v = LocalPrefs.getString(prefixKey(key), (String) null);
            // A missing entry, or one cleared by del, comes back as null.
            return v != null ? v.getBytes() : null;
        }

        @Override
        public void del(String key) {
            // Deletion writes a null value rather than removing the entry.
            LocalPrefs.putString(prefixKey(key), null);
        }
    }
}
