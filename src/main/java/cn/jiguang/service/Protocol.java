/*
 * Declares the native entry points of a connection library and loads that library once, when the
 * class is first initialized. InitConn returns a long handle, which is the type of the connection
 * argument that the other connection methods take.
 */
package cn.jiguang.service;

import cn.jiguang.core.CoreManager;

public class Protocol {
	private static final String libName;

	public static native int GetSdkVersion();

	/**
	 * Being static synchronized, InitConn and Close lock Protocol.class and cannot run at the same
	 * time; the other natives take no lock.
	 */
	public static synchronized native long InitConn();

	public static synchronized native int Close(long connection);

	public static native int Stop(long connection);

	public static native int SendData(long connection, byte[] data,
			int length);

	public static native int RecvPush(long connection,
			byte[] buffer, int length);

	public static native int LogPush(long connection, byte[] data,
			byte[] extra, int length);

	public static native int InitPush(long connection, String host,
			int port);

	static {
		libName = decrypt("");
		try {
			System.loadLibrary(decrypt(""));
		} catch (Throwable throwable) {
			CoreManager.i(decrypt(""), libName + throwable);
			throwable.printStackTrace();
		}
	}

	// Strings are stored XOR-obfuscated with a repeating five-value key.
	private static String decrypt(String value) {
		char[] chars = value.toCharArray();
		for (int index = 0; index < chars.length; index++) {
			int key;
			switch (index % 5) {
			case 0:
				key = 3;
				break;
			case 1:
				key = 12;
				break;
			case 2:
				key = 80;
				break;
			case 3:
				key = 120;
				break;
			default:
				key = 93;
				break;
			}
			// The key comes from index % 5, so index 7 uses 7 % 5 = 2, giving key 80. XOR undoes
			// itself, so running decrypt on the result gives back the input.
			chars[index] = (char) (key ^ chars[index]);
		}
		return new String(chars).intern();
	}
}
