// Stand-in for the cloud's file download (/core/v1/file/download?token=..&fileId=..): a cloud clip's bytes.
// The world holds no video data, so a clip's content is computed from its record: size bytes drawn from its id.
// Also the clip images (/core/v1/image/download and image/tn/download ?file_id=): a 16:9 PNG of one colour drawn from its id
// (the same kind of picture is a camera's preview, Cameras.preview).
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

	static void image(HttpExchange ex, String q) throws IOException {
		World w = World.get();
		World.Account a = w.byToken(Routes.param(q, "token"));
		boolean hit = false;
		synchronized (w) {
			for (World.Camera c : a == null ? new java.util.ArrayList<World.Camera>() : w.camerasOf(a))
				for (World.Item f : c.files)
					hit |= f.id.equals(Routes.param(q, "file_id")) && "image".equals(f.type);
		}
		if (!hit) {
			Routes.send(ex, 404, "text/plain", "no such image");
			return;
		}
		png(ex, Routes.param(q, "file_id"));
	}

	/** A 16:9 PNG of one colour drawn from the seed (a clip image's id, a promotion picture's path). */
	static void png(HttpExchange ex, String seed) throws IOException {
		png(ex, seed.hashCode());
	}

	/** A 16:9 PNG of the one colour rgb (a public camera's picture: its preview's colour, as Cameras.preview draws it). */
	static void png(HttpExchange ex, int rgb) throws IOException {
		java.io.ByteArrayOutputStream b = png(rgb);
		ex.getResponseHeaders().set("Content-Type", "image/png");
		ex.sendResponseHeaders(200, b.size());
		try (OutputStream o = ex.getResponseBody()) {
			b.writeTo(o);
		}
	}

	/** A 16:9 PNG (160x90) of the one colour rgb. */
	static java.io.ByteArrayOutputStream png(int rgb) throws IOException {
		java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(160, 90, java.awt.image.BufferedImage.TYPE_INT_RGB);
		for (int y = 0; y < 90; y++)
			for (int x = 0; x < 160; x++) img.setRGB(x, y, rgb);
		java.io.ByteArrayOutputStream b = new java.io.ByteArrayOutputStream();
		javax.imageio.ImageIO.write(img, "png", b);
		return b;
	}
}
