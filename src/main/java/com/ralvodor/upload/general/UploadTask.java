/*
 * Compresses one UploadBean's media and then uploads it. Compression runs on the background thread
 * through the supplied MediaCompressor. The returned path is then passed, on the main thread, to
 * the image or video uploader, chosen by the bean's type. The uploader's JSON reply is parsed into
 * the bean's URL fields, which are changed in place. The bean is then handed to the callback on
 * success, or an ERROR_ code is reported on failure. Upload progress is forwarded to the same
 * callback.
 */
package com.ralvodor.upload.general;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.ralvodor.sharelibrary.base.ResultCallback;
import com.ralvodor.upload.BaseUploader;
import com.ralvodor.upload.UploadCallbacks;
import com.ralvodor.upload.UploadImageParseBean;
import com.ralvodor.upload.UpyunException;
import com.ralvodor.uploadvideo.UploadVideoParseBean;
import com.ralvodor.uploadvideo.VideoUploader;
import com.ralvodor.util.DateUtils;
import com.ralvodor.util.GsonUtil;

public class UploadTask extends AsyncTask<Void, Integer, String> {
    /**
     * The failure codes sit above this base, so they run from 101 to 104.
     */
    static final int ERROR_BASE = 100;
    private final UploadBean bean;
    private final ResultCallback<UploadBean> callback;
    private final MediaCompressor compressor;
    private static final int ERROR_COMPRESS = ERROR_BASE + 1;
    private static final int ERROR_IMAGE_UPLOAD = ERROR_BASE + 2;
    private static final int ERROR_VIDEO_UPLOAD = ERROR_BASE + 3;
    private static final int ERROR_MEDIA_TYPE = ERROR_BASE + 4;

    public UploadTask(UploadBean bean, ResultCallback<UploadBean> callback, MediaCompressor compressor) {
        this.bean = bean;
        this.callback = callback;
        this.compressor = compressor;
    }

    @Override
    protected String doInBackground(Void... params) {
        // A missing compressor or a task cancelled before it started returns null, which
        // onPostExecute reports as ERROR_COMPRESS.
        if (compressor == null || isCancelled()) {
            return null;
        }
        return compressor.compress(bean);
    }

    @Override
    protected void onPostExecute(String compressPath) {
        // A null or empty path from the compressor is treated as a failed compression, and no
        // upload is attempted.
        if (!TextUtils.isEmpty(compressPath)) {
            upload(compressPath);
        } else {
            callback.onFailure(ERROR_COMPRESS, "compressPath is" + compressPath);
        }
    }

    private void upload(final String compressPath) {
        // isImage and isVideo also need a non-empty originalPath, so a bean without a path falls
        // through to ERROR_MEDIA_TYPE.
        if (bean.isImage()) {
            BaseUploader.getInstance().upload("gen", compressPath,
                    DateUtils.getExpirationTime(), new UploadCallbacks.UploadCallbackListener() {

                        @Override
                        public void onSuccess(String url) {
                            // The success string is JSON. If it doesn't parse, mediaUploadedUrl
                            // keeps whatever it held before, and the URL check below decides the
                            // outcome.
                            UploadImageParseBean uploadImageParseBean = GsonUtil.fromJson(url, UploadImageParseBean.class);
                            if (uploadImageParseBean != null) {
                                bean.mediaUploadedUrl = uploadImageParseBean.imageurl;
                            }
                            if (callback != null) {
                                // A reply only counts as a success when the parsed address is a
                                // URL; otherwise the raw reply goes into the failure message.
                                if (bean.isImageUploadSuccess()) {
                                    callback.onSuccess(bean);
                                } else {
                                    callback.onFailure(ERROR_IMAGE_UPLOAD, "image uploadedUrl fail: " + url);
                                }
                            }
                        }

                        @Override
                        public void onError(UpyunException e) {
                            if (callback != null) {
                                callback.onFailure(ERROR_IMAGE_UPLOAD, "image upload error. " + e);
                            }
                        }

                        @Override
                        public void onProgress(float percent) {
                            if (callback != null) {
                                // The uploader's fraction is scaled by 100, so 0.25 is reported as
                                // 25.
                                callback.onProgress(percent * 100);
                            }
                        }
                    }, true);
        } else if (bean.isVideo()) {
            VideoUploader.getInstance().upload("gen",
                    compressPath, DateUtils.getExpirationTime(), new UploadCallbacks.UploadCallbackListener() {

                        @Override
                        public void onSuccess(String url) {
                            // A video reply must supply both the video address and the thumbnail
                            // address, because isVideoUploadSuccess checks both.
                            UploadVideoParseBean uploadVideoParseBean = GsonUtil.fromJson(url, UploadVideoParseBean.class);
                            if (uploadVideoParseBean != null) {
                                bean.mediaUploadedUrl = uploadVideoParseBean.videoUrl;
                                bean.videoThumbUrl = uploadVideoParseBean.thumbUrl;
                            }

                            if (callback != null) {
                                if (bean.isVideoUploadSuccess()) {
                                    callback.onSuccess(bean);
                                } else {
                                    callback.onFailure(ERROR_VIDEO_UPLOAD, "video uploadedUrl fail: " + url);
                                }
                            }
                        }

                        @Override
                        public void onError(UpyunException e) {
                            if (callback != null) {
                                callback.onFailure(ERROR_VIDEO_UPLOAD, "video upload error. " + e);
                            }
                        }

                        @Override
                        public void onProgress(float percent) {
                            if (callback != null) {
                                callback.onProgress(percent * 100);
                            }
                        }
                    }, true);
        } else {
            // This is reached when the bean is neither an image nor a video; the bean's toString
            // is included in the message.
            if (callback != null) {
                callback.onFailure(ERROR_MEDIA_TYPE, "media type error. " + bean);
            }
        }
    }

    /**
     * Implementations receive the whole bean, so they can choose their handling by mediaType. A
     * null or empty result ends the task with ERROR_COMPRESS.
     */
    public interface MediaCompressor {
        /**
         * 在子线程中运行
         *
         * @return 返回压缩后的文件路径
         */
        String compress(UploadBean bean);
    }
}
