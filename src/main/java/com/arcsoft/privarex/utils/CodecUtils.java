/*
 * Two static byte helpers: one turns MAC text into raw bytes, the other encrypts with AES under a
 * key derived from a string.
 */
package com.arcsoft.privarex.utils;

import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Byte codecs of the camera set-up packets.
 */
public class CodecUtils {

	/** "AA:BB:CC:DD:EE:FF" or "AABBCCDDEEFF" to 6 bytes; null when it is no MAC address. */
	public static byte[] macToBytes(String mac) {
		// Null becomes "", which then fails the pattern and returns null. Both ':' and '-'
		// separators are stripped, so "aa-bb-cc-dd-ee-ff" works too.
		String hex = mac == null ? "" : mac.replace(":", "").replace("-", "");
		if (!hex.matches("[0-9a-fA-F]{12}")) {
			return null;
		}
		byte[] out = new byte[6];
		for (int i = 0; i < 6; i++) {
			// Each hex pair is one byte: parseInt gives 0 to 255 and the cast keeps the low 8
			// bits, so "FF" becomes -1.
			out[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
		}
		return out;
	}

	/** AES of data under the MD5 of key. */
	public static byte[] encryptString(String key, byte[] data) {
		try {
			// MD5 gives 16 bytes, which is an AES-128 key.
			byte[] k = MessageDigest.getInstance("MD5").digest(key.getBytes("UTF-8"));
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(k, "AES"));
			return cipher.doFinal(data);
		} catch (Exception e) {
			// Checked failures are rethrown unchecked, so a caller gets either the encrypted bytes
			// or an exception.
			throw new IllegalStateException(e);
		}
	}
}
