/*
 * Declares a final class with no members, state or behavior.
 */
package com.arcsoft.privarex;

public final class EmptyHolder {
}
