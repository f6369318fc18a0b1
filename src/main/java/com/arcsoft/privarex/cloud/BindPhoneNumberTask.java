/*
 * Binds a phone number to the cloud account using a check code. doInBackground calls bindPhone,
 * which fills a CoreBindParam from the constructor values and returns the bindMobile code.
 * onPostExecute hands that code to deliverResult, which passes it to the listener.
 */
package com.arcsoft.privarex.cloud;

import com.arcsoft.privarex.Logger;
import com.arcsoft.privarex.utils.BaseAsyncTask;
import com.arcsoft.coreapi.sdk.CoreCloudAPI;
import com.arcsoft.coreapi.sdk.CoreCloudDef;

public class BindPhoneNumberTask
  extends BaseAsyncTask<Void, Void, Integer>
{
  private final String phone;
  private final BindResultListener callback;
  private final String checkCode;
  
  @Override
  protected Integer doInBackground(Void... params)
  {
    return bindPhone(params);
  }
  
  @Override
  protected void onPostExecute(Integer result)
  {
    deliverResult(result);
  }
  
  public BindPhoneNumberTask(String phone, String checkCode, BindResultListener callback)
  {
    this.phone = phone;
    this.checkCode = checkCode;
    this.callback = callback;
  }
  
  protected Integer bindPhone(Void... params)
  {
    CoreCloudDef.CoreBindParam param = new CoreCloudDef.CoreBindParam();
    param.szMobile = phone;
    param.szCheckCode = checkCode;
    Logger.debug("BindPhoneNumberTask", 
    		String.format("Bind phone start, phone=[%s]", new Object[] { phone }));
    // The raw bindMobile return code is passed on unchanged, and this class does not interpret it.
    int ret = CoreCloudAPI.getInstance().bindMobile(param);
    Logger.debug("BindPhoneNumberTask", String.format("Bind phone end, ret=[%s]", new Object[] { Integer.valueOf(ret) }));
    return Integer.valueOf(ret);
  }
  
  protected void deliverResult(Integer result)
  {
    // A null listener is allowed, and the code is then only seen in the log written by bindPhone.
    if (callback != null) {
      callback.onResult(result.intValue());
    }
  }
}
