// Stand-in for the broadcast loop of the Wi-Fi set-up libraries (ezlink, slink): while the app sends, the
// stand-in camera in set-up mode hears the settings once and joins the Wi-Fi they name; when that is the
// world's Wi-Fi, it joins the account they name (its token, else the app's signed-in session) and the
// cloud tells the app "insert" with the camera's id. With a wrong Wi-Fi it stays offline. Settings that name the
// phone's port (smart-config) also get the camera's handshake with the phone, on loopback only: 0x5001 (asks
// for the account), then 0x5003 with result "0".
package com.cmcc.hemuyi.shadows;

import com.arcsoft.privarex.AppConfig;
import com.cmcc.hemuyi.standin.World;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

class SenderLoop {
	private byte[] content;
	private boolean running;
	private boolean heard;

	synchronized void open() {
		heard = false;
	}

	synchronized boolean setContent(byte[] data) {
		content = data;
		heard = false;
		return data != null && data.length > 0;
	}

	/** Sends until exit(); the camera hears the first round. */
	boolean run() {
		synchronized (this) {
			if (content == null) return false;
			running = true;
			if (!heard) {
				heard = true;
				final JsonObject settings = settings(content);
				final String mac = mac(content);
				// A hub waiting in set-up mode (see Hubs) is the one that hears them; no camera then.
				if (settings != null && World.get().iot("setup").isEmpty()) World.post(() -> {
					World.Camera c = World.get().provision(str(settings, "token"), str(settings, "ssid"), str(settings, "pwd"), mac);
					if (c == null) return;
					if (settings.has("port")) handshake(settings.get("port").getAsInt());
					ShadowP2PWrapper.message(ShadowP2PWrapper.peerId(c),
							"{\"action\":\"insert\",\"deviceid\":\"" + c.deviceId + "\"}");
					ShadowP2PWrapper.presence(c);
				});
			}
			while (running) {
				try {
					wait();
				} catch (InterruptedException e) {
					return false;
				}
			}
		}
		return true;
	}

	synchronized boolean exit() {
		running = false;
		notifyAll();
		return true;
	}

	/**
	 * The settings as JSON: sent as they are (slink), or, from the app's smart-config page, after the
	 * camera's 6-byte MAC and 2 reserved bytes, encrypted under the product key the camera shares
	 * (AES under the MD5 of key and secret, as CodecUtils.encryptString). Null when unreadable.
	 */
	private static JsonObject settings(byte[] data) {
		JsonObject o = json(new String(data, StandardCharsets.UTF_8));
		if (o != null || data.length <= 8) return o;
		try {
			String key = AppConfig.DefaultVideoSize.getKey() + AppConfig.DefaultVideoSize.getSecret();
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
			cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(MessageDigest.getInstance("MD5").digest(key.getBytes(StandardCharsets.UTF_8)), "AES"));
			return json(new String(cipher.doFinal(Arrays.copyOfRange(data, 8, data.length)), StandardCharsets.UTF_8));
		} catch (Exception e) {
			return null;
		}
	}

	/** The MAC of the camera a smart-config packet is for (its first 6 bytes); none in slink's plain settings. */
	private static String mac(byte[] data) {
		if (json(new String(data, StandardCharsets.UTF_8)) != null || data.length <= 8) return null;
		StringBuilder mac = new StringBuilder();
		for (int i = 0; i < 6; i++) mac.append(String.format("%02x", data[i] & 255));
		return mac.toString();
	}

	/** The camera's two connections to the phone at 127.0.0.1:port; each packet is length, command, content. */
	private static void handshake(int port) {
		for (int i = 0; i < 50; i++) {
			try (Socket s = new Socket("127.0.0.1", port)) {
				s.setSoTimeout(5000);
				s.getOutputStream().write(ByteBuffer.allocate(8).putInt(0).putInt(0x5001).array());
				while (s.getInputStream().read() >= 0) ;
				break;
			} catch (IOException e) {
				try {
					Thread.sleep(100);
				} catch (InterruptedException ie) {
					return;
				}
			}
		}
		try (Socket s = new Socket("127.0.0.1", port)) {
			s.getOutputStream().write(ByteBuffer.allocate(9).putInt(1).putInt(0x5003).put((byte) '0').array());
		} catch (IOException e) {
			// the phone stopped listening
		}
	}

	private static JsonObject json(String text) {
		try {
			return new JsonParser().parse(text).getAsJsonObject();
		} catch (RuntimeException e) {
			return null;
		}
	}

	private static String str(JsonObject o, String name) {
		return o != null && o.has(name) && !o.get(name).isJsonNull() ? o.get(name).getAsString() : null;
	}
}
