/*
 * Declares a single callback that turns a position into another index.
 */
package com.arcsoft.privarex.viewpagerindicator;

public interface IndexMapper {

	public int mapIndex(int position);

}
