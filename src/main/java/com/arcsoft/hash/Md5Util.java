/*
 * Computes the MD5 digest of a string's bytes in the platform default charset and returns it as
 * lowercase hex, two characters per byte, or an empty string if MD5 is unavailable.
 */
package com.arcsoft.hash;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Util {

	public final static String md5(String s) {
		String ret = "";
		try {
			MessageDigest digester = MessageDigest.getInstance("MD5");
			digester.update(s.getBytes());
			byte[] messageDigest = digester.digest();
			StringBuffer hexString = new StringBuffer();
			for (int i = 0; i < messageDigest.length; i++) {
				// Masking with 0xFF makes the byte unsigned: byte -1 gives "ff", and byte 10 gives
				// "a", which the loop pads to "0a".
				String hex = Integer.toHexString(0xFF & messageDigest[i]);
				while (hex.length() < 2) {
					hex = "0" + hex;
				}
				hexString.append(hex);
			}
			ret = hexString.toString();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		return ret;
	}
}
