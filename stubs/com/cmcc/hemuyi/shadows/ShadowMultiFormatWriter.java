// Stand-in for a camera in set-up mode looking at the QR code the phone shows (zxing's MultiFormatWriter
// draws it): a Robolectric shadow that draws the code as zxing does and lets the stand-in camera read its
// text. The add-camera page shows one code (product code, account, password, SSID, Wi-Fi password,
// client id[, MAC]) or two in turn ("1": product code, account, password, client id; "2": product code,
// SSID, Wi-Fi password[, MAC]); once the camera has the account and the Wi-Fi, it joins them as with
// the Wi-Fi broadcast (World.provision) and the cloud tells the app "insert".
package com.cmcc.hemuyi.shadows;

import com.cmcc.hemuyi.standin.World;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.Map;

@Implements(value = MultiFormatWriter.class, isInAndroidSdk = false)
public class ShadowMultiFormatWriter {
	private static String user, ssid, password, joined;
	private static World joinedIn;

	@Implementation
	protected BitMatrix encode(String contents, BarcodeFormat format, int width, int height) throws WriterException {
		return encode(contents, format, width, height, null);
	}

	@Implementation
	protected BitMatrix encode(String contents, BarcodeFormat format, int width, int height, Map<EncodeHintType, ?> hints) throws WriterException {
		// Only QR codes are drawn here, and any other format throws IllegalArgumentException.
		// zxing's MultiFormatWriter also encodes formats such as CODE_128, EAN_13 and DATA_MATRIX.
		if (format != BarcodeFormat.QR_CODE) throw new IllegalArgumentException("No encoder available for format " + format);
		// Unlike zxing, encoding here also reads the text (scan) and may provision a camera.
		scan(contents);
		return new QRCodeWriter().encode(contents, format, width, height, hints);
	}

	private static synchronized void scan(String text) {
		String[] l = text.split("\n");
		if (l.length >= 6) {
			user = l[1]; ssid = l[3]; password = l[4];
		} else if (text.startsWith("1") && l.length == 4) {
			user = l[1];
		} else if (text.startsWith("2") && l.length >= 3) {
			ssid = l[1]; password = l[2];
		} else {
			return;
		}
		final String key = user + "\n" + ssid + "\n" + password;
		if (user == null || ssid == null || key.equals(joined) && World.get() == joinedIn) return;
		joined = key;
		joinedIn = World.get();
		final String u = user, s = ssid, p = password;
		World.post(() -> {
			World.Camera c = World.get().provision(u, s, p, null);
			if (c == null) return;
			ShadowP2PWrapper.message(ShadowP2PWrapper.peerId(c),
					"{\"action\":\"insert\",\"deviceid\":\"" + c.deviceId + "\"}");
			ShadowP2PWrapper.presence(c);
		});
	}
}
