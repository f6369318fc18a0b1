/*
 * Callback that receives the integer code returned by a phone-binding request.
 */
package com.arcsoft.privarex.cloud;

public abstract interface BindResultListener
{
  public abstract void onResult(int resultCode);
}
