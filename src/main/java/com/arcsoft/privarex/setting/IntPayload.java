/*
 * Decodes the first four bytes of a buffer with ByteUtils.bytesToUint32 into an int field.
 */
package com.arcsoft.privarex.setting;

import com.arcsoft.util.ByteConversionException;
import com.arcsoft.util.ByteUtils;

public class IntPayload {
   public int value;
   
   public void fromBytes(byte[] data) throws ByteConversionException{
	   byte[] tempBuf = new byte[4];   
	   // Data shorter than four bytes makes arraycopy throw ArrayIndexOutOfBoundsException; extra
	   // bytes are ignored.
	   System.arraycopy(data, 0, tempBuf, 0, 4);
	   // The cast keeps the low 32 bits, so unsigned values above 2147483647 become negative.
	   value = (int) ByteUtils.bytesToUint32(tempBuf);  
   }
}
