// Stand-in for the cameras' command handling (the camera firmware's side of the command protocol carried
// over P2P/XMPP or the websocket relay): a camera answers each request from its state in the stand-in
// cloud (World) and the request sent, and keeps what a request sets.
package com.cmcc.hemuyi.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.Map;

public class Cameras {
	/**
	 * The reply to one request {msgSession, msgSequence, msgCategory:"camera", msgContent:{request,
	 * subRequest, requestParams}}: the same session and sequence, with msgContent {response (0 ok),
	 * responseRequest, responseSubRequest, responseParams}. A request with parameters sets them; one
	 * without reads what is set. Null when the message is no camera request.
	 */
	public static String answer(World.Camera c, String message) {
		JsonObject req;
		try {
			req = new JsonParser().parse(message).getAsJsonObject();
		} catch (RuntimeException e) {
			return null;
		}
		if (!"camera".equalsIgnoreCase(str(req.get("msgCategory"))) || !req.has("msgContent")) return null;
		JsonObject content = req.getAsJsonObject("msgContent");
		String request = str(content.get("request")), sub = str(content.get("subRequest"));
		String key = request + "." + sub;
		JsonObject values;
		boolean joins = false;
		synchronized (World.get()) {
			values = c.params.computeIfAbsent(key, k -> new JsonObject());
			JsonElement p = content.get("requestParams");
			if (p != null && p.isJsonObject() && p.getAsJsonObject().size() > 0) {
				for (Map.Entry<String, JsonElement> e : p.getAsJsonObject().entrySet())
					values.add(e.getKey(), e.getValue());
				if ("1815".equals(request) && values.has("value")) World.get().profile(c).iStatus = values.get("value").getAsInt(); // 1815: turn the camera on (1) or off (4)
				if ("1793.30".equals(key) && values.has("value")) World.get().profile(c).iHDVideo = values.get("value").getAsJsonPrimitive().isBoolean() ? (values.get("value").getAsBoolean() ? 1 : 0) : values.get("value").getAsInt(); // 30: HD video (0 off, 1 on, 2 auto; the player's menu sends on/off)
				if ("1793.17".equals(key) && (joins = joins(str(values.get("ssid")), str(values.get("key")))))
					World.get().profile(c).sWifiNetWork = str(values.get("ssid")); // 17: the camera joins the Wi-Fi sent
				World.get().save();
				if ("1815".equals(request)) announceStatus(c);
			}
			values = values.deepCopy();
		}
		JsonObject reply = new JsonObject();
		reply.add("msgSession", req.get("msgSession"));
		reply.add("msgSequence", req.get("msgSequence"));
		reply.addProperty("msgCategory", "camera");
		reply.addProperty("msgTimeStamp", System.currentTimeMillis());
		JsonObject out = new JsonObject();
		out.addProperty("response", 0);
		out.add("responseRequest", content.get("request"));
		out.add("responseSubRequest", content.get("subRequest"));
		out.add("responseParams", "1792.16".equals(key) ? wifiList(c) : values);
		reply.add("msgContent", out);
		if ("1793.30".equals(key) || joins) com.cmcc.hemuyi.shadows.ShadowSetting.reboot(c); // command 30 (HD video): the camera restarts with it; on a new Wi-Fi it goes off line and comes back on it
		if ("4097".equals(request) && values.has("version")) Firmware.upgrade(c, req.get("msgSession"), values); // 4097: fetch and install the firmware sent
		return reply.toString();
	}

	/** A camera tells the app its new status (1816: 1 on, 4 turned off), as it does after being turned on or off. */
	public static void announceStatus(World.Camera c) {
		JsonObject m = new JsonObject(), content = new JsonObject(), params = new JsonObject();
		params.addProperty("value", World.get().profile(c).iStatus);
		content.addProperty("request", 1816);
		content.addProperty("subRequest", 0);
		content.add("requestParams", params);
		m.addProperty("msgCategory", "camera");
		m.addProperty("msgTimeStamp", System.currentTimeMillis());
		m.add("msgContent", content);
		com.cmcc.hemuyi.shadows.ShadowP2PWrapper.message(c.deviceId, m.toString());
	}

	/**
	 * The answer on a P2P data channel to the preview request (12 bytes, big-endian: 1809, session,
	 * sequence): 34577, the session, the picture's length, then the picture: a 16:9 PNG of one colour
	 * drawn from the camera's id, ciphered as the app keeps thumbnails (the app's own FileCipher). Null for
	 * other data.
	 */
	public static byte[] preview(World.Camera c, byte[] request) {
		java.nio.ByteBuffer req = java.nio.ByteBuffer.wrap(request);
		if (request.length != 12 || req.getInt() != 1809) return null;
		byte[] png;
		try {
			java.io.File f = java.io.File.createTempFile("preview", ".png");
			java.nio.file.Files.write(f.toPath(), Clips.png(new java.util.Random(c.deviceId.hashCode()).nextInt()).toByteArray());
			com.arcsoft.privarex.utils.FileCipher.cipherFile(f.getPath());
			png = java.nio.file.Files.readAllBytes(f.toPath());
			f.delete();
		} catch (java.io.IOException e) {
			throw new java.io.UncheckedIOException(e);
		}
		return java.nio.ByteBuffer.allocate(12 + png.length).putInt(34577).putInt(req.getInt()).putInt(png.length).put(png).array();
	}

	/** Whether a camera can join that Wi-Fi: the world's, with its key (any, when the world names none), as in set-up. */
	private static boolean joins(String ssid, String key) {
		World w = World.get();
		return (w.wifiSsid == null || w.wifiSsid.equals(ssid)) && (w.wifiPassword == null || w.wifiPassword.equals(key));
	}

	/** The networks a camera sees: the world's home Wi-Fi (if set) and the one it is on, joined when the camera is on it. */
	private static JsonArray wifiList(World.Camera c) {
		JsonArray list = new JsonArray();
		for (String ssid : new java.util.LinkedHashSet<>(java.util.Arrays.asList(World.get().wifiSsid, World.get().profile(c).sWifiNetWork))) {
			if (ssid == null || ssid.isEmpty()) continue;
			JsonObject ap = new JsonObject();
			ap.addProperty("bssid", String.format("02:00:00:%02x:%02x:%02x", ssid.hashCode() >> 16 & 255, ssid.hashCode() >> 8 & 255, ssid.hashCode() & 255));
			ap.addProperty("ssid", ssid);
			ap.addProperty("encryption", World.get().wifiPassword == null ? "" : "WPA2-PSK");
			ap.addProperty("signal", 4); // a level of 0-5, as the app draws it
			ap.addProperty("connected", ssid.equals(World.get().profile(c).sWifiNetWork) ? 1 : 0);
			list.add(ap);
		}
		return list;
	}

	private static String str(JsonElement e) {
		return e == null || e.isJsonNull() ? "" : e.getAsString();
	}
}
