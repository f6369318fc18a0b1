/*
 * Callback receiving the boxed result code of a cloud file rename.
 */
package com.arcsoft.privarex.cloud;

public interface RenameFileListener {
	public void onResult(Integer result);
}
