/*
 * Checked exception for rejected byte conversions, constructed only from within com.arcsoft.util.
 */
package com.arcsoft.util;

public class ByteConversionException extends Exception {
	ByteConversionException(String msg) {
		super(msg);
	}

}
