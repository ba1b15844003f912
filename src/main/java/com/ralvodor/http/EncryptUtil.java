/*
 * encryptParams and decryptResponse mirror each other. The first runs JSON text through gzipBytes,
 * encryptAesBytes and Base64; the second runs Base64 decoding, decryptAesBytes and gunzipBytes.
 * Both AES steps derive the key through keyBytes and share one IV, so request and reply must use
 * the same key string. Neither public entry point throws: on any failure it logs under the
 * encrypt_data tag and falls back to the plain input.
 */
package com.ralvodor.http;

import android.text.TextUtils;

import com.ralvodor.util.AppLog;

import org.json.JSONObject;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The wire encoding of the app's API requests and replies, as LogInterceptor reads it back:
 * the request parameters, as a JSON object, are gzipped, AES encrypted (CBC, PKCS5 padding) and Base64
 * encoded into the one parameter encrypt_data; an encrypted reply is the JSON object
 * {"encrypt_data": base64(AES(gzip(json)))}. A reply without encrypt_data is plain JSON and is passed on
 * as it is.
 */
public class EncryptUtil {

    /** The parameter (and reply field) that carries the encrypted data. */
    public static final String KEY_ENCRYPT_DATA = "encrypt_data";

    /** The same key LogInterceptor decrypts with. */
    static final String ENCRYPT_KEY = "AES_KEY_PLACEHOLDER";

    /**
     * The same IV bytes are used for every encryption and decryption, so changing them makes data
     * produced with the old bytes unreadable.
     */
    private static final byte[] IV = "0102030405060708".getBytes(StandardCharsets.US_ASCII);

    /**
     * Encrypts the request parameters into one encrypt_data parameter. The clientid, platform and version
     * parameters stay readable beside it when the map goes into the query string (query true), as they
     * do on a POST url (RequestParam.getCommonHeaders), so the server can tell the client before
     * decrypting. On a failure the parameters are sent as they are.
     */
    public static Map<String, String> encryptParams(String url, boolean query, Map<String, String> params) {
        Map<String, String> result = new HashMap<>();
        // Null or empty parameters give an empty map, with no encrypt_data field.
        if (params == null || params.isEmpty()) {
            return result;
        }
        try {
            JSONObject json = new JSONObject();
            for (Map.Entry<String, String> e : params.entrySet()) {
                json.put(e.getKey(), e.getValue());
            }
            // Compression comes before encryption because AES output does not compress.
            byte[] data = gzipBytes(json.toString().getBytes(StandardCharsets.UTF_8));
            result.put(KEY_ENCRYPT_DATA, Base64Codec.encodeBase64(encryptAesBytes(data, ENCRYPT_KEY)));
            if (query) {
                // Only non-empty values are copied, so a missing or empty clientid leaves no key
                // at all.
                for (String key : new String[]{"clientid", "platform", "version"}) {
                    if (!TextUtils.isEmpty(params.get(key))) {
                        result.put(key, params.get(key));
                    }
                }
            }
            return result;
        } catch (Exception e) {
            AppLog.logErrorTagged("encrypt_data", "req_error " + e + ", url=" + url);
            // Returns a new map holding the plain parameters, never the caller's own map.
            return new HashMap<>(params);
        }
    }

    /**
     * Returns the plain JSON of a reply: the decrypted encrypt_data field when there is one, otherwise the
     * body unchanged.
     */
    public static String decryptResponse(String body) {
        if (TextUtils.isEmpty(body)) {
            return body;
        }
        try {
            JSONObject object = new JSONObject(body);
            // A missing field gives the null fallback, which isEmpty treats as a plain JSON reply.
            String encrypted = object.optString(KEY_ENCRYPT_DATA, null);
            if (TextUtils.isEmpty(encrypted)) {
                return body;
            }
            byte[] plain = gunzipBytes(decryptAesBytes(Base64Codec.decodeBase64(encrypted), ENCRYPT_KEY));
            return new String(plain, StandardCharsets.UTF_8);
        } catch (Exception e) {
            AppLog.logErrorTagged("encrypt_data", "resp_error " + e);
            // Invalid JSON, bad Base64, a wrong key and bad padding all end here and return the
            // body as received, so a caller cannot tell a failed decryption from a plain reply.
            return body;
        }
    }

    public static byte[] encryptAesBytes(byte[] data, String key) throws Exception {
        // With PKCS5 padding the output is always whole 16-byte blocks: 20 input bytes give 32,
        // and 16 input bytes also give 32 because a full pad block is added.
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(keyBytes(key), "AES"), new IvParameterSpec(IV));
        return cipher.doFinal(data);
    }

    public static byte[] decryptAesBytes(byte[] data, String key) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(keyBytes(key), "AES"), new IvParameterSpec(IV));
        return cipher.doFinal(data);
    }

    /** A 16-byte AES key: the key itself when it is 16 bytes long, else its MD5 digest. */
    static byte[] keyBytes(String key) throws Exception {
        // A 16-character ASCII key is used as its own bytes, while a 10-character key is hashed
        // into the 16-byte MD5 digest. Either way the cipher runs as AES-128.
        byte[] raw = key.getBytes(StandardCharsets.UTF_8);
        if (raw.length == 16) {
            return raw;
        }
        return MessageDigest.getInstance("MD5").digest(raw);
    }

    public static byte[] gzipBytes(byte[] data) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The gzip stream must be closed before the bytes are read out, because closing writes the
        // remaining compressed data and the trailer.
        try (GZIPOutputStream gzip = new GZIPOutputStream(out)) {
            gzip.write(data);
        }
        return out.toByteArray();
    }

    public static byte[] gunzipBytes(byte[] data) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (GZIPInputStream in = new GZIPInputStream(new ByteArrayInputStream(data))) {
            byte[] buf = new byte[1024];
            int n;
            // read returns -1 at the end of the stream, and each pass copies up to 1024 bytes.
            while ((n = in.read(buf)) >= 0) {
                out.write(buf, 0, n);
            }
        }
        return out.toByteArray();
    }
}
