/*
 * Describes one image or video to upload: its local path, media type, file size and pixel size,
 * plus the URLs that come back once the upload is done. build reads the file length from disk. An
 * upload counts as a success when the returned addresses pass StringUtils.isUrl. A video needs
 * both its media address and its cover address, while an image needs only the media address. The
 * upload state is package-private and changes only through setUploadState.
 */
package com.ralvodor.upload.general;

import android.text.TextUtils;

import com.ralvodor.sharelibrary.base.ResultCallback;
import com.ralvodor.util.StringUtils;

import java.io.File;
import java.io.Serializable;

public class UploadBean implements Serializable {
    /**
     * These are the lifecycle values held in uploadState, which isUploading and isUploaded compare
     * against.
     */
    public static final int UPLOAD_INIT = 0;
    public static final int UPLOAD_UPLOADING = 1;
    public static final int UPLOAD_UPLOADED = 2;
    public static final int UPLOAD_UPLOAD_FAIL = 3;
    public static final int UPLOAD_UPLOAD_CANCEL = 4;
    /**
     * These are the values for mediaType; any other value makes both isImage and isVideo return
     * false.
     */
    public static final int MEDIA_TYPE_PIC = 0;
    public static final int MEDIA_TYPE_VIDEO = 1;
    public String mediaUploadedUrl;//最终的id url
    public String videoThumbUrl;//视频的封面
    public String originalPath;//原始文件路径
    public int mediaType;
    public long videoDuration;
    public long mediaFileSize;//文件大小
    public int width;
    public int height;
    ResultCallback<UploadBean> uploadCallback;
    int uploadState;

    /**
     * The size is read from disk only when the path is non-empty; File.length gives 0 for a file
     * that does not exist.
     */
    public static UploadBean build(String originalPath, int mediaType) {
        UploadBean bean = new UploadBean();
        bean.originalPath = originalPath;
        bean.mediaType = mediaType;
        if (!TextUtils.isEmpty(originalPath)) {
            bean.mediaFileSize = new File(originalPath).length();
        }
        return bean;
    }

    /**
     * An empty path makes the bean neither an image nor a video, whatever its mediaType.
     */
    public boolean isImage() {
        return !TextUtils.isEmpty(originalPath) && mediaType == MEDIA_TYPE_PIC;
    }

    public boolean isVideo() {
        return !TextUtils.isEmpty(originalPath) && mediaType == MEDIA_TYPE_VIDEO;
    }

    boolean isUploading() {
        return uploadState == UPLOAD_UPLOADING;
    }

    boolean isUploaded() {
        return uploadState == UPLOAD_UPLOADED;
    }

    void setUploadState(int uploadState) {
        this.uploadState = uploadState;
    }

    /**
     * For example, width 640 and height 480 give "640x480".
     */
    public String getSize() {
        return String.format("%sx%s", width, height);
    }

    @Override
    public String toString() {
        return "UploadBean{" +
                "originalPath='" + originalPath + '\'' +
                ", mediaType=" + mediaType +
                ", mediaUploadedUrl='" + mediaUploadedUrl + '\'' +
                ", videoThumbUrl='" + videoThumbUrl + '\'' +
                ", width=" + width +
                ", height=" + height +
                ", uploadState=" + uploadState +
                '}';
    }

    @Override
    public boolean equals(Object obj) {
        return super.equals(obj);
    }

    public boolean isImageUploadSuccess() {
        return StringUtils.isUrl(mediaUploadedUrl);
    }

    public boolean isVideoUploadSuccess() {
        return StringUtils.isUrl(mediaUploadedUrl) && StringUtils.isUrl(videoThumbUrl);
    }

    /**
     * Anything that is not a video, including an unknown type, is judged by the image rule alone.
     */
    public boolean isUploadedSuccess() {
        return isVideo() ? isVideoUploadSuccess() : isImageUploadSuccess();
    }
}
