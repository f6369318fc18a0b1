// Stand-in for a camera's firmware upgrade (the camera firmware's side of command 4097): after its reply the
// camera fetches the package from the url sent, reports the download as further 4097 replies (response 0 with
// size and totalSize; size equal to totalSize means installing), installs the version sent and reports it
// upgraded (response -1073741564), or reports -1 when it can't get the package.
package com.cmcc.hemuyi.standin;

import com.cmcc.hemuyi.shadows.ShadowP2PWrapper;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

final class Firmware {
	private Firmware() {}

	static void upgrade(World.Camera c, JsonElement session, JsonObject params) {
		World.post(() -> {
			int total;
			try (java.io.InputStream in = new java.net.URL(params.get("url").getAsString()).openStream()) {
				total = in.readAllBytes().length;
			} catch (Exception e) {
				total = 0;
			}
			if (total == 0 || !params.has("version")) {
				send(c, session, -1, null);
				return;
			}
			for (int size : new int[] { total / 2, total }) {
				JsonObject p = new JsonObject();
				p.addProperty("size", size);
				p.addProperty("totalSize", total);
				send(c, session, 0, p);
			}
			synchronized (World.get()) {
				c.firmware = params.get("version").getAsString();
				World.get().save();
			}
			send(c, session, -1073741564, null);
		});
	}

	/** The app's handlers match the sender with the camera's serial number. */
	private static void send(World.Camera c, JsonElement session, int response, JsonObject params) {
		JsonObject m = new JsonObject(), content = new JsonObject();
		m.add("msgSession", session);
		m.addProperty("msgCategory", "camera");
		m.addProperty("msgTimeStamp", System.currentTimeMillis());
		content.addProperty("response", response);
		content.addProperty("responseRequest", 4097);
		content.addProperty("responseSubRequest", 0);
		if (params != null) content.add("responseParams", params);
		m.add("msgContent", content);
		ShadowP2PWrapper.message(c.deviceId, m.toString());
	}
}
