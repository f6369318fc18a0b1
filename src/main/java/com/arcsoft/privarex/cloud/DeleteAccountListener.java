/*
 * Callback that receives the integer code from an account deletion request.
 */
package com.arcsoft.privarex.cloud;

public abstract interface DeleteAccountListener
{
  public abstract void onResult(int resultCode);
}
