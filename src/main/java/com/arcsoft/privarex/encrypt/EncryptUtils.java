/*
 * Wraps a native cipher from the "encrypt" library. encryptString pads the output buffer to a
 * multiple of 16 bytes and returns it as uppercase hex, and decryptString decodes the hex,
 * decrypts it and trims the padding. decrypt(String) applies the native decryption to a whole
 * file. For empty input, or when the native call returns a length of 0 or less, the string methods
 * return their input unchanged.
 */
package com.arcsoft.privarex.encrypt;

/********
 * 加密工具类 
 *
 */
public class EncryptUtils{
	static {
		System.loadLibrary("encrypt");
	}

	public static String encryptString(String str) {
		String ret = str;
		if (!android.text.TextUtils.isEmpty(str)) {
			// Uses the platform default charset, as does the new String in decryptString, so both
			// directions decode with the same charset.
			byte[] bstr = str.getBytes();
			int len = bstr.length;
			byte[] data;
			// Example: 20 input bytes get a 32-byte output buffer and 32 bytes get 32; the input
			// array is not padded, and the native call receives the original length.
			if (len % 16 == 0)
				data = new byte[len];
			else
				data = new byte[(len / 16 + 1) * 16];
			len = encrypt(bstr, data, len);
			if (len > 0) {
				// The whole buffer is hex-encoded whatever length was returned, so 32 bytes always
				// give 64 hex characters.
				ret = bytesToHex(data);
			}
		}
		return ret;
	}
	
	public static String decryptString(String str) {
		String ret = str;
		if (!android.text.TextUtils.isEmpty(str)) {
			byte[] bstr = hexToBytes(str);
			byte[] data = new byte[bstr.length];
			int len = decrypt(bstr, data, bstr.length);
			if (len > 0) {
				ret = new String(data);
				// Bytes the native call did not write stay zero, and trim removes them together
				// with any other leading or trailing character up to U+0020.
				ret = ret.trim();
			}
		}
		return ret;
	}
	
	private static byte[] hexToBytes(String hex) {
		// An odd trailing hex character is ignored, and any non-hex pair makes Integer.valueOf
		// throw NumberFormatException; for example, "FF" becomes 255, stored as byte -1.
		int len = hex.length() / 2;
		int i = 0, pos = 0;
		byte[] data = new byte[len];
		String byteOfStr = "";
		Integer byteOfInt = 0;
		for (i = 0, pos = 0; i < len; i++) {
			byteOfStr = hex.substring(pos, pos + 2);
			byteOfInt = Integer.valueOf(byteOfStr, 16);
			data[i] = byteOfInt.byteValue();
			pos += 2;
		}
		
		return data;
	}

	private static String bytesToHex(byte[] byteArray) { 
		if (byteArray == null)
			return "";
		StringBuffer strBuf = new StringBuffer(byteArray.length * 2);
		for (int i = 0; i < byteArray.length; i++) {
			appendHexByte(strBuf, byteArray[i]);
		}			
		return strBuf.toString();
	}

	private static void appendHexByte(StringBuffer strBuf, byte b) {
		// b >> 4 sign-extends negative bytes, and masking with 0x0f keeps only the high nibble, so
		// byte -1 becomes "FF".
		strBuf.append("0123456789ABCDEF".charAt((b >> 4) & 0x0f)).append(
				"0123456789ABCDEF".charAt(b & 0x0f));
	}

	private static native int encrypt(byte[] in, byte[] out, int len);

	private static native int decrypt(byte[] in, byte[] out, int len);

	/** Decrypts a whole file; null when it cannot be read or decrypted. */
	public static String decrypt(String path) {
		try {
			byte[] in = java.nio.file.Files.readAllBytes(new java.io.File(path).toPath());
			byte[] out = new byte[in.length];
			int len = decrypt(in, out, in.length);
			// Unlike decryptString, the file result is cut to the length returned by the native
			// call before trimming.
			return len > 0 ? new String(out, 0, len).trim() : null;
		} catch (java.io.IOException e) {
			return null;
		}
	}

	public static String decryptJpgString(String str) {
		byte[] bstr = str.getBytes();
		// A zero byte is appended after the string's bytes; for example, 10 bytes become an
		// 11-byte array ending in 0, which is then passed to the native call.
		byte[] nstr = new byte[bstr.length + 1];
		System.arraycopy(bstr, 0, nstr, 0, bstr.length);
		nstr[bstr.length] = 0;
		return decryptCharFromJpg(nstr);
	}

	private static native String decryptCharFromJpg(byte[] in);

}
