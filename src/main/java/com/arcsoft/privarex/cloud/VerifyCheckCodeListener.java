/*
 * Callback that receives a verify result together with the phone number and code that were
 * checked.
 */
package com.arcsoft.privarex.cloud;

public interface VerifyCheckCodeListener {

    public void onVerifyResult(String phoneNumber, String checkCode, int result);
        
}
