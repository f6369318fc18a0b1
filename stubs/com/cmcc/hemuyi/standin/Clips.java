// Stand-in for the cloud's file download (/core/v1/file/download?token=..&fileId=..): a cloud clip's bytes.
// The world holds no video data, so a clip's content is computed from its record: size bytes drawn from its id.
package com.cmcc.hemuyi.standin;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Random;

class Clips {
	/** Sends the file fileId of a camera the token's account sees, or 404 / 401. */
	static void download(HttpExchange ex, String q) throws IOException {
		World w = World.get();
		World.Account a = w.byToken(Routes.param(q, "token"));
		if (a == null) {
			Routes.send(ex, 401, "text/plain", "invalid token");
			return;
		}
		World.Item hit = null;
		synchronized (w) {
			for (World.Camera c : w.camerasOf(a))
				for (World.Item f : c.files)
					if (f.id.equals(Routes.param(q, "fileId"))) hit = f;
		}
		if (hit == null) {
			Routes.send(ex, 404, "text/plain", "no such file");
			return;
		}
		byte[] b = new byte[(int) hit.size];
		new Random(hit.id.hashCode()).nextBytes(b);
		ex.getResponseHeaders().set("Content-Type", "video/mp4");
		ex.sendResponseHeaders(200, b.length);
		try (OutputStream o = ex.getResponseBody()) {
			o.write(b);
		}
	}
}
