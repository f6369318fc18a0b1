/*
 * A mutable string key-value pair; both fields start null.
 */
package com.arcsoft.esd;

public class KeyAndValue {
	public String key;
	public String value;

	public KeyAndValue() {}
}
