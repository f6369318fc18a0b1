/*
 * Reads a big-endian session id from bytes 0–3 and a sequence number from bytes 4–7, so input
 * shorter than 8 bytes makes arraycopy throw.
 */
package com.arcsoft.engine.data;

import com.arcsoft.util.ByteConversionException;
import com.arcsoft.util.ByteUtils;

public class PacketHeaderReader {
    public int  sessionId;
    public int  sequenceNumber;
    
    public void parse(byte[] data) throws ByteConversionException {
    	byte[] temp = new byte[5];
    	System.arraycopy(data, 0, temp, 0, 4);
    	// The unsigned long is cast to int, so values above 2^31−1 come back negative.
    	sessionId = (int) ByteUtils.bytesToUint32(temp);
    	
    	System.arraycopy(data, 4, temp, 0, 4);
    	sequenceNumber = (int) ByteUtils.bytesToUint32(temp);
    }
}
