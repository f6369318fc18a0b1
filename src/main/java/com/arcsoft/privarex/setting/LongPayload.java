/*
 * Decodes the first eight bytes of a buffer as a 64-bit value through ByteUtils.bytesToInt64.
 */
package com.arcsoft.privarex.setting;

import com.arcsoft.util.ByteConversionException;
import com.arcsoft.util.ByteUtils;

public class LongPayload {
   public long value;
   
   public void fromBytes(byte[] data) throws ByteConversionException{
	   byte[] tempBuf = new byte[8];   
	   // Data shorter than eight bytes makes arraycopy throw ArrayIndexOutOfBoundsException; extra
	   // bytes are ignored.
	   System.arraycopy(data, 0, tempBuf, 0, 8);
	   value = ByteUtils.bytesToInt64(tempBuf);  
   }
}
