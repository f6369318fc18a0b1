/*
 * Verifies a check code for a phone number against the cloud service in the background and passes
 * the result to a VerifyCheckCodeListener. doInBackground and onPostExecute only delegate to the
 * protected verifyInBackground and reportVerifyResult, which subclasses can reuse or override.
 */
package com.arcsoft.privarex.cloud;

import com.arcsoft.privarex.Logger;
import com.arcsoft.privarex.utils.BaseAsyncTask;
import com.arcsoft.coreapi.sdk.CoreCloudAPI;
import com.arcsoft.coreapi.sdk.CoreCloudDef;

public class VerifyCheckCodeTask extends BaseAsyncTask<Void, Void, Integer> {

    private final String phoneNumber;
    private final String checkCode;
    private final int codeType;
    private final VerifyCheckCodeListener listener;
    
    public VerifyCheckCodeTask(String phoneNumber, String checkCode, int codeType, VerifyCheckCodeListener listener) {
        this.phoneNumber = phoneNumber;
        this.checkCode = checkCode;
        this.codeType = codeType;
        this.listener = listener;
    }

    @Override
    protected Integer doInBackground(Void... params) {
        return verifyInBackground(params);
    }

    @Override
    protected void onPostExecute(Integer result) {
        reportVerifyResult(result);
    }
    
    protected Integer verifyInBackground(Void... params) {
        Logger.debug("VerifyCheckCodeTask", String.format("verify check code start, phone=[%s], type=[%s]", 
            phoneNumber, codeType));
        
        CoreCloudDef.CoreVerifyParam verifyParam = new CoreCloudDef.CoreVerifyParam();
        verifyParam.szMobile = phoneNumber;
        verifyParam.szCheckCode = checkCode;
        // The int code type is placed into szType unchanged.
        verifyParam.szType = codeType;
        Integer result = CoreCloudAPI.getInstance().verifyCheckCode(verifyParam);
        
        Logger.debug("VerifyCheckCodeTask", String.format("verify check code end, result=[%s]", result));
        
        return result;
    }
    
    protected void reportVerifyResult(Integer result) {
        // The phone number and code are passed back with the result, so a listener shared by
        // several requests can tell them apart.
        if(listener != null)
            listener.onVerifyResult(phoneNumber, checkCode, result);
    }
}
