/*
 * Custom binding hook; returning false leaves the adapter's default binding in place.
 */
package com.arcsoft.privarex.widget;

import android.database.Cursor;
import android.view.View;

public abstract interface ViewBinder
{
  public abstract boolean setViewValue(View view, Cursor cursor, int columnIndex);
}
