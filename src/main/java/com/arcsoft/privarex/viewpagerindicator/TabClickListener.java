/*
 * Declares a callback that receives the position of a clicked tab.
 */
package com.arcsoft.privarex.viewpagerindicator;

public interface TabClickListener {
	public void onTabClick(int position);
}
