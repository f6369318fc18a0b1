/*
 * Converts an Android bitmap into an in-memory PNG byte array at quality 100.
 */
package com.arcsoft.share;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

public class BitmapUtil {

	private static String TAG = "Function";

	// Compresses the bitmap to PNG bytes, optionally recycling it afterwards.
	public static byte[] toPngBytes(Bitmap bitmap, boolean shouldRecycle) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
		// Recycling must come after compress, since a recycled bitmap can no longer be compressed;
		// callers must not use the bitmap after passing true.
		if (shouldRecycle) {
			bitmap.recycle();
		}
		byte[] bytes = baos.toByteArray();
		try {
			baos.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bytes;
	}

}
