/*
 * Converts ints to and from four big-endian bytes: intToBytes writes a header's length or command,
 * and readInt and readLength read them back from a received header.
 */
package com.arcsoft.privarex.discovery;

/**
 * Frames of the camera set-up connection: an 8-byte header of payload length and command, each a
 * 4-byte big-endian int, then the payload.
 */
public class PacketUtils {

	public static byte[] intToBytes(int value) {
		// Example: 300 gives {0, 0, 1, 44}.
		return new byte[] { (byte) (value >>> 24), (byte) (value >>> 16), (byte) (value >>> 8), (byte) value };
	}

	public static int readInt(byte[] data, int offset) {
		// Masking with 0xff stops a negative byte from sign-extending over the higher bits.
		return ((data[offset] & 0xff) << 24) | ((data[offset + 1] & 0xff) << 16)
				| ((data[offset + 2] & 0xff) << 8) | (data[offset + 3] & 0xff);
	}

	public static int readLength(byte[] header) {
		return readInt(header, 0);
	}
}
