/*
 * Callback that receives each bitmap a block is given, possibly null, with its position.
 */
package com.arcsoft.privarex.utils;

import android.graphics.Bitmap;

public interface BitmapListener
{
	public void onBitmapLoaded(int pos, Bitmap map);
}
