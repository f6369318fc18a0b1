/*
 * Receives the outcome of a compatibility check, which may be null.
 */
package com.arcsoft.privarex.update;

import com.arcsoft.esd.CheckCompatibilityRet;

public interface CheckAppUpdateCallback {
  public void onResult(CheckCompatibilityRet result);
}
