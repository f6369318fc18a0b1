/*
 * Declares a callback that receives the position of a newly selected page.
 */
package com.arcsoft.privarex.viewpagerindicator;

public interface PageChangeListener {
    public void onPageSelected(int position);
}
