/*
 * Receives client update check results; the array may be null.
 */
package com.arcsoft.privarex.update;

import com.arcsoft.esd.CheckClientRet;

public interface CheckClientCallback {
  public void onResult(CheckClientRet[] result);
}
