/*
 * Callback interface that receives a single boolean outcome of an operation.
 */
package com.arcsoft.privarex.callback2;

public interface ResultCallback {
	public void onResult(boolean result);
}
