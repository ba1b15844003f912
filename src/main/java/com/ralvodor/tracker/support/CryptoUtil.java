/*
 * Packs payloads for transport by gzip-compressing bytes, AES-CBC encrypting them with a
 * 16-character key and Base64-encoding the result, and reverses that chain to get back a UTF-8
 * string. encryptCompressed and decryptCompressed work as a pair: each undoes the other's steps in
 * reverse order, so both sides need the same key and IV. It also holds small helpers shared by the
 * tracker classes: trimming an activity's class name, the current time in whole seconds, and debug
 * logging that only runs while TrackManager.isTracking is set.
 */
package com.ralvodor.tracker.support;

import android.app.Activity;
import android.content.Context;

import com.ralvodor.http.Base64Codec;
import org.apache.commons.codec.binary.StringUtils;
import com.ralvodor.tracker.manager.TrackManager;
import com.ralvodor.util.AppLog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class CryptoUtil {

	/**
	 * Both AES methods compare the key's character count against this value, so a 16-character
	 * ASCII key gives the 16 raw bytes that AES-128 needs.
	 */
	private static int keyLength = 16;  //Key长度：16Bytes=128bit

	/**
	 * AES加密,CBC模式
	 *
	 * @param cleartextByte 需要加密的原始数据
	 * @param keyString       密钥
	 * @return 对原始数据加密后的密文
	 */
	private static byte[] aesEncrypt(byte[] cleartextByte, String keyString) throws Exception {

		// A null or wrong-length key makes the method return null rather than throw, so callers
		// get null instead of an exception.
		if (keyString == null) {
			System.out.print("Key为空null");
			return null;
		}
		// 判断Key是否为16位
		if (keyString.length() != keyLength) {
			System.out.print("Key长度不是16位");
			return null;
		}

		byte[] rawKey = keyString.getBytes();
		//根据密匙产生AES算法的Key
		SecretKeySpec secretKeySpec = new SecretKeySpec(rawKey, "AES");
		// PKCS5 padding rounds the output up to the next 16-byte block. For example, 20 compressed
		// bytes become 32 bytes of ciphertext, and an input of exactly 16 bytes also gets a full
		// extra block and becomes 32.
		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		// Encryption and decryption must use the same IV bytes; aesDecrypt builds the identical
		// spec.
		IvParameterSpec paramSpec = new IvParameterSpec("0102030405060708".getBytes());
		cipher.init(Cipher.ENCRYPT_MODE, secretKeySpec, paramSpec);
		return cipher.doFinal(cleartextByte);
	}

	/**
	 * AES解密,CBC模式
	 *
	 * @param encryptedData 加密后的密文
	 * @param keyString       密钥
	 * @return 解密后的原文
	 */
	private static byte[] aesDecrypt(byte[] encryptedData, String keyString) throws Exception {
		// Every failure here is printed and turned into null, including a bad key, cipher setup,
		// or a padding error from a wrong key or damaged data. decryptCompressed then carries that
		// null through gzipDecompress instead of seeing an exception.
		try {
			if (keyString == null) {
				System.out.print("Key为空null");
				return null;
			}
			// 判断Key是否为16位
			if (keyString.length() != keyLength) {
				System.out.print("Key长度不是16位");
				return null;
			}

			// The key must encode to the same bytes here as in aesEncrypt, which a 16-character
			// ASCII key does.
			byte[] rawKey = keyString.getBytes("ASCII");
			//得到key
			SecretKeySpec secretKeySpec = new SecretKeySpec(rawKey, "AES");
			Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
			IvParameterSpec paramSpec = new IvParameterSpec("0102030405060708".getBytes());
			cipher.init(Cipher.DECRYPT_MODE, secretKeySpec, paramSpec);
			try {
				return cipher.doFinal(encryptedData);
			} catch (Exception exception) {
				System.out.println(exception.toString());
				return null;
			}
		} catch (Exception exception) {
			System.out.println(exception.toString());
			return null;
		}
	}

	private static byte[] gzipCompress(byte[] str) throws IOException {
		// Null or empty input is returned unchanged instead of being wrapped in a gzip stream.
		if (str == null || str.length == 0) {
			return str;
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		GZIPOutputStream gzip = new GZIPOutputStream(out);
		gzip.write(str);
		// close() writes the gzip trailer into out, so out must be read only after this call.
		gzip.close();
		return out.toByteArray();
	}

	private static byte[] gzipDecompress(byte[] bytes) throws IOException {
		// Null or empty input passes through unchanged, so a null from aesDecrypt reaches the
		// final string conversion as null.
		if (bytes == null || bytes.length == 0) {
			return bytes;
		}

		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ByteArrayInputStream in = new ByteArrayInputStream(bytes);
		GZIPInputStream ginzip = new GZIPInputStream(in);

		byte[] buffer = new byte[256];
		int offset = -1;
		// read returns -1 at end of stream. Only the count actually read is copied, because the
		// last chunk is usually shorter than 256 bytes.
		while ((offset = ginzip.read(buffer)) >= 0) {
			out.write(buffer, 0, offset);
		}
		return out.toByteArray();
	}

	private static String bytesToText(byte[] data) {
		return Base64Codec.encodeBase64(data);
	}

	/**
	 * 先压缩数据，再加密数据
	 *
	 * @param plainText 原始数据
	 * @param secretKey 密钥
	 * @return 加密后的密文
	 */
	public static String encryptCompressed(byte[] plainText, String secretKey) throws Exception {
		byte[] gzipCompressed = gzipCompress(plainText);
		byte[] encryptedData = aesEncrypt(gzipCompressed, secretKey);
		return bytesToText(encryptedData);
	}

	/**
	 * 先解密密文，再解压缩
	 *
	 * @return 解压缩后的字符串
	 */
	public static String decryptCompressed(String textContent,
										   String secretKey) throws Exception {
		// Runs the exact reverse of encryptCompressed: Base64 decode, AES decrypt, gunzip, then
		// UTF-8 decode.
		byte[] encryptedData = Base64Codec.decodeBase64(textContent);
		byte[] decryptedData = aesDecrypt(
				encryptedData, secretKey);
		byte[] ungzipped = gzipDecompress(decryptedData);
		return StringUtils.newStringUtf8(ungzipped);
	}

	public static void reportThrowable(Context ctx, Throwable exception) {
	}

	/**
	 * Requires an exact match on the trimmed name, so "ui.WelcomeActivity" counts but
	 * "WelcomeActivityV2" does not.
	 */
	public static boolean isWelcomeActivity(Activity activity) {
		if (activity == null) {
			return false;
		}
		String activityName = getActivityName(activity);
		return activityName.equals("WelcomeActivity");
	}

	/**
	 * @return 去掉包名后的activity名字
	 */
	public static String getActivityName(Activity activity) {
		// The local name can include a subpackage, e.g. "ui.WelcomeActivity". Dots are swapped for
		// "@@" before splitting because split treats '.' as a regex wildcard; the last piece,
		// "WelcomeActivity", is kept.
		String local = activity.getLocalClassName();
		if (local.contains(".")) {
			String r = local.replace(".", "@@");
			String[] grout = r.split("@@");
			local = grout[grout.length - 1];
		}
		return local;
	}

	public static long currentTimeSeconds() {
		// Integer division truncates, e.g. 12999 ms gives 12 s.
		return System.currentTimeMillis() / 1000;
	}

	public static void logTrack(String tag, String text) {
		// Each message goes to both the caller's tag and the shared "TrackUtil" tag, so all
		// tracker logs can be filtered under one tag.
		if (TrackManager.isTracking) {
			try {
				AppLog.logDebugTagged(tag, text);
				AppLog.logDebugTagged("TrackUtil", text);
			} catch (Exception e) {
				AppLog.logDebugTagged(tag,e.getMessage());
			}
		}
	}

}
