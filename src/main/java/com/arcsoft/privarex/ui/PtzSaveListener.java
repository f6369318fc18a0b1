/*
 * Callbacks from FavoritePtzDialog: onSaved gets the named row, onCancel follows Cancel.
 */
package com.arcsoft.privarex.ui;

import com.arcsoft.privarex.data.CacheRow;

public interface PtzSaveListener
{
    void onSaved(CacheRow dlg);
    
    void onCancel();
}
