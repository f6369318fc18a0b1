/*
 * Single-method callback interface for being told that something has opened.
 */
package com.arcsoft.privarex.widget;

public interface OnOpenedListener {

	void onOpened();
}
