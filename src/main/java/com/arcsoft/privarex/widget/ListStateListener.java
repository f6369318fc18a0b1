/*
 * Callback interface with one notification for a list's start and one for its end.
 */
package com.arcsoft.privarex.widget;

public interface ListStateListener {
	void onListStart();
	void onListEnd();
}
