package com.arcsoft.privarex;

/**
 * Has no members; holds no state and does nothing.
 */
public class EmptyView
{
}
