/*
 * Empty package-private interface with no methods, usable only as a marker type.
 */
package com.arcsoft.privarex.widget;

abstract interface Markable
{
}
