/*
 * Builds a Qiniu upload token from the keys in UploadConfig. A JSON put policy naming bucket:key
 * and a deadline is encoded in URL-safe base64, then HMAC-SHA1 is computed over that encoded text.
 * The result joins access key, signature and encoded policy with colons.
 */
package com.ralvodor.upload;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Qiniu upload tokens, signed on the client with the configured access key: a put policy for
 * bucket:key valid for one hour, URL-safe base64 encoded and HMAC-SHA1 signed.
 */
public class UploadTokens {

    private static final long VALID_SECONDS = 3600;

    /** reqCode is the caller's request time; the token is valid for an hour from now. */
    public static String getUploadToken(String key, String bucket, long reqCode) throws Exception {
        // reqCode plays no part in the token; the deadline comes only from the clock.
        if (UploadConfig.qiniuAccessKey.isEmpty() || UploadConfig.qiniuSecretKey.isEmpty()) {
            throw new IllegalStateException("no upload key configured");
        }
        // Seconds since the epoch plus 3600: a clock of 1,700,000,000,000 ms gives a deadline of
        // 1,700,003,600.
        long deadline = System.currentTimeMillis() / 1000 + VALID_SECONDS;
        String policy = "{\"scope\":\"" + bucket + ":" + key + "\",\"deadline\":" + deadline + "}";
        String encodedPolicy = urlSafe(policy.getBytes(StandardCharsets.UTF_8));
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(new SecretKeySpec(UploadConfig.qiniuSecretKey.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
        String sign = urlSafe(mac.doFinal(encodedPolicy.getBytes(StandardCharsets.UTF_8)));
        return UploadConfig.qiniuAccessKey + ":" + sign + ":" + encodedPolicy;
    }

    private static String urlSafe(byte[] data) {
        // NO_WRAP keeps the output on one line, since a line break inside a part would spoil the
        // colon-joined token.
        return Base64.encodeToString(data, Base64.URL_SAFE | Base64.NO_WRAP);
    }
}
