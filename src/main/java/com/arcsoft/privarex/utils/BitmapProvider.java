/*
 * Source of the item at each position for BitmapManager, told when a thumbnail is shown.
 */
package com.arcsoft.privarex.utils;

public interface BitmapProvider
{
	public FilePathSource getItem(int pos);

	public void onBitmapShown(int pos);
}
