/*
 * Supplies the item for each position and receives notice when a slot's drawable changes.
 */
package com.arcsoft.privarex.utils;

public abstract interface BitmapProvider2 {

	public abstract FilePathSource itemAt(int position);

	public abstract void notifySlotChanged(int position);
}
