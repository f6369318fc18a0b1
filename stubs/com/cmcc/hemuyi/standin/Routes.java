// Stand-in for the cloud's HTTP endpoints: the request handlers of the loopback servers (Server).
//  - POST with a serviceName header: the smart-home (AndLink/IoT) platform. Each service works on the
//    record kind its name carries (querySceneService -> "scene" in World.iot): query/get list it,
//    add inserts the body, update replaces by id, delete removes by id, others (execute, onoff, sort,
//    control...) record the request body on the record named by id. Replies have the platform's
//    envelope {resultCode:"000000", resultMsg, data}.
//  - /activate, /reset: the links the cloud mails (account activation, password reset).
//  - /core/v1/file/list: a camera's cloud files (the recorded-video list); its clip images are the image service's.
//  - /core/v1/file/download: a cloud clip's bytes (Clips).
//  - /core/v1/image/download, /core/v1/image/tn/download: a clip image (Clips).
//  - /download/NAME: update packages, from the "downloads" folder next to the world file.
//  - a promotion's postUrl path (World.activities): its picture.
//  - /thumbnail/SHAREID: a public camera's picture (the colour of its preview).
//  - /andlink/indexMessage: the message page (the token's messages, and its script); /andlink/readAllMessage.
//  - anything else: the H5 page at that path (the stand-in has no page content: title and query only).
package com.cmcc.hemuyi.standin;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class Routes {
	private static final Gson GSON = new Gson();

	static void install(HttpServer s) {
		s.createContext("/", ex -> {
			try {
				route(ex);
			} catch (RuntimeException e) {
				send(ex, 500, "text/plain", String.valueOf(e));
			}
		});
	}

	private static void route(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath(), q = ex.getRequestURI().getRawQuery();
		String service = ex.getRequestHeaders().getFirst("serviceName");
		if (service != null) {
			send(ex, 200, "application/json", andLink(service, ex.getRequestHeaders().getFirst("token"), body(ex)));
		} else if (path.equals("/activate")) {
			boolean ok = World.get().activate(param(q, "user"), param(q, "code"));
			page(ex, ok ? 200 : 404, ok ? "Account activated" : "Invalid link", "");
		} else if (path.equals("/reset")) {
			String pw = param(q, "password");
			if (pw == null) {
				page(ex, 200, "Reset password", "<form method=get action=/reset><input type=hidden name=user value=\""
						+ esc(param(q, "user")) + "\"><input type=hidden name=code value=\"" + esc(param(q, "code"))
						+ "\"><input type=password name=password><input type=submit></form>");
			} else {
				int r = World.get().resetPassword(param(q, "user"), param(q, "code"), pw);
				page(ex, r == 0 ? 200 : 400, r == 0 ? "Password changed" : "Invalid link", "");
			}
		} else if (path.endsWith("/core/v1/file/list")) {
			send(ex, 200, "application/json", files(param(q, "token"), param(q, "device_id")));
		} else if (path.endsWith("/core/v1/file/download")) {
			Clips.download(ex, q);
		} else if (path.startsWith("/download/")) {
			File dir = World.file() == null ? null : new File(World.file().getAbsoluteFile().getParentFile(), "downloads");
			File f = dir == null ? null : new File(dir, new File(path.substring(10)).getName());
			if (f == null || !f.isFile()) {
				send(ex, 404, "text/plain", "not found");
			} else {
				byte[] b = Files.readAllBytes(f.toPath());
				ex.getResponseHeaders().set("Content-Type", "application/octet-stream");
				ex.sendResponseHeaders(200, b.length);
				try (OutputStream o = ex.getResponseBody()) {
					o.write(b);
				}
			}
		} else if (path.contains("/core/v1/image/")) {
			Clips.image(ex, q);
		} else if (World.get().activities.stream().anyMatch(a -> path.equals(a.get("postUrl")))) {
			Clips.png(ex, path); // a promotion's picture, given by its path
		} else if (path.equals("/andlink/indexMessage")) {
			messages(ex, body(ex));
		} else if (path.equals("/andlink/readAllMessage")) {
			World w = World.get(); // the message page's Read all: the token's account has read all its messages
			World.Account a = w.byToken(param(body(ex), "token"));
			synchronized (w) {
				for (World.Message m : w.messages)
					m.read |= a != null && World.ownerKey(a).equals(m.owner);
				w.save();
			}
			send(ex, a == null ? 401 : 200, "application/json", a == null ? "{\"code\":\"401\"}" : "{\"code\":\"0\"}");
		} else if (path.contains("thumbnail")) {
			World.Camera pub = null; // a public camera's picture, by its share id
			synchronized (World.get()) {
				for (World.Camera c : World.get().cameras)
					if (c.publicShare && path.equals("/thumbnail/" + c.shareId)) pub = c;
			}
			if (pub == null) send(ex, 404, "text/plain", "no picture");
			else Clips.png(ex, new java.util.Random(pub.deviceId.hashCode()).nextInt());
		} else {
			page(ex, 200, path, q == null ? "" : esc(q));
		}
	}

	/**
	 * The message page posted with the app's token: the account's messages, newest first, and the page's script,
	 * which tells the app through the bridge when the list is loaded (its spinner stops) and answers its Read all
	 * (marked on this server) and its pull to refresh.
	 */
	private static void messages(HttpExchange ex, String form) throws IOException {
		World w = World.get();
		World.Account a = w.byToken(param(form, "token"));
		if (a == null) {
			page(ex, 401, "Error 401", "");
			return;
		}
		StringBuilder list = new StringBuilder();
		synchronized (w) {
			for (World.Message m : w.messages) {
				World.Camera c = w.camera(m.deviceId);
				if (World.ownerKey(a).equals(m.owner))
					list.insert(0, "<li" + (m.read ? "" : " class=unread") + ">" + esc(c == null ? m.deviceId : c.name) + ": "
							+ esc(m.text) + " " + new java.util.Date(m.time) + "</li>");
			}
		}
		page(ex, 200, "Messages", "<ul>" + list + "</ul><script>var token=" + GSON.toJson(param(form, "token")) + ";"
				+ "function post(p){var x=new XMLHttpRequest();x.open('POST',p,false);x.send('token='+encodeURIComponent(token));return x.status==200;}"
				+ "document.addEventListener('WebViewJavascriptBridgeReady',function(e){var b=e.bridge;"
				+ "function done(){b.send(JSON.stringify({action:'pullRefreshPageCompleted'}));}"
				+ "b.init(function(d){var m=JSON.parse(d);"
				+ "if(m.action=='readAllMessage'&&post('/andlink/readAllMessage'))b.send(JSON.stringify({action:'readAllMessage'}));"
				+ "if(m.action=='pullRefreshPage'&&post('/andlink/indexMessage'))done();});"
				+ "done();});</script>");
	}

	/** The recorded-video list: the camera's cloud clips, for the token's account (its clip images are GetImageList's). */
	private static String files(String token, String deviceId) {
		World w = World.get();
		World.Account a = w.byToken(token);
		if (a == null) return "{\"code\":\"401\",\"error\":\"invalid token\"}";
		List<Map<String, Object>> list = new ArrayList<>();
		synchronized (w) {
			for (World.Camera c : w.camerasOf(a)) {
				if (deviceId != null && !deviceId.isEmpty() && !deviceId.equals(c.deviceId)) continue;
				for (World.Item f : c.files) {
					if ("image".equals(f.type)) continue;
					Map<String, Object> m = new LinkedHashMap<>();
					m.put("fileName", f.name);
					m.put("fileId", f.id);
					m.put("fileType", 100);
					m.put("fileTime", f.start);
					m.put("uploadStatus", 1);
					m.put("size", f.size);
					m.put("downloadServer", Server.httpsUrl());
					m.put("path", "/" + c.deviceId + "/" + f.id);
					m.put("createTime", f.start);
					m.put("duration", String.valueOf((f.end - f.start) / 1000));
					m.put("comment", "");
					m.put("did", c.deviceId);
					m.put("version", 1);
					m.put("thumbnail", java.util.Collections.singletonList(java.util.Collections.singletonMap("size", "160x90"))); // the clip image's size, which the list reads
					list.add(m);
				}
			}
		}
		Map<String, Object> r = new LinkedHashMap<>();
		r.put("hasMore", "false");
		r.put("list", list);
		return GSON.toJson(r);
	}

	private static String envelope(String code, String msg, Object data) {
		Map<String, Object> r = new LinkedHashMap<>();
		r.put("resultCode", code);
		r.put("resultMsg", msg);
		r.put("data", data);
		return GSON.toJson(r);
	}

	/** The record kind a service works on: its name without the verb and the "Service" ending. */
	static String kind(String service) {
		String s = service.replaceFirst("^nms", "").replaceFirst("Service$", "");
		s = s.replaceFirst("^(query|get|add|update|delete|set|execute|sort|onoff|unbind|bind|read|unread)", "");
		return s.isEmpty() ? service : Character.toLowerCase(s.charAt(0)) + s.substring(1);
	}

	@SuppressWarnings("unchecked")
	static String andLink(String service, String token, String body) {
		World w = World.get();
		if (token != null && w.byToken(token) == null) return envelope("100001", "invalid token", null);
		Map<String, Object> req = body.isEmpty() ? new LinkedHashMap<>() : GSON.fromJson(body, Map.class);
		if (req == null) req = new LinkedHashMap<>();
		String kind = kind(service), verb = service.replaceFirst("^nms", "").toLowerCase();
		Object id = req.containsKey("id") ? req.get("id") : req.get(kind + "Id");
		synchronized (w) {
			List<Map<String, Object>> records = w.iot(kind);
			Map<String, Object> hit = null;
			for (Map<String, Object> r : records)
				if (id != null && String.valueOf(id).equals(String.valueOf(r.get("id")))) hit = r;
			if (verb.startsWith("query") || verb.startsWith("get")) {
				if (id != null && hit == null) return envelope("000000", "ok", Collections.emptyList());
				return envelope("000000", "ok", hit != null ? hit : new ArrayList<>(records));
			}
			if (verb.startsWith("add")) {
				Map<String, Object> r = new LinkedHashMap<>(req);
				r.put("id", w.newId());
				records.add(r);
				w.save();
				return envelope("000000", "ok", r);
			}
			if (hit == null) return envelope("404", "no such " + kind, null);
			if (verb.startsWith("delete") || verb.startsWith("unbind")) records.remove(hit);
			else if (verb.startsWith("update")) hit.putAll(req);
			else hit.put(service, req);
			w.save();
			return envelope("000000", "ok", hit);
		}
	}

	private static String body(HttpExchange ex) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try (InputStream in = ex.getRequestBody()) {
			byte[] b = new byte[8192];
			for (int n; (n = in.read(b)) > 0; ) out.write(b, 0, n);
		}
		return new String(out.toByteArray(), StandardCharsets.UTF_8).trim();
	}

	static String param(String query, String name) {
		if (query == null) return null;
		for (String kv : query.split("&")) {
			int i = kv.indexOf('=');
			if (i > 0 && kv.substring(0, i).equals(name))
				try {
					return java.net.URLDecoder.decode(kv.substring(i + 1), "UTF-8");
				} catch (java.io.UnsupportedEncodingException e) {
					throw new IllegalStateException(e);
				}
		}
		return null;
	}

	private static String esc(String s) {
		return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;");
	}

	private static void page(HttpExchange ex, int code, String title, String body) throws IOException {
		send(ex, code, "text/html", "<html><head><title>" + esc(title) + "</title></head><body><h1>" + esc(title)
				+ "</h1>" + body + "</body></html>");
	}

	static void send(HttpExchange ex, int code, String type, String body) throws IOException {
		byte[] b = body.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
		ex.sendResponseHeaders(code, b.length);
		try (OutputStream o = ex.getResponseBody()) {
			o.write(b);
		}
	}
}
