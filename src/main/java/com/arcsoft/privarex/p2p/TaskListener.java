/*
 * Empty interface; SendFadeData.send takes an instance as its listener argument.
 */
package com.arcsoft.privarex.p2p;

public interface TaskListener {
}
