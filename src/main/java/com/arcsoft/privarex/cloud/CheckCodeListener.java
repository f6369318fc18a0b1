/*
 * Callback that receives a check-code result together with the caller's phone and session id.
 */
package com.arcsoft.privarex.cloud;

public abstract interface CheckCodeListener
{
  public abstract void onResult(int resultCode, String phone, String sessionId);
}
