/*
 * Marks whether a list load is running (Start) or idle (End).
 */
package com.arcsoft.privarex.purchase;

enum LoadState
{
    Start,
    End
}
