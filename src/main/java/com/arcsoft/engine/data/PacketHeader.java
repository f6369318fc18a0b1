/*
 * Builds a 12-byte packet header from a fixed magic value, then the session id, then the sequence
 * number, each written as 4 big-endian bytes through ByteUtils.toBytes.
 */
package com.arcsoft.engine.data;

import com.arcsoft.util.ByteConversionException;
import com.arcsoft.util.ByteUtils;

public class PacketHeader {
	private int magic = 1809;
    public int  sessionId;
    public int  sequenceNumber;
    
    public byte[] toBytes() throws ByteConversionException {
    	byte[] data = new byte[12];
    	System.arraycopy(ByteUtils.toBytes(magic), 0, data, 0, 4);
    	System.arraycopy(ByteUtils.toBytes(sessionId), 0, data, 4, 4);
    	System.arraycopy(ByteUtils.toBytes(sequenceNumber), 0, data, 8, 4);
    	return data;
    }
}
