// Stand-in for the smart-home hubs (zigbee gateways) and the sensors near them: a hub of the world (an iot "devices"
// record) that the app opens for joining (its parameter PERMIT_JOIN set to "1") takes in every sensor in pairing mode
// (iot "pairing": records that name no hub yet); each becomes that hub's child device, online and bound.
// Hubs in set-up mode (iot "setup": deviceId, deviceName, deviceTypeId, mac) are on this machine's network: while
// one exists and the app's hub search address (setting andlink.search.address) is loopback, they answer on the
// search port the app's UDP discovery with their data and its register-and-bind with joining the account it names.
package com.cmcc.hemuyi.standin;

import com.arcsoft.util.ByteUtils;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Map;

import org.json.JSONObject;

public final class Hubs {
	/** The hub parameter the app sets to "1" to let sensors join. */
	static final String PERMIT_JOIN = "4d9544dcb15d11e68b820050569d3255";

	private Hubs() {
	}

	/** The device's parameters changed; a hub now open for joining takes in the sensors in pairing mode. */
	public static void changed(World w, Map<String, Object> hub) {
		if (!"1".equals(String.valueOf(hub.get(PERMIT_JOIN)))) return;
		for (Map<String, Object> s : w.iot("pairing")) {
			s.put("parentDeviceId", hub.get("deviceId"));
			s.put("online", "1");
			s.put("status", "2");
			w.iot("devices").add(s);
		}
		w.iot("pairing").clear();
	}

	private static volatile DatagramSocket lan;

	/** Opens the hubs' port (the app's search port, 8081) while a hub is in set-up mode and the setting is loopback. */
	public static void serve(World w) {
		String at = System.getProperty("andlink.search.address");
		if (lan != null || at == null || w.iot("setup").isEmpty()) return;
		open(at);
	}

	private static synchronized void open(String at) {
		if (lan != null) return;
		try {
			InetAddress a = InetAddress.getByName(at);
			if (!a.isLoopbackAddress()) return;
			lan = new DatagramSocket(new InetSocketAddress(a, 8081));
		} catch (Exception e) {
			return;
		}
		final DatagramSocket s = lan;
		Thread t = new Thread(() -> answer(s), "standin-hubs");
		t.setDaemon(true);
		t.start();
	}

	public static synchronized void close() {
		if (lan != null) lan.close();
		lan = null;
	}

	private static void answer(DatagramSocket s) {
		byte[] buf = new byte[1500];
		while (!s.isClosed()) {
			try {
				DatagramPacket p = new DatagramPacket(buf, buf.length);
				s.receive(p);
				JSONObject m = new JSONObject(ByteUtils.bytesToString(buf, 0, p.getLength()));
				World w = World.get();
				synchronized (w) {
					for (Map<String, Object> hub : w.iot("setup")) {
						JSONObject r = new JSONObject().put("sessionId", m.optString("sessionId"));
						if ("deviceDiscover".equals(m.optString("broadcastType"))) {
							r.put("code", "000000").put("data", new JSONObject().put("mac", hub.get("mac"))
									.put("regStatus", 0).put("protocol", "HTTPS").put("deviceType", "GATEWAY")
									.put("deviceId", hub.get("deviceId")));
						} else if ("RegAndBind".equals(m.optString("commandType"))) {
							JSONObject d = m.optJSONObject("data");
							World.Account a = null;
							for (World.Account x : w.accounts)
								if (d != null && String.valueOf(x.userId).equals(d.optString("userId"))) a = x;
							r.put("code", a == null ? "1" : "0").put("data", new JSONObject().put("deviceId", hub.get("deviceId")));
							if (a != null) {
								hub.put("userId", String.valueOf(a.userId));
								hub.put("MAC", hub.get("mac")); // the cloud lists a device's MAC under "MAC"
								hub.put("online", "1");
								hub.put("status", "2");
								w.iot("devices").add(hub);
								w.iot("setup").remove(hub);
								w.save();
							}
						} else {
							continue;
						}
						byte[] out = r.toString().getBytes("UTF-8");
						s.send(new DatagramPacket(out, out.length, p.getSocketAddress()));
						if (m.has("commandType")) break;
					}
				}
				if (w.iot("setup").isEmpty()) close();
			} catch (Exception e) {
				// closed, or not a message of the app's
			}
		}
	}

	/** Whether the device hangs off the named hub. */
	public static boolean childOf(Map<String, Object> d, String hubId) {
		return hubId.equals(d.get("parentDeviceId"));
	}
}
