/*
 * Chooses between the two storage backends for each video upload and falls back to the other one
 * on failure. upload takes the forced type if one is set, else the default, records it as active,
 * and derives the object key. It then wraps the caller's callback so that a failure can trigger a
 * single retry on the other backend. The retry uses the caller's raw callback, so a retry never
 * falls back a second time. The singleton holds one instance of each backend, so state such as
 * Qiniu's cancel flag carries over from one upload to the next.
 */
package com.ralvodor.uploadvideo;

import com.ralvodor.upload.UploadCallbacks;
import com.ralvodor.upload.UpyunException;

import org.json.JSONObject;

public class VideoUploader {

    /**
     * JSON field names, matching the serialized names in UploadVideoParseBean.
     */
    public static String KEY_VIDEO_URL = "videourl";
    public static String KEY_THUMB_URL = "first_image";
    public static String KEY_UPLOAD_TYPE = "uploadType";
    private static VideoUploader instance;


    private boolean isRetryableCode(int code) {
        switch (code) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 5:
            case 6:
            case 7:
            case 8:
            case 10:
            case 11:
            case 15:
            case 16:
            case 17:
            case 18:
            case 19:
            case 21:
            case 22:
                return true;
        }
        return false;
    }

    /**
     * Codes for which a Qiniu failure moves to the other backend; 0 is the code QiniuUploader
     * gives to token failures and thrown errors.
     */
    private boolean isFallbackErrorCode(int code) {
        switch (code){
            case 0:
            case 405:
            case 419:
            case 579:
            case 599:
            case 614:
            case 701:
            case 503:
            case 504:
            case 630:
            case 631:
                return true;
        }

            return false;
    }

    private VideoUploader() {
    }


    /**
     * 获取单例
     */
    public static VideoUploader getInstance() {
        if (instance == null) {
            synchronized (VideoUploader.class) {
                if (instance == null) {
                    instance = new VideoUploader();
                }
            }
        }
        return instance;
    }

    public enum UploadType {
        Qiniu(),
        Aliyun()
    }

    /**
     * activeType changes only inside upload and on fallback, so setting the default or forced type
     * does not change which backend cancel reaches until the next upload.
     */
    private UploadType defaultType = UploadType.Qiniu;
    private UploadType activeType = defaultType;
    private UploadType forcedType = null;

    public void setDefaultType(UploadType type) {
        defaultType = type;
    }

    public void setForcedType(UploadType type) {
        forcedType = type;
    }

    public UploadType getDefaultType() {
        return defaultType;
    }

    public UploadType getForcedType() {
        return forcedType;
    }

    public UploadType getActiveType() {
        return activeType;
    }


    /**
     * Fallback needs both this flag and the allowRetry argument of the call to be true.
     */
    private boolean fallbackEnabled = true;

    public void setFallbackEnabled(boolean fallback) {
        fallbackEnabled = fallback;
    }

    public boolean isFallbackEnabled() {
        return fallbackEnabled;
    }

    private QiniuUploader qiniuUploader = new QiniuUploader();
    private OssUploader aliyunUploader = new OssUploader();


    public void upload(final String uploadUrl, final String filePath, final long reqCode, final UploadCallbacks.UploadCallback callback, final boolean allowRetry) {
        if (forcedType == null) {
            activeType = defaultType;
        } else {
            activeType = forcedType;
        }

        // Both backends get the same key, so a fallback uploads to the same object name.
        final String key = UploadCallbacks.createObjectKey(uploadUrl, filePath);
        if (activeType == UploadType.Qiniu) {
            qiniuUploader.upload(filePath, key, reqCode, new UploadCallbacks.UploadCallbackListener(callback) {
                                     @Override
                                     public void onFailure(UpyunException e) {
                                         // From Qiniu, only error codes listed in
                                         // isFallbackErrorCode lead to a retry.
                                         if (allowRetry && fallbackEnabled && e != null && isFallbackErrorCode(e.code)) {
                                             // activeType switches before the retry starts so that
                                             // cancel reaches the new backend.
                                             activeType = UploadType.Aliyun;
                                             aliyunUploader.upload(filePath, key, reqCode, callback);
                                         } else {
                                             super.onFailure(e);
                                         }
                                     }
                                 }

            );
        } else if (activeType == UploadType.Aliyun) {
            aliyunUploader.upload(filePath, key, reqCode, new UploadCallbacks.UploadCallbackListener(callback) {
                                      @Override
                                      public void onFailure(UpyunException e) {
                                          // From the other backend, any non-null error leads to a
                                          // retry on Qiniu, whatever its code.
                                          if (allowRetry && fallbackEnabled && e != null) {
                                              activeType = UploadType.Qiniu;
                                              qiniuUploader.upload(filePath, key, reqCode, callback);
                                          } else {
                                              super.onFailure(e);
                                          }
                                      }
                                  }
            );
        }
    }

    public void cancel() {
        if (activeType == UploadType.Qiniu) {
            qiniuUploader.cancel();
        } else if (activeType == UploadType.Aliyun) {
            aliyunUploader.cancel();
        }
    }

    public void resume() {
        // Clears only Qiniu's cancel flag; the OSS backend keeps no such flag.
        qiniuUploader.resume();
    }

    /**
     * Contract shared by both backends: upload starts a transfer and reports through the callback,
     * cancel stops the current transfer, and buildResult adds URL fields to a JSON object and
     * returns it as a string.
     */
    public interface UploadBackend {

        void upload(String filePath, String key, long reqCode, UploadCallbacks.UploadCallback callback);

        void cancel();


        String buildResult(JSONObject response, String key);
    }


}
