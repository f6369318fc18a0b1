/*
 * Declares an empty class with no fields or methods.
 */
package com.arcsoft.privarex.ui;

public class PtzPlaceholder {
}
