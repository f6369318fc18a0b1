// Stand-in for the video-call signalling cloud: the phones and TV boxes one can call (World.callPeers,
// by phone number) and the one call this app's peer is in. The native binder stand-in
// (com.privarex.natives.CLWebRtcNativeBinder) talks to it. A callee's answer is computed from its state:
// unknown -> connect fails, offline -> connect fails, already in a call -> busy (3), otherwise it rings
// and answers as its "answer" field says ("accept" 1, "refuse" 0, "none" rings until the caller gives up)
// after answerDelayMs. ringIn/hangUpFrom play the other side for tests and runs.
package com.cmcc.hemuyi.standin;

import java.util.ArrayList;
import java.util.List;

public class Calls {
	public static class Peer {
		public String id, answer = "accept";
		public boolean online = true, inCall;
		public long answerDelayMs = 1000;
		/** What the peer received from this app in the current or last call. */
		public transient int videoFrames;
		public transient boolean micEnabled = true;
	}

	/** How the native stand-in hears the cloud. */
	public interface Listener {
		void onInvite(String from);
		void onReply(String peerId, int code);
		void onHangUp(String peerId);
	}

	static Listener listener;
	static String self;
	static String current;
	/** Events of the calls, for checks: "invite x", "reply x 1", "hangup x" ... */
	public static final List<String> log = new ArrayList<>();

	public static synchronized void signIn(String selfId, Listener l) {
		self = selfId;
		listener = l;
	}

	public static synchronized void signOut() {
		self = null;
		listener = null;
	}

	public static synchronized Peer peer(String id) {
		for (Peer p : World.get().callPeers) if (p.id.equals(id)) return p;
		return null;
	}

	/** This app calls id: -1 unknown number, -2 not reachable, 0 ringing (answer comes to the listener). */
	public static synchronized int invite(final String id) {
		final Peer p = peer(id);
		if (self == null || p == null) return -1;
		if (!p.online) return -2;
		log.add("invite " + id);
		if (p.inCall) {
			reply(p, 3);
			return 0;
		}
		p.inCall = true;
		current = id;
		p.videoFrames = 0;
		p.micEnabled = true;
		if ("accept".equals(p.answer)) reply(p, 1);
		else if ("refuse".equals(p.answer)) reply(p, 0);
		return 0;
	}

	private static void reply(final Peer p, final int code) {
		World.postDelayed(new Runnable() {
			@Override
			public void run() {
				synchronized (Calls.class) {
					if (code == 0) p.inCall = false;
					if (code == 0 && p.id.equals(current)) current = null;
					log.add("reply " + p.id + " " + code);
					if (listener != null) listener.onReply(p.id, code);
				}
			}
		}, p.answerDelayMs);
	}

	/** The app answers an incoming call from id (1 accept, 0 refuse). */
	public static synchronized void answer(String id, int code) {
		Peer p = peer(id);
		if (p == null) return;
		log.add("answer " + id + " " + code);
		if (code == 1) current = id;
		else p.inCall = false;
	}

	/** The app hangs up. */
	public static synchronized void hangUp(String id) {
		Peer p = peer(id);
		if (p != null) p.inCall = false;
		if (id != null && id.equals(current)) current = null;
		log.add("hangup " + id);
	}

	public static synchronized boolean inCallWith(String id) {
		return id != null && id.equals(current);
	}

	public static synchronized void frame() {
		Peer p = peer(current);
		if (p != null) p.videoFrames++;
	}

	public static synchronized void mic(boolean enabled) {
		Peer p = peer(current);
		if (p != null) p.micEnabled = enabled;
	}

	/** The peer id calls this app. */
	public static synchronized void ringIn(String id) {
		Peer p = peer(id);
		if (p == null || listener == null) return;
		p.inCall = true;
		log.add("ring " + id);
		listener.onInvite(id);
	}

	/** The peer id hangs up its call with this app. */
	public static synchronized void hangUpFrom(String id) {
		Peer p = peer(id);
		if (p != null) p.inCall = false;
		if (id.equals(current)) current = null;
		log.add("remote hangup " + id);
		if (listener != null) listener.onHangUp(id);
	}
}
