package com.ralvodor.upload;

/**
 * Where uploads go: the Aliyun OSS endpoint and access key, and the Qiniu access key the upload
 * tokens are signed with. Filled from the server's upload settings; empty until then.
 */
public class UploadConfig {
    public static String ossEndpoint = "";
    public static String ossAccessKeyId = "";
    public static String ossAccessKeySecret = "";
    public static String qiniuAccessKey = "";
    public static String qiniuSecretKey = "";
}
