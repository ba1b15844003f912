/*
 * Uploads a video file to an OSS bucket through the OSS Android SDK's resumable upload, then hands
 * the object to SnapshotSubmitter before success is reported. upload builds a fresh client from
 * the UploadConfig credentials and endpoint and makes sure the record directory exists. It then
 * starts an asynchronous task and keeps the task handle so cancel can reach it. One inner callback
 * object serves as both the completion and the progress listener. Failures and progress are posted
 * to the UI thread, while success builds the result JSON with buildResult and passes it to the
 * snapshot job, which ends in the listener's onSuccess whatever the job's outcome.
 */
package com.ralvodor.uploadvideo;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSPlainTextAKSKCredentialProvider;
import com.alibaba.sdk.android.oss.internal.OSSAsyncTask;
import com.alibaba.sdk.android.oss.model.ResumableUploadRequest;
import com.alibaba.sdk.android.oss.model.ResumableUploadResult;
import com.ralvodor.upload.UploadCallbacks;
import com.ralvodor.upload.UploadConfig;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class OssUploader implements VideoUploader.UploadBackend {
    /**
     * Handle of the latest upload; each upload call overwrites it, so cancel reaches only the most
     * recent task, and before any upload it is still null.
     */
    private OSSAsyncTask<ResumableUploadResult> uploadTask;

    /**
     * Builds a new client on every call, using plain-text access key credentials from UploadConfig
     * and the app context held by UploadCallbacks.
     */
    public OSSClient createClient() {
        String accessKeyId = UploadConfig.ossAccessKeyId;
        String accessKeySecret = UploadConfig.ossAccessKeySecret;
        String endPoint = UploadConfig.ossEndpoint;
        OSSPlainTextAKSKCredentialProvider credentialProvider =
                new OSSPlainTextAKSKCredentialProvider(accessKeyId, accessKeySecret);
        return new OSSClient(UploadCallbacks.appContext, endPoint, credentialProvider);
    }


    @Override
    public void upload(String filePath, String key, long reqCode, UploadCallbacks.UploadCallback callback) {
        OSSClient ossClient = createClient();
        // The record directory is where the resumable request keeps its progress record for this
        // file and key; it is created first when absent.
        String dirPath = UploadCallbacks.getRecordDir();
        File f = new File(dirPath);
        if (!f.exists()) {
            f.mkdirs();
        }
        String bucket = "beiliaovideo";
        ResumableUploadRequest request = new ResumableUploadRequest(bucket, key, filePath, dirPath);
        // The same object is registered as both progress and completion callback, and it carries
        // the key and bucket so that success can build the URLs and start the snapshot job.
        OssUploadCallback ossUploadCallback = new OssUploadCallback(callback, key, bucket);
        request.setProgressCallback(ossUploadCallback);
        // Returns at once; the outcome arrives later through ossUploadCallback.
        uploadTask = ossClient.asyncResumableUpload(request, ossUploadCallback);

    }

    @Override
    public void cancel() {
        try {
            // With no upload started, uploadTask is null and this throws; the catch swallows that
            // and any other error.
            uploadTask.cancel();
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public String buildResult(JSONObject response, String key) {
        try {
            // For key "v/a.mp4" this gives "<endpoint>/v/a.mp4" and a thumbnail URL of
            // "<endpoint>/v/a.jpg", since replace changes every ".mp4" in the whole URL; a JSON
            // error is only printed, so the returned string may lack some fields.
            String url = UploadConfig.ossEndpoint + "/" + key;
            String thumbUrl = url.replace(".mp4", ".jpg");
            response.put(VideoUploader.KEY_VIDEO_URL, url);
            response.put(VideoUploader.KEY_THUMB_URL, thumbUrl);
            response.put(VideoUploader.KEY_UPLOAD_TYPE, String.valueOf(VideoUploader.UploadType.Aliyun));
        } catch (JSONException e) {
            e.printStackTrace();
        }


        return response.toString();
    }

    /**
     * Bridges SDK callbacks to the app's UploadCallback; the listener may be null, in which case
     * failure and progress reports are dropped.
     */
    private class OssUploadCallback implements OSSCompletedCallback<ResumableUploadRequest, ResumableUploadResult>, OSSProgressCallback<ResumableUploadRequest> {
        private final UploadCallbacks.UploadCallback listener;
        private final String objectKey;
        private final String bucketName;

        public OssUploadCallback(UploadCallbacks.UploadCallback listener, String objectKey, String bucketName) {
            this.listener = listener;
            this.objectKey = objectKey;
            this.bucketName = bucketName;
        }

        public void onSuccess(ResumableUploadRequest request, ResumableUploadResult result) {
            handleSuccess(request, result);
        }

        public void handleSuccess(ResumableUploadRequest request, ResumableUploadResult result) {
            // The result starts from an empty JSON object, so it holds only the URL fields and the
            // upload type and nothing from the SDK result; the listener hears success only after
            // SnapshotSubmitter has finished or failed its request.
            String response = buildResult(new JSONObject(), objectKey);
            SnapshotSubmitter.getInstance().submitJob(bucketName, objectKey, response, listener);
        }

        public void onFailure(ResumableUploadRequest request, ClientException clientException, ServiceException serviceException) {
            handleFailure(request, clientException, serviceException);
        }

        public void handleFailure(ResumableUploadRequest request, final ClientException clientException, final ServiceException serviceException) {
            // Posted to the UI thread with code 5; both exceptions go into the message, and either
            // may be null, which string concatenation prints as "null".
            UploadCallbacks.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onFailure(
                                new VideoException(5,
                                        "client:" + clientException + ",service:" +  serviceException)
                        );
                    }
                }
            });
        }

        public void onProgress(ResumableUploadRequest request, final long currentSize, final long totalSize) {
            handleProgress(request, currentSize, totalSize);
        }

        public void handleProgress(ResumableUploadRequest request, final long currentSize, final long totalSize) {
            UploadCallbacks.runOnUiThread(new Runnable() {
                long lastUpdate;

                @Override
                public void run() {
                    long time = System.currentTimeMillis();
                    if (listener != null && ((time - lastUpdate) > 500 || (totalSize - currentSize) < 100)) {
                        // Reports the fraction done, e.g. 250 of 1000 bytes gives 0.25; a total of
                        // zero or less reports 1.0 rather than dividing by it.
                        listener.onProgress(totalSize > 0 ? currentSize * 1.0f / totalSize : 1.0f);
                        lastUpdate = System.currentTimeMillis();
                    }
                }
            });
        }
    }
}
