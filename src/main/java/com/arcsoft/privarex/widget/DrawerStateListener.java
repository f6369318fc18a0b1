/*
 * Callback interface with separate notifications for a drawer opening and closing.
 */
package com.arcsoft.privarex.widget;

public interface DrawerStateListener {

	void onDrawerOpened();
	void onDrawerClosed();
}
