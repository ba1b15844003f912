/*
 * Sends a signed GET request for a snapshot job on an uploaded video, with the image stored as a
 * .jpg object beside it, and then reports the upload response as success. submitJob gathers the
 * request parameters and signs them with computeSignature. The signature and the percent-encoded
 * parameters are then appended to a fixed endpoint URL. The caller does not learn how the snapshot
 * went: a signing error, a network error and any response all lead to notifyResult with the
 * unchanged upload response. The single instance shares one date formatter across calls.
 */
package com.ralvodor.uploadvideo;

import com.ralvodor.upload.UploadCallbacks;
import com.ralvodor.upload.UploadConfig;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import javax.crypto.Mac;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

import okhttp3.Call;

import org.apache.commons.codec.binary.Base64;

public class SnapshotSubmitter {

    /**
     * volatile lets the double-checked locking in getInstance publish a fully built object.
     */
    private static volatile SnapshotSubmitter instance;
    private final String version = "";
    private final String signatureAlgorithm = "HmacSHA1";
    /**
     * Shared by every call; currentTimestamp switches it to GMT before each use.
     */
    private SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");


    private SnapshotSubmitter() {
    }

    public static SnapshotSubmitter getInstance() {
        if (instance == null) {
            synchronized (SnapshotSubmitter.class) {
                if (instance == null) {
                    instance = new SnapshotSubmitter();
                }
            }
        }
        return instance;
    }

    /**
     * 阿里云上传视频后，触发生成视频的缩略图
     */
    public void submitJob(final String bucket, final String objectKey, final String uploadResponse, final UploadCallbacks.UploadCallback listener) {
        // Every ".mp4" is replaced, e.g. "a/b.mp4" becomes "a/b.jpg", matching the thumbnail URL
        // that OssUploader.buildResult reports.
        final String thumbObjectKey = objectKey.replace(".mp4", ".jpg");
        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("Format", "JSON");
        paramsMap.put("Version", version);
        paramsMap.put("AccessKeyId", UploadConfig.ossAccessKeyId);
        paramsMap.put("SignatureMethod", "HMAC-SHA1");
        paramsMap.put("Timestamp", currentTimestamp());
        paramsMap.put("SignatureVersion", "1.0");
        // Built from the key and a random number, so repeated submissions for the same key differ.
        paramsMap.put("SignatureNonce", generateNonce(objectKey));
        // Action
        paramsMap.put("Action", "SubmitSnapshotJob");
        // input
        paramsMap.put("Input", buildInput(bucket, objectKey));
        //snapshotConfig
        paramsMap.put("SnapshotConfig", buildSnapshotConfig(bucket, thumbObjectKey));

        // The signature goes first without further encoding, because computeSignature already
        // URL-encodes it. Every parameter follows in HashMap order, which need not match the
        // sorted order used for signing.
        StringBuilder urlBuilder = new StringBuilder("https://mts.cn-hangzhou.aliyuncs.com?");
        String signature = null;
        try {
            // An empty method string is passed as the first part of the string to sign.
            signature = computeSignature("", paramsMap);
            urlBuilder.append(URLEncoder.encode("Signature", "UTF-8")).append("=").append(signature);
            for (Map.Entry<String, String> entry : paramsMap.entrySet()) {
                urlBuilder.append("&")
                        .append(percentEncode(entry.getKey())).append("=")
                        .append(percentEncode(entry.getValue()));
            }
        } catch (Exception e) {
            notifyResult(uploadResponse, listener);
            return;
        }
        // Both callbacks ignore the snapshot result and pass on the upload response.
        OkHttpUtils.get().url(urlBuilder.toString()).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                notifyResult(uploadResponse, listener);
            }

