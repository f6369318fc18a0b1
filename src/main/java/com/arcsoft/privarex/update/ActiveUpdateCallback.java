/*
 * Receives the integer result code of an active camera status update.
 */
package com.arcsoft.privarex.update;

public interface ActiveUpdateCallback {
  public void onStatus(int status);

}
