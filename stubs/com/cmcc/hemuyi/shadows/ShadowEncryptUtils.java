// Stand-in for the native libencrypt behind com.arcsoft.privarex.encrypt.EncryptUtils: a Robolectric
// shadow that encrypts and decrypts nothing (every call reports no output), so hidden data stays hidden.
package com.cmcc.hemuyi.shadows;

import com.arcsoft.privarex.encrypt.EncryptUtils;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = EncryptUtils.class, isInAndroidSdk = false)
public class ShadowEncryptUtils {
	/**
	 * Replaces the class's static initializer, so none of its static setup runs.
	 */
	@Implementation
	protected static void __staticInitializer__() {
	}

	@Implementation
	protected static int encrypt(byte[] in, byte[] out, int len) {
		return 0;
	}

	@Implementation
	protected static int decrypt(byte[] in, byte[] out, int len) {
		return 0;
	}

	@Implementation
	protected static String decryptCharFromJpg(byte[] in) {
		return null;
	}
}
