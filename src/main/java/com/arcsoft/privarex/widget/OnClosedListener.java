/*
 * Single-method callback interface for being told that something has closed.
 */
package com.arcsoft.privarex.widget;

public interface OnClosedListener {

	void onClosed();
	
}
