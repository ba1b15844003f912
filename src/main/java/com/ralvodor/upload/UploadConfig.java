/*
 * Static, mutable settings that the uploaders read; UploadTokens refuses to sign while either
 * Qiniu key is still empty.
 */
package com.ralvodor.upload;

/**
 * Where uploads go: the Aliyun OSS endpoint and access key, and the Qiniu access key the upload
 * tokens are signed with. The Qiniu keys are read from the manifest (BaseUploader.newUploadManager); all are
 * empty until set.
 */
public class UploadConfig {
    public static String ossEndpoint = "";
    public static String ossAccessKeyId = "";
    public static String ossAccessKeySecret = "";
    public static String qiniuAccessKey = "";
    public static String qiniuSecretKey = "";
}
