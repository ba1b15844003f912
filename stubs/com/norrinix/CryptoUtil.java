/* The Reaper ad aggregator's crypto helper for http networks: AES/CBC of a request body and its answer with the network's key and iv, and the digests of device ids. */
package com.norrinix;

import android.util.Base64;

import com.ralvodor.tracker.support.DeviceInfo;
import com.ralvodor.util.Md5Util;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class CryptoUtil {
    public static final String CIPHER_TYPE = "AES";

    /**
     * Each network's key and iv by cipher type. The app's code carries none of them, so these stay empty:
     * without a key nothing is encrypted or decrypted (null), and no request body is built.
     */
    public static final Map<String, String> KEY_MAP = new HashMap<>();
    public static final Map<String, String> IV_MAP = new HashMap<>();

    private CryptoUtil() {
    }

    /** Base64 of the AES/CBC/PKCS5 encryption of the text; null without key or iv, or on failure. */
    public static String encrypt(String text, String cipherType, String key, String iv) {
        try {
            byte[] out = cipher(Cipher.ENCRYPT_MODE, cipherType, key, iv)
                    .doFinal(text.getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(out, Base64.NO_WRAP);
        } catch (Exception e) {
            AdLog.error("CryptoUtil", "encrypt failed: " + e);
            return null;
        }
    }

    /** The text of a Base64 AES/CBC/PKCS5 answer; null without key or iv, or when it does not decrypt. */
    public static String decrypt(String base64, String cipherType, String key, String iv) {
        try {
            byte[] out = cipher(Cipher.DECRYPT_MODE, cipherType, key, iv)
                    .doFinal(Base64.decode(base64, Base64.DEFAULT));
            return new String(out, StandardCharsets.UTF_8);
        } catch (Exception e) {
            AdLog.error("CryptoUtil", "decrypt failed: " + e);
            return null;
        }
    }

    private static Cipher cipher(int mode, String cipherType, String key, String iv) throws Exception {
        if (key == null || iv == null) {
            throw new IllegalStateException("no " + cipherType + " key");
        }
        Cipher cipher = Cipher.getInstance(cipherType + "/CBC/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), cipherType),
                new IvParameterSpec(iv.getBytes(StandardCharsets.UTF_8)));
        return cipher;
    }

    public static String md5(String text) {
        return Md5Util.md5(text);
    }

    public static String sha1(String text) {
        return DeviceInfo.sha(text);
    }
}
