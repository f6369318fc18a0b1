/*
 * Holds three public int values and serializes them into one 12-byte array. Each value's four
 * bytes from ByteUtils are written in field order at offsets 0, 4 and 8.
 */
package com.arcsoft.privarex.setting;

import com.arcsoft.util.ByteConversionException;
import com.arcsoft.util.ByteUtils;

public class IntTriplet {
    public int firstValue;
    public int secondValue;
    public int thirdValue;

    public IntTriplet(int firstValue, int secondValue, int thirdValue){
        this.firstValue = firstValue;
        this.secondValue = secondValue;
        this.thirdValue = thirdValue;
    }

    public byte[] toBytes() throws ByteConversionException {
        // There are three 4-byte slots; each arraycopy below throws if ByteUtils returns fewer
        // than four bytes for a value.
        byte[] result = new byte[4*3];
        byte[] temp = ByteUtils.toBytes(firstValue);
        System.arraycopy(temp,0,result,0,4);
        temp = ByteUtils.toBytes(secondValue);
        System.arraycopy(temp,0,result,4,4);
        temp = ByteUtils.toBytes(thirdValue);
        System.arraycopy(temp,0,result,8,4);
        return result;
    }
}
