package com.arcsoft.util;

public class ByteUtils {
    /**
     * Converts an int to a 4 byte, big endian, array.<br>
     * @note Java only supports signed types, so take care!
     * 
     * @param value 32 bit value to convert
     * @return byte array containing value as above
     * @throws ByteConversionException 
     */      
    public final static byte[] toBytes (int value) throws ByteConversionException {
        byte[] result = new byte[4];
        
        // An int can never be outside plus or minus 2^63, so this check never throws. All int
        // values are converted.
        if( value > Math.pow( 2, 63 ) || value < -Math.pow( 2, 63 ) ) {
            throw new ByteConversionException("Integer value " + value + 
            		                  " is larger than 2^63");
        }
        
        // Big-endian order, most significant byte first. For example, 1809 (0x711) becomes 00 00
        // 07 11.
        result[0] = (byte)( ( value >>> (24)) & 0xFF);
        result[1] = (byte)( ( value >>> (16)) & 0xFF);
        result[2] = (byte)( ( value >>> (8)) & 0xFF);
        result[3] = (byte)(value & 0xFF);
        
        return result;
    }
    
    // Reads the first 4 bytes as a big endian unsigned 32 bit value.
    public final static long bytesToUint32(byte[] byteArr) throws ByteConversionException {
    	// Only the first 4 bytes are read, so longer arrays are accepted. A null array throws
    	// NullPointerException here.
    	if( byteArr.length < 4  ) {
    		throw new ByteConversionException("Byte array too short!");
    	}
    	
    	// The cast to long must come before the shift. Without it, a top byte of 0x80 or more
    	// would come out negative. For example, FF FF FF FF gives 4294967295.
    	long result = (long) (byteArr[0] & 0xFF) << 24;
    	// The shifts here stay in int range, because 0xFF << 16 is still positive.
    	result += (byteArr[1] & 0xFF) << 16;
    	result += (byteArr[2] & 0xFF) << 8;
    	result += (byteArr[3] & 0xFF);

    	return result;
    }
    
    // Reads the first 8 bytes as a big endian 64 bit value.
    public final static long bytesToInt64(byte[] byteArr) throws ByteConversionException {
    	if( byteArr.length < 8  ) {
    		throw new ByteConversionException("Byte array too short!");
    	}
    	
    	// Each byte is masked before it is widened, so sign extension cannot set the high bits.
    	// The sum is still a signed long, so a top byte of 0x80 or more gives a negative result.
    	long b0 = (long)(byteArr[0] & 0xFF);
    	long b1 = (byteArr[1] & 0xFF);
    	long b2 = (byteArr[2] & 0xFF);
    	long b3 = (byteArr[3] & 0xFF);
    	long b4 = (long)(byteArr[4] & 0xFF);
    	long b5 = (byteArr[5] & 0xFF);
    	long b6 = (byteArr[6] & 0xFF);
    	long b7 = (byteArr[7] & 0xFF);
    	
    	b0 = b0 << 56;
    	b1 = b1 << 48;
    	b2 = b2 << 40;
    	b3 = b3 << 32;
    	b4 = b4 << 24;
    	b5 = b5 << 16;
    	b6 = b6 << 8;
    	b7 = b7 << 0;
    	
    	long result = b0+b1+b2+b3+b4+b5+b6+b7;
    	

    	return result;
    }  
    
    /**
     * Decodes as UTF-8. See the overload below for the rules on termination and length.
     */
    public static String bytesToString(byte[] byte8_68,
    		                           int startEntry, int maxLen) {
    	return bytesToString(byte8_68, startEntry, maxLen,"UTF-8");
    }

    // Decodes up to maxLen bytes from startEntry, stopping at the first zero byte.
    public static String bytesToString(byte[] byte8_68, int startEntry,
    		                           int maxLen, String charset) {
        String retString = null;
        // A negative start offset is clamped to 0, not rejected.
        if (startEntry < 0) {
            startEntry = 0;
        }
        
        try {  
            int end_entry = byte8_68.length;
            // A negative maxLen means there is no length limit, and the scan runs to the end of
            // the array.
            if (maxLen >= 0) {
                end_entry = Math.min(startEntry + maxLen,
                        byte8_68.length);
            }

            int lastByte = startEntry;
            while (lastByte < end_entry && byte8_68[lastByte] != 0) {
                lastByte++;
            }
            
            // This tests lastByte against 0, not against startEntry. When startEntry > 0 and the
            // first byte is 0, the result is "" rather than null.
            if (lastByte > 0) {
                retString = new String(byte8_68, startEntry,
                        lastByte - startEntry, charset);
            }
        } catch (Exception e) {
            // Bad offsets and unknown charsets are caught here, and the method returns null
            // instead of throwing.
            e.printStackTrace();
        }

        return retString;
    }   
}
