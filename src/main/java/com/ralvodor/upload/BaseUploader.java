/*
 * Singleton that puts a local file into a Qiniu bucket under a key made from a folder and the file
 * path. It reports start, progress, cancel, success or failure through an UploadCallback. upload
 * builds the key and calls put. put creates the UploadManager on first use, gets a token for the
 * key and hands the file to the SDK, whose cancellation check reads the shared paused flag. On
 * success the SDK's JSON reply gains the key and image URL before it reaches the callback.
 */
package com.ralvodor.upload;

import android.content.Context;

import com.qiniu.android.common.FixedZone;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.Recorder;
import com.qiniu.android.storage.UpCancellationSignal;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;
import com.ralvodor.util.AppContextHolder;
import com.ralvodor.util.ConfigUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Uploads images (post and reply pictures, avatars) to the Qiniu image store. The type the server's
 * upload settings name is kept for the callers that ask (getType). The result handed to the callback
 * is the JSON of an UploadImageParseBean (imageurl, key, hash).
 */
public class BaseUploader {

    /** The bucket images go to. */
    private static final String IMAGE_BUCKET = "beiliaoimage";

    public enum UploadType {
        Qiniu,
        Aliyun
    }

    /**
     * volatile so that the double-checked locking in getInstance publishes a fully built instance
     * to other threads.
     */
    private static volatile BaseUploader instance;

    private UploadType uploadType = UploadType.Qiniu;
    /**
     * One flag for the whole singleton: pause() cancels whichever upload is running, since each
     * one polls this flag through its cancellation signal.
     */
    private volatile boolean paused;
    private UploadManager uploadManager;

    private BaseUploader() {
    }

    public static BaseUploader getInstance() {
        if (instance == null) {
            synchronized (BaseUploader.class) {
                if (instance == null) {
                    instance = new BaseUploader();
                }
            }
        }
        return instance;
    }

    public void setUploadType(UploadType type) {
        uploadType = type;
    }

    public UploadType getUploadType() {
        return uploadType;
    }

    public UploadType getType() {
        return uploadType;
    }

    /** Host of images stored on Qiniu: the manifest's QINIU_IMAGE_HOST. */
    static String imageHost() {
        return ConfigUtil.getMetaString(AppContextHolder.getAppContext(), "QINIU_IMAGE_HOST");
    }

    public static boolean isQiniuUrl(String url) {
        // An empty host is rejected first; every URL starts with the empty string and would
        // otherwise count as a Qiniu URL.
        return url != null && !imageHost().isEmpty() && url.startsWith(imageHost());
    }

    public static boolean isAliyunUrl(String url) {
        return url != null && !UploadConfig.ossEndpoint.isEmpty() && url.startsWith(UploadConfig.ossEndpoint);
    }

    /** Stops the running upload (its callback hears onCancel); resume lets new uploads run again. */
    public void pause() {
        paused = true;
    }

    public void resume() {
        paused = false;
    }

    /** Uploads the file under the folder (user id or area); reqCode is the caller's request time. */
    public void upload(String folder, String filePath, long reqCode, UploadCallbacks.UploadCallback callback,
                       boolean allowRetry) {
        // Cleared on each new upload, so an earlier pause() does not cancel this one at its first
        // check.
        paused = false;
        put(UploadCallbacks.createObjectKey(folder, filePath), filePath, reqCode, callback);
    }

    /** The same upload, for files already compressed by the caller. */
    public void uploadDirect(String folder, String filePath, long reqCode, UploadCallbacks.UploadCallback callback,
                             boolean allowRetry) {
        upload(folder, filePath, reqCode, callback, allowRetry);
    }

    /**
     * An upload manager for the storage host the manifest names (QINIU_UPLOAD_HOST, a fixed zone: no zone lookup),
     * with the keys its upload tokens are signed with (QINIU_ACCESS_KEY, QINIU_SECRET_KEY); the SDK's own upload
     * statistics stay off.
     */
    public static UploadManager newUploadManager(Recorder recorder) {
        Context context = AppContextHolder.getAppContext();
        // The keys are stored in UploadConfig's static fields as a side effect. Switching off the
        // SDK's collect flags applies to the whole process, not only to this manager.
        UploadConfig.qiniuAccessKey = ConfigUtil.getMetaString(context, "QINIU_ACCESS_KEY");
        UploadConfig.qiniuSecretKey = ConfigUtil.getMetaString(context, "QINIU_SECRET_KEY");
        com.qiniu.android.collect.Config.isRecord = false;
        com.qiniu.android.collect.Config.isUpload = false;
        return new UploadManager(new Configuration.Builder().recorder(recorder).useHttps(false)
                .zone(new FixedZone(new String[]{ConfigUtil.getMetaString(context, "QINIU_UPLOAD_HOST")})).build());
    }

    private void put(final String key, String filePath, long reqCode, final UploadCallbacks.UploadCallback callback) {
        if (uploadManager == null) {
            // Created on the first put and then reused for every later upload of this singleton.
            uploadManager = newUploadManager(null);
        }
        String token;
        try {
            token = UploadTokens.getUploadToken(key, IMAGE_BUCKET, reqCode);
        } catch (Exception e) {
            if (callback != null) {
                callback.onFailure(new UpyunException(0, e));
            }
            return;
        }
        // The third argument turns on CRC checking of the uploaded data; the extra params and the
        // mime type stay unset.
        UploadOptions options = new UploadOptions(null, null, true, new UpProgressHandler() {
            @Override
            public void progress(String k, double percent) {
                if (callback != null) {
                    callback.onProgress((float) percent);
                }
            }
        }, new UpCancellationSignal() {
            @Override
            public boolean isCancelled() {
                return paused;
            }
        });
        if (callback != null) {
            callback.onStart();
        }
        uploadManager.put(filePath, key, token, new UpCompletionHandler() {
            @Override
            public void complete(String k, ResponseInfo info, JSONObject response) {
                if (callback == null) {
                    return;
                }
                // Cancellation is checked first; a cancelled response is also not OK and would
                // otherwise be reported as a failure.
                if (info.isCancelled()) {
                    callback.onCancel();
                } else if (info.isOK() && response != null) {
                    callback.onSuccess(buildResult(response, k));
                } else {
                    // A null info.error becomes the text "null" in the exception.
                    callback.onFailure(new UpyunException(info.statusCode, String.valueOf(info.error)));
                }
            }
        }, options);
    }

    private String buildResult(JSONObject response, String key) {
        try {
            response.put("key", key);
            // The URL is plain concatenation: host "H/" and key "k.jpg" give "H/k.jpg", so the
            // host must carry its own trailing separator. imageurl and url hold the same value.
            response.put("imageurl", imageHost() + key);
            response.put("url", imageHost() + key);
        } catch (JSONException e) {
            // A JSON error leaves the response as it was, and the callback still receives it,
            // possibly without some of these keys.
            e.printStackTrace();
        }
        return response.toString();
    }
}
