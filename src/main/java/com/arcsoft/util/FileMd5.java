/*
 * Computes a file's MD5 as a 32-character lowercase hex string. computeMd5 streams the file
 * through one MessageDigest, which is created in the static initializer and shared by every call,
 * then toHex turns the 16-byte result into two HEX_DIGITS characters per byte. On an open or read
 * error it returns null.
 */
package com.arcsoft.util;

import android.util.Log;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class FileMd5 {
	protected static MessageDigest digest = null;
	static {
		try {
			// If MD5 is unavailable, the error is logged and digest stays null.
			digest = MessageDigest.getInstance("MD5");
		} catch (NoSuchAlgorithmException e) {
			Log.e("FileMD5", "MessageDigest init failed");
			e.printStackTrace();
		}
	}

	// 计算文件MD5
	public static synchronized String computeMd5(File file) {
		String ret = null;

		// The digest is shared static state, so calls are serialized to keep their data
		// apart. The reset clears any input left by an earlier failed call.
		digest.reset();

		FileInputStream in = null;
		try {
			in = new FileInputStream(file);

			byte[] buffer = new byte[8192];
			int bytesRead;

			while ((bytesRead = in.read(buffer)) != -1) {
				// Only bytesRead bytes are hashed, so stale data left in the buffer after a short
				// final read is excluded.
				digest.update(buffer, 0, bytesRead);
			}

			// digest() also resets the digest, leaving it clean for the next call.
			ret = toHex(digest.digest());
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			closeQuietly(in);
		}

		return ret;
	}

	protected static final char[] HEX_DIGITS = { '0', '1', '2', '3', '4', '5',
			'6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };

	private static String toHex(byte[] data) {
		return toHex(data, 0, data.length);
	}

	private static String toHex(byte[] data, int offset, int length) {
		StringBuffer hexBuffer = new StringBuffer(length * 2);
		final int end = offset + length;

		for (int i = offset; i < end; i++) {
			appendHexByte(data[i], hexBuffer);
		}

		return hexBuffer.toString();
	}

	private static void appendHexByte(byte byt, StringBuffer hexBuffer) {
		// Masking before the shift stops sign extension from producing a negative index, so for
		// example byte 0xA7 gives top index 10 ('a') and bottom index 7, which makes "a7".
		char topNibble = HEX_DIGITS[(byt & 0xF0) >> 4];
		char bottomNibble = HEX_DIGITS[byt & 0xF];

		hexBuffer.append(topNibble);
		hexBuffer.append(bottomNibble);
	}

	private static void closeQuietly(Closeable c) {
		if (null != c) {
			try {
				c.close();
			} catch (Throwable ignored) {
			}
		}
	}
}
