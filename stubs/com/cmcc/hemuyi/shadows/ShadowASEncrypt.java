// Stand-in for the native libasencrypt behind com.cmcc.asencrypt.ASEncrypt (QR-code payload for adding a
// camera): a Robolectric shadow passing the payload through unchanged; the stand-in cameras read it as is.
package com.cmcc.hemuyi.shadows;

import com.cmcc.asencrypt.ASEncrypt;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = ASEncrypt.class, isInAndroidSdk = false)
public class ShadowASEncrypt {
	/**
	 * Robolectric runs this empty body in place of ASEncrypt's static initializer.
	 */
	@Implementation
	protected static void __staticInitializer__() {
	}

	@Implementation
	protected static String strEncrypt(String text) {
		return text;
	}
}