            @Override
            public void onResponse(String response, int id) {
                notifyResult(uploadResponse, listener);
            }
        });
    }

    private String percentEncode(String value) throws UnsupportedEncodingException {
        // URL-encodes in UTF-8 and turns "+" into "%20", so spaces come out as %20; a null value
        // stays null.
        return value != null ? URLEncoder.encode(value, "UTF-8").replace("+", "%20").replace("*", "").replace("", "~")
                : null;
    }

    private String computeSignature(String method, Map<String, String> parameters)
            throws
            UnsupportedEncodingException,
            NoSuchAlgorithmException,
            InvalidKeyException {
        // Keys are sorted in natural String order, and each key and value is percent-encoded and
        // joined with "&"; for params {B=2, A=1} the canonical string is "A=1&B=2" once
        // substring(1) drops the leading "&".
        String[] sortedKeys = parameters.keySet().toArray(new String[]{});
        Arrays.sort(sortedKeys);
        final String SEPARATOR = "&";
        StringBuilder canonicalizedQueryString = new StringBuilder();
        for (String key : sortedKeys) {
            // 这里注意对key和value进行编码
            String value = parameters.get(key);
            canonicalizedQueryString.append("&")
                    .append(percentEncode(key)).append("=")
                    .append(percentEncode(value));
        }
        // 这里注意对canonicalizedQueryString进行编码
        StringBuilder stringToSign = new StringBuilder();
        stringToSign.append(method);
        stringToSign.append(SEPARATOR);
        stringToSign.append(percentEncode(""));
        stringToSign.append(SEPARATOR);
        // The whole canonical string is percent-encoded again before it is signed.
        stringToSign.append(percentEncode(canonicalizedQueryString.toString().substring(1)));
        // Appending "" turns a null secret into "null" instead of throwing; the HMAC result is
        // Base64-encoded and then URL-encoded for the query.
        byte[] signData = hmacSha1(stringToSign.toString(), (UploadConfig.ossAccessKeySecret + "").getBytes("UTF-8"));

        String signature = new String(new Base64().encode(signData), "UTF-8");

        return URLEncoder.encode(signature, "UTF-8");
    }

    /**
     * Returns the raw 20-byte HMAC-SHA1 of the UTF-8 string under the given key bytes.
     */
    private byte[] hmacSha1(String stringToSign, byte[] keyValue)
            throws NoSuchAlgorithmException, InvalidKeyException, UnsupportedEncodingException {
        final String ALGORITHM_NAME = "HmacSHA1";
        SecretKey key = new SecretKeySpec(keyValue, ALGORITHM_NAME);
        Mac mac = Mac.getInstance(ALGORITHM_NAME);
        mac.init(key);

        return mac.doFinal(stringToSign.getBytes("UTF-8"));
    }

    /**
     * Reports success with the upload response whenever a listener is given; nothing about the
     * snapshot job is passed on.
     */
    private void notifyResult(String uploadResponse, UploadCallbacks.UploadCallback listener) {
        if (listener != null) {
            listener.onSuccess(uploadResponse);
        }
    }

    /**
     * Hashes the key plus Math.random() and hex-encodes the digest; if the digest cannot be made,
     * up to the first 20 characters of the unhashed text are returned instead.
     */
    private String generateNonce(String objectKey) {
        String nonce = objectKey + Math.random();
        try {
            MessageDigest digest = MessageDigest.getInstance("");
            digest.reset();
            digest.update(nonce.getBytes("UTF-8"));
            byte[] bytes = digest.digest();

            // 将字节数组转换为16进制字符串
            StringBuilder strBuilder = new StringBuilder();
            for (int i = 0; i < bytes.length; i++) {
                // Masking with 0xff makes negative bytes positive, so -1 gives "ff" and not
                // "ffffffff"; single-digit results such as "a" are padded to "0a" so each byte
                // takes two characters.
                String temp = Integer.toHexString(bytes[i] & 0xff);
                if (temp.length() == 1) {
                    strBuilder.append("0").append(temp);
                } else {
                    strBuilder.append(temp);
                }
            }
            return strBuilder.toString();
        } catch (Exception e) {
            e.printStackTrace();
            nonce = String.valueOf(nonce);
            return nonce.substring(0, Math.min(nonce.length(), 20));
        }
    }

    private String currentTimestamp() {
        TimeZone gmtTimeZone = new SimpleTimeZone(0, "GMT");
        timeFormat.setTimeZone(gmtTimeZone);
        // Formats the current time in GMT as year-month-day, a literal T, hour:minute:second and a
        // literal Z.
        return timeFormat.format(new Date());
    }

    private String buildSnapshotConfig(String bucket, String objectKey) {
        // Built by string concatenation without escaping; the output object goes to the given
        // bucket in the same fixed location as the input, with a fixed Time value.
        String snapshotConfig =
                "{"
                        + "\"OutputFile\": {"
                        + "\"Bucket\": \"" + bucket + "\","
                        + "\"Location\": \"" + "oss-cn-hangzhou" + "\","
                        + "\"Object\": \"" + objectKey + "\""
                        + "},"
                        + "\"Time\": \"" + "5" + "\""
                        + "}";
        return snapshotConfig;
    }

    private String buildInput(String bucket, String objectKey) {
        // Names the uploaded video object in the fixed location as the job's source.
        String input =
                "{"
                        + "\"Bucket\":" + "\"" + bucket + "\","
                        + "\"Location\":" + "\"" + "oss-cn-hangzhou" + "\","
                        + "\"Object\":"
                        + "\"" + objectKey + "\""
                        + "}";
        return input;
    }
}
