/*
 * An empty public class with no fields or methods.
 */
package com.arcsoft.privarex.setting;

public class SettingStub {
}
