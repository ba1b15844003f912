/*
 * Thin wrappers over Android's Base64: encoding adds no line breaks, and decoding with DEFAULT
 * also accepts text that contains them.
 */
package com.ralvodor.http;

import android.util.Base64;

/**
 * Base64 text for binary data (standard alphabet, no line breaks), as the encrypted API data and the
 * tracker's signatures use it.
 */
public class Base64Codec {

    public static String encodeBase64(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }

    public static byte[] decodeBase64(String text) {
        return Base64.decode(text, Base64.DEFAULT);
    }
}
