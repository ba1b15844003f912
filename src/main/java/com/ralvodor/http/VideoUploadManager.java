/*
 * Wraps VideoUploader: each uploadVideo call builds its own listener, starts the upload under the
 * stored open id, and turns the uploader's JSON result into an UploadVideoParseBean for the
 * caller. Both success and failure reach the caller through onSuccess, and a failure is marked by
 * a non-null exception on the bean. Cancelling and resuming go straight to the shared
 * VideoUploader.
 */
package com.ralvodor.http;

import android.text.TextUtils;

import com.ralvodor.upload.UpyunException;
import com.ralvodor.uploadvideo.UploadVideoParseBean;
import com.ralvodor.uploadvideo.VideoException;
import com.ralvodor.uploadvideo.VideoUploader;
import com.ralvodor.upload.UploadCallbacks.UploadCallbackListener;
import com.ralvodor.util.AppLog;
import prefs.LocalPrefs;

import org.json.JSONObject;

/**
 * 视频上传的封装
 */

public class VideoUploadManager {

    private static VideoUploadManager instance;


    /**
     * 单例模式
     */
    public static VideoUploadManager getInstance() {
        if (instance == null) {
            synchronized (VideoUploadManager.class) {
                if (instance == null) {
                    instance = new VideoUploadManager();
                }
            }
        }
        return instance;
    }

    /**
     * 上传视频
     */
    public synchronized void uploadVideo(String path, long timeID, VideoUploadCallback callback) {
            startVideoUpload(path, timeID, callback);
    }

    /**
     * Both methods lock the manager, so concurrent calls start their uploads one at a time.
     */
    private synchronized void startVideoUpload(String path, long timeID, final VideoUploadCallback callback) {
        UploadCallbackListener listener = new UploadCallbackListener() {

            private float mProgress = 0f;

            @Override
            public void onComplete(String url) {
                super.onComplete(url);
                if (callback != null) {
                    callback.onSuccess(parseUploadResult(url));
                }
            }

            @Override
            public void onError(UpyunException error) {
                super.onError(error);
                if (callback != null) {
                    UploadVideoParseBean data = new UploadVideoParseBean();
                    // The error is cast to VideoException and delivered through onSuccess, so
                    // callers must check data.exception to tell a failure apart from a success.
                    data.exception = (VideoException) error;
                    callback.onSuccess(data);
                }
            }

            /**
             * 上传进度更新，只回调不回退的进度
             */
            @Override
            public void onProgress(float progress) {
                super.onProgress(progress);
                // Only values in [0, 1] that are not below the last value seen are forwarded, and
                // mProgress takes every value, even dropped ones: 0.4 then 0.3 drops 0.3, yet a
                // following 0.35 is forwarded because it is compared with 0.3.
                if (callback != null && 0 <= progress && progress <= 1 && progress >= mProgress) {
                    callback.onProgress(progress);
                }
                mProgress = progress;
            }
        };
        AppLog.logErrorTagged("videoUpload", " VideoUploader.getInstance().upload listener" + path);
        // Without a stored open id, the user id is a random whole number from 0 to 9999, so each
        // call may get a different one.
        String userID = LocalPrefs.getString("openid", String.valueOf((int) (Math.random() * 10000)));
        VideoUploader.getInstance().upload(userID, path, timeID, listener, true);
    }


    /**
     * 停止视频的上传
     */
    public void stopVideoUpload() {

        VideoUploader.getInstance().cancel();
    }

    /**
     * 恢复视频的上传（暂停后允许继续上传）
     */
    public void resume() {
        VideoUploader.getInstance().resume();
    }

    /**
     * 停止视频的上传  销毁资源
     */
    public void releaseVideoUpload() {

        VideoUploader.getInstance().cancel();
    }


    /**
     * 解析视频上传返回的Json
     */
    private UploadVideoParseBean parseUploadResult(String result) {

        // Never returns null: a missing key reads as an empty string through optString, an empty
        // uploadType sets an exception that carries the raw result in url, and JSON that fails to
        // parse sets an exception wrapping the parse error.
        UploadVideoParseBean data = new UploadVideoParseBean();

        try {
            JSONObject object = new JSONObject(result);

            data.uploadType = object.optString(VideoUploader.KEY_UPLOAD_TYPE);

            data.videoUrl = object.optString(VideoUploader.KEY_VIDEO_URL);

            data.thumbUrl = object.optString(VideoUploader.KEY_THUMB_URL);

            if (TextUtils.isEmpty(data.uploadType)) {
                data.exception = new VideoException(0, "uploadType is empty");
                data.exception.url = result;
            }
        } catch (Exception e) {
            data.exception = new VideoException(0, e);
        }
        return data;
    }

    /**
     * 上传回调接口
     */
    public interface VideoUploadCallback {

        /**
         * 上传成功
         */
        public void onSuccess(UploadVideoParseBean data);

        /**
         * 上传百分比
         * 上传进度
         */
        public void onProgress(float percent);
    }
}
