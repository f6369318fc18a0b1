/*
 * Callback through which ScrollLayout reports a new page index.
 */
package com.arcsoft.ipcameratablet.widget;

public interface PageListener
{
    void onPageChanged(int index);
}
