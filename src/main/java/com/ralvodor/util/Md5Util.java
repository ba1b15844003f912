/*
 * Returns the 32-character lowercase hex MD5 of the string's UTF-8 bytes; on any exception it
 * falls back to the input's first 20 characters.
 */
package com.ralvodor.util;

import java.security.MessageDigest;

public class Md5Util {

    public static String md5(String p_content) {
        try {
            MessageDigest msgDigest = MessageDigest.getInstance("MD5");
            msgDigest.reset();
            msgDigest.update(p_content.getBytes("UTF-8"));
            byte[] digest = msgDigest.digest();

            StringBuilder hashStr = new StringBuilder();

            for (int i = 0; i < digest.length; i++) {
                // Masking with 0xFF makes a negative byte such as -1 print as "ff"; a value like
                // 0x0A prints as "a" and gets the leading 0 below.
                String subStr = Integer.toHexString(digest[i] & 0xFF);
                if (subStr.length() == 1) {
                    hashStr.append("0").append(subStr);
                } else {
                    hashStr.append(subStr);
                }
            }

            return hashStr.toString();

        } catch (Exception ex) {
            ex.printStackTrace();

            String result = String.valueOf(p_content);
            // A null input fails in getBytes and lands here, returning "null".
            return result.substring(0, Math.min(result.length(), 20));
        }
    }
}
