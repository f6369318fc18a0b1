/*
 * Declares an empty interface that BitmapManager2 accepts and keeps as its optional listener.
 */
package com.arcsoft.privarex.utils;

public abstract interface BitmapListener2 {
}
