/*
 * Renders text as a QR code bitmap with ZXing and passes strings to ASEncrypt for encryption.
 */
package com.arcsoft.privarex.utils;

import android.graphics.Bitmap;

import com.arcsoft.privarex.Logger;
import com.cmcc.asencrypt.ASEncrypt;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

public class QRCodeUtils {

	public static Bitmap createQrCode(String string, int size) throws WriterException {
		MultiFormatWriter writer=new MultiFormatWriter();
		BitMatrix matrix= writer.encode(string, BarcodeFormat.QR_CODE, size, size);
		// The matrix can be larger than the requested size, so the bitmap takes the matrix's own
		// width and height.
		int width=matrix.getWidth();
		int height=matrix.getHeight();
		// Pixels are row-major (index y*width+x); dark modules become opaque black and all others
		// stay 0, fully transparent.
		int[] pixels=new int[width*height];

		Logger.info("QRCodeUtils", "QR code real width : " + width + " height : " + height);

		for(int y=0; y < height; y++){
			for(int x=0; x < width; x++){
				if(matrix.get(x, y)){
					pixels[y*width+x] = 0xff000000;
				}
			}
		}
		Bitmap bitmap= Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
		return bitmap;
	}

	public static String encryptString(String string) {
		return ASEncrypt.strEncrypt(string);
	}
}
